// Stands in for the momock framework's com.momock.binder.IContainerBinder (binds a list of items to a container view).
package com.momock.binder;

import android.view.ViewGroup;

import com.momock.event.Event;
import com.momock.event.ItemEventArgs;

public interface IContainerBinder {
	/**
	 * The container view last bound; item views are made for it.
	 */
	ViewGroup getContainerView();

	Event<ItemEventArgs> getItemClickedEvent();
}
