// Stands in for the momock framework's com.momock.binder.ItemBinder: makes an item's view from a
// layout, filling each of its view ids from the property at the same position.
package com.momock.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemBinder extends ViewBinder implements IItemBinder {
	int layoutId;
	int[] viewIds;
	String[] props;

	public ItemBinder(int layoutId, int[] viewIds, String[] props) {
		this.layoutId = layoutId;
		this.viewIds = viewIds;
		this.props = props;
	}

	@Override
	public View onCreateItemView(View convertView, Object item, IContainerBinder container) {
		return createItemView(convertView, item, container.getContainerView(), container);
	}

	/**
	 * For an adapter of the caller's own: parent is the list the view goes into.
	 */
	public View onCreateItemView(View convertView, Object item, ViewGroup parent) {
		return createItemView(convertView, item, parent, null);
	}

	/**
	 * Reuses convertView when given (a view this binder made before), else inflates the layout.
	 */
	View createItemView(View convertView, Object item, ViewGroup parent, IContainerBinder container) {
		View root = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		for (int i = 0; i < viewIds.length; i++) {
			bind(root.findViewById(viewIds[i]), item, props[i], root, container);
		}
		return root;
	}
}
