// Stand-in for momock's ViewHolder: a view found by id in a view, an activity or a fragment, or
// inflated from a layout.
package com.momock.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolder {
	View view;

	ViewHolder(View view) {
		this.view = view;
	}

	public static ViewHolder get(View parent, int id) {
		return new ViewHolder(parent.findViewById(id));
	}

	public static ViewHolder get(Activity activity, int id) {
		return new ViewHolder(activity.findViewById(id));
	}

	public static ViewHolder get(Fragment fragment, int id) {
		return new ViewHolder(fragment.getView().findViewById(id));
	}

	public static ViewHolder create(Context context, int layoutId) {
		return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, null));
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView() {
		return (T) view;
	}
}
