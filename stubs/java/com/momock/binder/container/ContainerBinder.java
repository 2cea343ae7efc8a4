// Stands in for the momock framework's base of its container binders: the item binder, the
// container view last bound and the item clicked event.
package com.momock.binder.container;

import android.view.ViewGroup;

import com.momock.binder.IContainerBinder;
import com.momock.binder.IItemBinder;
import com.momock.event.Event;
import com.momock.event.ItemEventArgs;

public abstract class ContainerBinder<V extends ViewGroup> implements IContainerBinder {
	IItemBinder itemBinder;
	V view;
	Event<ItemEventArgs> itemClickedEvent = new Event<ItemEventArgs>();

	public ContainerBinder(IItemBinder itemBinder) {
		this.itemBinder = itemBinder;
	}

	@Override
	public ViewGroup getContainerView() {
		return view;
	}

	@Override
	public Event<ItemEventArgs> getItemClickedEvent() {
		return itemClickedEvent;
	}

	void fireItemClicked(int index, Object item) {
		itemClickedEvent.fireEvent(this, new ItemEventArgs(index, item));
	}
}
