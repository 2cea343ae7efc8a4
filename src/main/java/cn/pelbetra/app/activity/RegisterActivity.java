/*
 * Registers a new account from a username and password form. The button handler checks both
 * fields, sends the request through the data service and puts the button into its busy state. The
 * result comes back on a message topic: failure restores the button and shows a toast, while
 * success marks the result OK and closes the screen. The handler is added in onCreate and removed
 * in onDestroy.
 */
package cn.pelbetra.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.GlobalHelper;

import com.momock.app.App;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import javax.inject.Inject;

public class RegisterActivity extends BaseActivity {
	@Inject
	IDataService dataService;
	
	EditText etUsername;
	EditText etPassword;
	View rlRegistButton;
	TextView tvRegistButtonTextTip;
	ProgressBar pbRegistButtonStatusTip;
	
	@Inject
	IMessageService messageService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		App.get().inject(this);
		onCreate();
		onAttach();
	}
	
	private void onCreate() {
		// Clearing the topic first leaves exactly one handler registered for this screen.
		this.messageService.removeAllHandlers("msg://regist_result_loaded");
		this.messageService.addHandler("msg://regist_result_loaded", new IMessageHandler() {

			@Override
			public void process(Object sender, Message msg) {
				// Non-null message data signals a failed registration; its content is not shown,
				// only a fixed failure text.
				if (msg.getData() != null) {
					onRegistReset();
					GlobalHelper.popupToast(TextHolder.get(R.string.register_fail_tip).getText());
				} else {
					onRegistSucc();
					
					// 设置注册成功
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
		this.messageService.removeAllHandlers("msg://regist_result_loaded");
	}
	
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_register);
		
		this.etUsername = ViewHolder.get(this, R.id.etUsername).getView();
		this.etPassword = ViewHolder.get(this, R.id.etPassword).getView();
		this.rlRegistButton = ViewHolder.get(this, R.id.rlRegistButton).getView();
		this.tvRegistButtonTextTip = ViewHolder.get(this, R.id.tvRegistButtonTextTip).getView();
		this.pbRegistButtonStatusTip = ViewHolder.get(this, R.id.pbRegistButtonStatusTip).getView();

		rlRegistButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = etUsername.getText().toString();
				String password = etPassword.getText().toString();
				// The username is checked first, so at most one toast is shown per tap.
				if (TextUtils.isEmpty(username)) {
					GlobalHelper.popupToast(TextHolder.get(R.string.register_username_empty_tip).getText());
				} else if (TextUtils.isEmpty(password)) {
					GlobalHelper.popupToast(TextHolder.get(R.string.register_password_empty_tip).getText());
				} else {
					dataService.loadRegistResult(username, password);
					// The button is disabled right after sending, so repeated taps cannot send
					// more requests while one is pending.
					onRegisting();
				}
			}
		});
	}
	
	/**
	 * Returns the button to its idle, clickable state with the spinner hidden.
	 */
	protected void onRegistReset() {
		this.rlRegistButton.setEnabled(true);
		this.tvRegistButtonTextTip.setText(R.string.login_status_tip_register);
		this.pbRegistButtonStatusTip.setVisibility(View.GONE);
	}
	
	protected void onRegisting() {
		this.rlRegistButton.setEnabled(false);
		this.tvRegistButtonTextTip.setText(R.string.login_status_tip_registing);
		this.pbRegistButtonStatusTip.setVisibility(View.VISIBLE);
		
	}
	
	protected void onRegistFail() {
		this.rlRegistButton.setEnabled(true);
		this.tvRegistButtonTextTip.setText(R.string.login_status_tip_regist_fail);
		this.pbRegistButtonStatusTip.setVisibility(View.GONE);
		
	}
	
	/**
	 * The button stays disabled because the screen finishes right after success.
	 */
	protected void onRegistSucc() {
		this.rlRegistButton.setEnabled(false);
		this.tvRegistButtonTextTip.setText(R.string.login_status_tip_regist_succ);
		this.pbRegistButtonStatusTip.setVisibility(View.GONE);
	}

}
