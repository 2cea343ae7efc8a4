// Stands in for the momock framework's com.momock.binder.IItemBinder (makes the view of one item).
package com.momock.binder;

import android.view.View;

public interface IItemBinder {
	View onCreateItemView(View convertView, Object item, IContainerBinder container);
}
