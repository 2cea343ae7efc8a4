/*
 * Home screen that names its case "HomeCase" to the base class and runs the Umeng update check.
 */
package cn.pelbetra.app.activity;

import cn.pelbetra.app.R;

import com.umeng.update.UmengUpdateAgent;

public class HomeActivity extends BaseCaseActivity {
	@Override
	protected String getCaseName() {
		return "HomeCase";
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.activity_home);
		UmengUpdateAgent.update(this);
	}
}
