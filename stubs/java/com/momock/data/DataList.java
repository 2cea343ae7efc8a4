// Stands in for the momock framework's com.momock.data.DataList: a list that tells its listeners
// (the adapters of the views bound to it) when it changes.
package com.momock.data;

import java.util.ArrayList;
import java.util.List;

public class DataList<T> {
	public interface IDataChangedListener {
		void onDataChanged(DataList<?> list);
	}

	List<T> items;
	List<IDataChangedListener> listeners = new ArrayList<IDataChangedListener>();
	int batchLevel;
	boolean changed;

	public DataList() {
		items = new ArrayList<T>();
	}

	public DataList(List<T> items) {
		this.items = new ArrayList<T>(items);
	}

	public int getItemCount() {
		return items.size();
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public void addItem(T item) {
		items.add(item);
		fireChanged();
	}

	public void removeItem(T item) {
		if (items.remove(item))
			fireChanged();
	}

	public void removeAllItems() {
		items.clear();
		fireChanged();
	}

	/**
	 * Changes until the matching endBatchChange() are told to the listeners once, at its end.
	 */
	public void beginBatchChange() {
		batchLevel++;
	}

	public void endBatchChange() {
		if (batchLevel > 0 && --batchLevel == 0 && changed)
			fireChanged();
	}

	public void addDataChangedListener(IDataChangedListener listener) {
		listeners.add(listener);
	}

	public void removeDataChangedListener(IDataChangedListener listener) {
		listeners.remove(listener);
	}

	void fireChanged() {
		changed = true;
		if (batchLevel > 0)
			return;
		changed = false;
		for (IDataChangedListener listener : new ArrayList<IDataChangedListener>(listeners)) {
			listener.onDataChanged(this);
		}
	}
}
