package cn.pelbetra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IProfileService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.GlobalHelper;

import com.momock.app.App;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import javax.inject.Inject;

/**
 * Login screen. On success (dataService has signed the profile in) it sets RESULT_OK and closes.
 */
public class LoginActivity extends BaseActivity {
	@Inject
	IDataService dataService;
	
	@Inject
	IProfileService profileService;
	
	@Inject
	IMessageService messageService;
	
	EditText etUsername;
	EditText etPassword;
	View rlLoginButton;
	TextView tvLoginButtonTextTip;
	ProgressBar pbLoginButtonStatusTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		App.get().inject(this);
		onCreate();
		onAttach();
	}
	
	private void onCreate() {
		this.messageService.removeAllHandlers("msg://login_result_loaded");
		this.messageService.addHandler("msg://login_result_loaded", new IMessageHandler() {

			@Override
			public void process(Object sender, Message msg) {
				// Non-null data is the error text; the button comes back for another try.
				if (msg.getData() != null) {
					onLoginReset();
					GlobalHelper.popupToast((String) msg.getData());
				} else {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handler goes with it.
		this.messageService.removeAllHandlers("msg://login_result_loaded");
	}
	
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_login);
		
		this.etUsername = ViewHolder.get(this, R.id.etUsername).getView();
		this.etPassword = ViewHolder.get(this, R.id.etPassword).getView();
		this.rlLoginButton = ViewHolder.get(this, R.id.rlLoginButton).getView();
		this.tvLoginButtonTextTip = ViewHolder.get(this, R.id.tvLoginButtonTextTip).getView();
		this.pbLoginButtonStatusTip = ViewHolder.get(this, R.id.pbLoginButtonStatusTip).getView();
		fillAccount();

		rlLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = etUsername.getText().toString();
				String password = etPassword.getText().toString();
				if (TextUtils.isEmpty(username)) {
					GlobalHelper.popupToast(TextHolder.get(R.string.register_username_empty_tip).getText());
				} else if (TextUtils.isEmpty(password)) {
					GlobalHelper.popupToast(TextHolder.get(R.string.register_password_empty_tip).getText());
				} else {
					dataService.loadLoginResult(username, password);
					// Disabled until the result message arrives.
					onLogining();
				}
			}
		});
		
		ViewHolder.get(this, R.id.tvRegisterEntry).getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 61441 is matched in onActivityResult to fill in the new account.
				ActivityHelper.startActivityForResult(LoginActivity.this, RegisterActivity.class, 61441);
			}
		});
	}
	
	/**
	 * Fills the fields with the username and password saved in the profile; null leaves them
	 * empty.
	 */
	protected void fillAccount() {
		etUsername.setText(profileService.getUsername());
		etPassword.setText(profileService.getPassword());
	}
	
	protected void onLoginReset() {
		this.rlLoginButton.setEnabled(true);
		this.tvLoginButtonTextTip.setText(R.string.login_status_tip_login);
		this.pbLoginButtonStatusTip.setVisibility(View.GONE);
	}
	
	protected void onLogining() {
		this.rlLoginButton.setEnabled(false);
		this.tvLoginButtonTextTip.setText(R.string.login_status_tip_logining);
		this.pbLoginButtonStatusTip.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// dataService saved the registered username and password in the profile.
		if (requestCode == 61441 && resultCode == RESULT_OK) {
			fillAccount();
		}
	}

}
