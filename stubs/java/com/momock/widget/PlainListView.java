// Stands in for the momock framework's com.momock.widget.PlainListView: a vertical LinearLayout
// showing every row of its adapter at once, with no scrolling of its own.
package com.momock.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlainListView extends LinearLayout {
	public interface OnItemClickListener {
		void onItemClick(PlainListView parent, View view, int position);
	}

	ListAdapter adapter;
	OnItemClickListener onItemClickListener;
	List<View> itemViews = new ArrayList<View>();
	DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	public PlainListView(Context context) {
		this(context, null);
	}

	public PlainListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		refresh();
	}

	/**
	 * Set before setAdapter(); with no listener the rows are not made clickable.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Asks the adapter for every row again, handing back the row views made before for reuse.
	 */
	void refresh() {
		List<View> old = itemViews;
		itemViews = new ArrayList<View>();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
			if (onItemClickListener != null) {
				final int position = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClickListener.onItemClick(PlainListView.this, v, position);
					}
				});
			}
			itemViews.add(view);
		}
		layoutItems(itemViews);
	}

	/**
	 * Puts the row views in as children, one under the other.
	 */
	protected void layoutItems(List<View> views) {
		removeAllViews();
		for (View view : views) {
			detach(view);
			addView(view);
		}
	}

	static void detach(View view) {
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}
}
