/*
 * Screen with the "create show" layout, a back button and a centred title, and no behaviour of its
 * own yet.
 */
package cn.pelbetra.app.activity;

import android.os.Bundle;

import cn.pelbetra.app.R;
import cn.pelbetra.app.utils.ActivityHelper;

import com.momock.app.App;
import com.momock.inject.ViewInjector;

public class CreateShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_show);
		ViewInjector.injectView(this);
		App.get().inject(this);
		onCreate();
		onAttach();
	}
	
	private void onCreate(){
	
	}
	
	private void onAttach(){
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_create_show);
	}
}
