package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.services.IConfigService;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IShareService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.GlobalHelper;

import com.momock.app.App;
import com.momock.inject.ViewInjector;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import javax.inject.Inject;
import javax.inject.InjectView;

public class FeedBackActivity extends BaseActivity {
	@Inject
	IMessageService messageService;
	
	@Inject
	IDataService dataService;
	
	@Inject
	IConfigService configService;
	
	@Inject
	IShareService shareService;
	
	@InjectView(R.id.etFeedBackContent)
	EditText etFeedBackContent;
	
	@InjectView(R.id.tvSubmitButton)
	TextView tvSubmitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Runs after setContentView, so the layout's views exist when the @InjectView fields are
		// bound.
		ViewInjector.injectView(this);
		App.get().inject(this);
		onCreate();
		onAttach();
	}
	
	private void onCreate(){
		// Clears any earlier handlers first, so one reply does not reach a stale screen.
		messageService.removeAllHandlers("msg://feed_back_sent");
		messageService.addHandler("msg://feed_back_sent", new IMessageHandler() {
			@Override
			public void process(Object sender, Message msg) {
				// Non-null data is the error message to show; null means the feedback was
				// accepted.
				if (msg.getData() != null){
					GlobalHelper.popupToast((String)msg.getData());
				} else {
					GlobalHelper.popupToast(R.string.feed_back_succ_tip);
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handler goes with it.
		messageService.removeAllHandlers("msg://feed_back_sent");
	}
	
	private void onAttach(){
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_feedback);
		tvSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String feedBack = etFeedBackContent.getText().toString();
				// Empty input does nothing at all: no request is sent and no toast is shown.
				if (!TextUtils.isEmpty(feedBack)){
					dataService.sendFeedBack(feedBack);
				}
			}
		});
	}
}
