// Stand-in for momock's ViewInjector: fills the @InjectView fields of an Activity with its views.
package com.momock.inject;

import android.app.Activity;

import java.lang.reflect.Field;

import javax.inject.InjectView;

public class ViewInjector {

	public static void injectView(Activity activity) {
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView iv = field.getAnnotation(InjectView.class);
				if (iv == null)
					continue;
				field.setAccessible(true);
				try {
					field.set(activity, activity.findViewById(iv.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
