// Stands in for the momock framework's com.momock.event.ItemEventArgs (an item of a list and its index).
package com.momock.event;

public class ItemEventArgs extends EventArgs {
	int index;
	Object item;

	public ItemEventArgs(int index, Object item) {
		this.index = index;
		this.item = item;
	}

	public int getIndex() {
		return index;
	}

	public Object getItem() {
		return item;
	}
}
