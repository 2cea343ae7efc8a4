// Stand-in for momock's ICase: a screen controller in a tree of cases, attached to an activity or a
// fragment (the members the app and the outlets call through the interface).
package com.momock.app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface ICase<T> {

	void attach(T target);

	void detach();

	T getAttachedObject();

	void activate();

	void deactivate();

	void onShow();

	boolean onBack();

	void onReqBack(int requestCode, int resultCode, Intent data);

	void run(Object... args);

	void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

	void onOptionsMenuClicked(MenuItem item);
}
