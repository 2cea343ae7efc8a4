// Stands in for the momock framework's com.momock.binder.container.PlainGridViewBinder: shows a
// DataList in a PlainGridView, a tap on a cell firing the item clicked event.
package com.momock.binder.container;

import com.momock.binder.IItemBinder;
import com.momock.data.DataList;
import com.momock.widget.PlainGridView;

public class PlainGridViewBinder extends PlainListViewBinder {
	public PlainGridViewBinder(IItemBinder itemBinder) {
		super(itemBinder);
	}

	public void bind(PlainGridView view, DataList<?> dataSource) {
		bind(view, dataSource, true);
	}
}
