// Stands in for the momock framework's com.momock.widget.PlainGridView: a PlainListView laying its
// cells out in rows of numColumns equal-width cells.
package com.momock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class PlainGridView extends PlainListView {
	int numColumns = 1;

	public PlainGridView(Context context) {
		this(context, null);
	}

	public PlainGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumColumns(int numColumns) {
		if (this.numColumns == numColumns)
			return;
		this.numColumns = numColumns;
		layoutItems(itemViews);
	}

	/**
	 * Each cell keeps the height of its own layout params and gets 1/numColumns of the width.
	 */
	@Override
	protected void layoutItems(List<View> views) {
		removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < views.size(); i++) {
			if (i % numColumns == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				row.setWeightSum(numColumns);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			View cell = views.get(i);
			ViewGroup.LayoutParams lp = cell.getLayoutParams();
			detach(cell);
			row.addView(cell, new LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1));
		}
	}
}
