// Stands in for the momock framework's com.momock.binder.container.ViewPagerBinder: shows a
// DataList as the pages of a ViewPager, with an index indicator, page taps and page changes.
package com.momock.binder.container;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.momock.binder.IItemBinder;
import com.momock.data.DataList;
import com.momock.event.Event;
import com.momock.event.ItemEventArgs;
import com.momock.widget.IIndexIndicator;

public class ViewPagerBinder extends ContainerBinder<ViewPager> {
	Event<ItemEventArgs> itemSelectedEvent = new Event<ItemEventArgs>();
	DataList<?> dataSource;
	SparseArray<View> pageViews;
	boolean dragging;

	public ViewPagerBinder(IItemBinder itemBinder) {
		super(itemBinder);
	}

	public Event<ItemEventArgs> getItemSelectedEvent() {
		return itemSelectedEvent;
	}

	public DataList<?> getDataSource() {
		return dataSource;
	}

	/**
	 * The page view made for item, or null while that page has no view.
	 */
	public View getViewOf(Object item) {
		for (int i = 0; i < pageViews.size(); i++) {
			if (dataSource.getItem(pageViews.keyAt(i)).equals(item))
				return pageViews.valueAt(i);
		}
		return null;
	}

	/**
	 * true while the user drags the pages.
	 */
	public boolean isDragging() {
		return dragging;
	}

	/**
	 * One page per item, starting at the first. With clickable a tap on a page fires the item
	 * clicked event. Binding the same list to the same pager again changes nothing, so the pager
	 * keeps its page.
	 */
	public void bind(ViewPager view, final DataList<?> dataSource, final IIndexIndicator indicator, final boolean clickable) {
		if (this.view == view && this.dataSource == dataSource)
			return;
		this.view = view;
		this.dataSource = dataSource;
		// The pages of this binding, apart from those of a pager bound before.
		final SparseArray<View> views = new SparseArray<View>();
		pageViews = views;
		dragging = false;
		indicator.setCount(dataSource.getItemCount());
		indicator.setCurrentIndex(0);
		view.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setCurrentIndex(position);
				itemSelectedEvent.fireEvent(ViewPagerBinder.this, new ItemEventArgs(position, dataSource.getItem(position)));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
			}
		});
		view.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return dataSource.getItemCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final Object item = dataSource.getItem(position);
				View page = itemBinder.onCreateItemView(null, item, ViewPagerBinder.this);
				if (clickable) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fireItemClicked(position, item);
						}
					});
				}
				container.addView(page);
				views.put(position, page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				views.remove(position);
			}
		});
	}
}
