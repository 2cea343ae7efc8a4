/*
 * Inflates a spinner and a tip text into itself. Each perform method sets both views, so only the
 * last call decides what the footer shows.
 */
package cn.pelbetra.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelbetra.app.R;

/**
 * A list footer that tells the paging state: loading (spinner and tip), all loaded, or failed.
 * It starts in the loading state.
 */
public class RefreshStateListFooter extends LinearLayout {
	ProgressBar pbRefreshing;
	TextView tvRefreshingTip;

	public RefreshStateListFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_list_refreshing_tip, this);
		pbRefreshing = (ProgressBar) findViewById(R.id.pbRefreshing);
		tvRefreshingTip = (TextView) findViewById(R.id.tvRefreshingTip);
		// The views are looked up first, because performLoading touches them.
		performLoading();
	}

	public void performLoading() {
		pbRefreshing.setVisibility(View.VISIBLE);
		tvRefreshingTip.setText(R.string.list_loading_tip);
	}

	public void performLoadFinish() {
		// GONE takes the spinner out of the layout instead of leaving an empty gap.
		pbRefreshing.setVisibility(View.GONE);
		tvRefreshingTip.setText(R.string.list_loaded_all_tip);
	}

	public void performLoadError() {
		pbRefreshing.setVisibility(View.GONE);
		tvRefreshingTip.setText(R.string.list_loaded_fail_tip);
	}
}
