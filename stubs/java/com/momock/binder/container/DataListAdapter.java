// Stands in for the momock framework's adapter over a DataList: its views come from an item
// binder, and it refreshes its views whenever the list tells it of a change.
package com.momock.binder.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.momock.binder.IContainerBinder;
import com.momock.binder.IItemBinder;
import com.momock.data.DataList;

class DataListAdapter extends BaseAdapter implements DataList.IDataChangedListener {
	DataList<?> dataSource;
	IItemBinder itemBinder;
	IContainerBinder container;

	DataListAdapter(DataList<?> dataSource, IItemBinder itemBinder, IContainerBinder container) {
		this.dataSource = dataSource;
		this.itemBinder = itemBinder;
		this.container = container;
		dataSource.addDataChangedListener(this);
	}

	/**
	 * Stops listening to the list, when the container gets another adapter.
	 */
	void release() {
		dataSource.removeDataChangedListener(this);
	}

	@Override
	public void onDataChanged(DataList<?> list) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataSource.getItemCount();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return itemBinder.onCreateItemView(convertView, getItem(position), container);
	}
}
