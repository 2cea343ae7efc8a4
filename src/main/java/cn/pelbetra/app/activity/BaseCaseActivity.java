package cn.pelbetra.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.momock.app.App;
import com.momock.app.ICase;

/**
 * A screen run by the case that getCaseName() names: the case is attached after onCreate() has set
 * the content; activity results go to its onReqBack and back presses to its onBack.
 */
public abstract class BaseCaseActivity extends BaseActivity {

	protected abstract String getCaseName();

	protected abstract void onCreate();

	@SuppressWarnings("unchecked")
	ICase<BaseCaseActivity> getCase() {
		return (ICase<BaseCaseActivity>) App.get().getCase(getCaseName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.get().inject(this);
		onCreate();
		getCase().attach(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getCase().onReqBack(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (!getCase().onBack())
			super.onBackPressed();
	}
}
