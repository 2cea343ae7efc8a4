// Stands in for the momock framework's com.momock.binder.container.PlainListViewBinder: shows a
// DataList in a PlainListView.
package com.momock.binder.container;

import android.view.View;

import com.momock.binder.IItemBinder;
import com.momock.data.DataList;
import com.momock.widget.PlainListView;

public class PlainListViewBinder extends ContainerBinder<PlainListView> {
	DataListAdapter adapter;

	public PlainListViewBinder(IItemBinder itemBinder) {
		super(itemBinder);
	}

	/**
	 * With clickable, a tap on a row fires the item clicked event; without it the rows take no
	 * taps, which then go to the views around the list.
	 */
	public void bind(PlainListView view, final DataList<?> dataSource, boolean clickable) {
		if (adapter != null)
			adapter.release();
		this.view = view;
		adapter = new DataListAdapter(dataSource, itemBinder, this);
		view.setOnItemClickListener(!clickable ? null : new PlainListView.OnItemClickListener() {
			@Override
			public void onItemClick(PlainListView parent, View v, int position) {
				fireItemClicked(position, dataSource.getItem(position));
			}
		});
		view.setAdapter(adapter);
	}
}
