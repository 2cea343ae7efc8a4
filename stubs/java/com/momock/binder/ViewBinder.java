// Stands in for the momock framework's com.momock.binder.ViewBinder: fills a view from a property
// of an object, through its Setters first, then by the view's kind.
package com.momock.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.momock.app.App;
import com.momock.service.IImageService;

import java.util.ArrayList;
import java.util.List;

public class ViewBinder {
	public interface Setter {
		/**
		 * true when the setter has filled the view; false leaves it to the next setter or the
		 * default. value is the property prop of target.
		 */
		boolean onSet(View view, String viewProp, Object target, String prop, Object value, View root, IContainerBinder container);
	}

	List<Setter> setters = new ArrayList<Setter>();

	public void addSetter(Setter setter) {
		setters.add(setter);
	}

	/**
	 * prop is a property name, read through its getter ("UserImage" → getUserImage()), optionally
	 * followed by "|" and the id of a drawable shown in an ImageView before its picture loads.
	 * Views are paired with properties by position, so no view property is named (viewProp is null).
	 */
	protected void bind(View view, Object target, String prop, View root, IContainerBinder container) {
		int bar = prop.indexOf('|');
		int defaultImage = bar < 0 ? 0 : Integer.parseInt(prop.substring(bar + 1));
		String name = bar < 0 ? prop : prop.substring(0, bar);
		Object value = getProperty(target, name);
		for (Setter setter : setters) {
			if (setter.onSet(view, null, target, name, value, root, container))
				return;
		}
		if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : String.valueOf(value));
		} else if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			if (defaultImage != 0)
				iv.setImageResource(defaultImage);
			// A null url still goes to the service, so a late picture of a recycled view's earlier
			// url is not set.
			if (value == null || value instanceof String)
				App.get().getService(IImageService.class).bind((String) value, iv);
		}
	}

	static Object getProperty(Object target, String name) {
		String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			return target.getClass().getMethod(getter).invoke(target);
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + getter + "() of " + target.getClass().getName(), e);
		}
	}
}
