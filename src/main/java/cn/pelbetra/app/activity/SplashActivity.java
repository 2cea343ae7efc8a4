/*
 * Shows a splash layout without the action bar, then after a delay of 2000 passed to the injected
 * UI task service opens HomeActivity and finishes, so the splash does not stay in the back stack.
 * Injection comes before gotoHomeDelay because the delayed task runs through that service.
 */
package cn.pelbetra.app.activity;

import android.os.Bundle;

import cn.pelbetra.app.R;
import cn.pelbetra.app.utils.ActivityHelper;

import com.momock.app.App;
import com.momock.service.IUITaskService;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity {
	
	/**
	 * UI task service
	 */
	@Inject IUITaskService uiTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		App.get().inject(this);
		setContentView(R.layout.activity_splash);
		this.gotoHomeDelay();
	}
	
	private void gotoHomeDelay() {
		uiTask.runDelayed(new Runnable() {
			@Override public void run() {
				ActivityHelper.startActivity(SplashActivity.this, HomeActivity.class);
				SplashActivity.this.finish();
			}
		}, 2000);
	}

}
