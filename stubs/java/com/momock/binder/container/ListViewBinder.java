// Stands in for the momock framework's com.momock.binder.container.ListViewBinder: shows a
// DataList in a ListView and reports item clicks.
package com.momock.binder.container;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.momock.binder.IItemBinder;
import com.momock.data.DataList;

public class ListViewBinder extends ContainerBinder<ListView> {
	DataListAdapter adapter;

	public ListViewBinder(IItemBinder itemBinder) {
		super(itemBinder);
	}

	public void bind(final ListView view, final DataList<?> dataSource) {
		if (adapter != null)
			adapter.release();
		this.view = view;
		adapter = new DataListAdapter(dataSource, itemBinder, this);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions count the header views (a pull-to-refresh list has one); footers
				// come after the items.
				int index = position - view.getHeaderViewsCount();
				if (index >= 0 && index < dataSource.getItemCount())
					fireItemClicked(index, dataSource.getItem(index));
			}
		});
	}
}
