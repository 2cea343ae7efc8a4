package cn.pelbetra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Starts activities and sets up the support action bar (back button, centred title).
 */
public class ActivityHelper {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null)
			intent.putExtras(extras);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		startActivityForResult(activity, cls, requestCode, null);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null)
			intent.putExtras(extras);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the home-as-up arrow; the activity finishes on android.R.id.home.
	 */
	public static void showTitlebarBackButton(ActionBarActivity activity) {
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public static void showTitleBarCenterTitle(ActionBarActivity activity, int stringId) {
		showTitleBarCenterTitle(activity, activity.getString(stringId));
	}

	/**
	 * Shows the title in a TextView centred as the action bar's custom view. The home tabs share
	 * one action bar, so the TextView set by an earlier call is reused.
	 */
	public static void showTitleBarCenterTitle(ActionBarActivity activity, String title) {
		ActionBar actionBar = activity.getSupportActionBar();
		TextView tvTitle;
		if (actionBar.getCustomView() instanceof TextView) {
			tvTitle = (TextView) actionBar.getCustomView();
		} else {
			tvTitle = new TextView(actionBar.getThemedContext());
			tvTitle.setTextAppearance(actionBar.getThemedContext(), android.support.v7.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
			actionBar.setCustomView(tvTitle, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
		tvTitle.setText(title);
	}
}
