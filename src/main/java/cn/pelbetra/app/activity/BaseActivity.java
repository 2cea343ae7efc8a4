package cn.pelbetra.app.activity;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * Base of the screens: the action bar's up button closes the screen.
 */
public class BaseActivity extends ActionBarActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
