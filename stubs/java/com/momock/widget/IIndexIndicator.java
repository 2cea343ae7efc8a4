// Stands in for the momock framework's com.momock.widget.IIndexIndicator (shows which page of how many is on).
package com.momock.widget;

public interface IIndexIndicator {
	void setCount(int count);

	void setCurrentIndex(int index);
}
