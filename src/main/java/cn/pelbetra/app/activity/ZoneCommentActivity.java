/*
 * Shows one zone post followed by its comments in a pull-to-refresh list, and lets a signed-in
 * user add a comment. The post arrives as JSON in the intent extras. onCreate registers three
 * message-service handlers, and onAttach wires the listeners and starts the first load. The shared
 * displayDatas list holds the post at index 0 with comments after it: the loaded handler replaces
 * the comments, the refreshed handler appends a page, and the sent handler inserts at index 1.
 * isRefreshing and isRefreshAll decide whether reaching the list end asks for another page.
 */
package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.ZoneComment;
import cn.pelbetra.app.models.ZoneDetail;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IProfileService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.GlobalHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.App;
import com.momock.binder.ItemBinder;
import com.momock.holder.ProgressDialogHolder;
import com.momock.holder.TextHolder;
import com.momock.inject.ViewInjector;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;
import com.momock.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.InjectView;

public class ZoneCommentActivity extends BaseActivity {

	public static final String EXTRA_SERIAL_ZONE_DETAIL = "extras://serial_zone_detail";
	public static final String EXTRA_ONLY_IMAGE = "extras://only_image";

	@InjectView(R.id.llLoadingContainer)
	View vLoading;
	@InjectView(R.id.ptrlvZoneComments)
	PullToRefreshListView lvZoneComments;
	@InjectView(R.id.etChatContent)
	EditText etCommentContent;
	@InjectView(R.id.tvSendBtn)
	TextView tvSendBtn;

	@Inject
	IMessageService messageService;
	@Inject
	IDataService dataService;
	@Inject
	IProfileService profileService;

	ZoneDetail zoneDetail;
	boolean onlyImage;

	boolean isRefreshing;
	boolean isRefreshAll;

	ZoneCommentAdapter adapter;
	ProgressDialogHolder pdhSending;

	ItemBinder zoneDetailBinder;
	ItemBinder zoneCommentBinder;

	List<Object> displayDatas;
	
	final int VIEW_TPYE_ZONE_DETAIL_INFO = 0;
	final int VIEW_TYPE_ZONE_COMMENT = 1;
	final int VIEW_TYPE_MAX = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_comment);
		// Injection comes first, because every later step touches the injected views or services.
		ViewInjector.injectView(this);
		App.get().inject(this);
		// Must run before onAttach, which reads zoneDetail for the title and for each request's
		// oid.
		getIntentData();
		onCreate();
		onAttach();
	}

	private void getIntentData() {
		// The intent must carry extras; the stored JSON string is turned back into a ZoneDetail.
		String zoneDetailString = getIntent().getExtras().getString(
				EXTRA_SERIAL_ZONE_DETAIL);
		zoneDetail = GsonHelper.fromJson(zoneDetailString, ZoneDetail.class);
		// Missing flag defaults to false, which selects the text binder for the post row.
		onlyImage = getIntent().getExtras().getBoolean(EXTRA_ONLY_IMAGE, false);
	}

	@SuppressWarnings("unchecked")
	private void onCreate() {
		// One dialog is built here; the send button shows it and the sent handler cancels it.
		pdhSending = ProgressDialogHolder.create(null, null,
				TextHolder.get(R.string.global_sending_tip), null, null, null,
				null, true);

		// Clears anything still registered under this name, so only this screen's handler answers
		// the reply.
		messageService.removeAllHandlers("msg://zone_comments_loaded");
		messageService.addHandler("msg://zone_comments_loaded",
				new IMessageHandler() {
					@Override
					public void process(Object sender, Message msg) {
						// Null data means success with the comment list passed as sender; non-null
						// data is an error text shown as a toast.
						if (msg.getData() == null) {
							lvZoneComments.onRefreshComplete();
							List<ZoneComment> zoneComments = (List<ZoneComment>) sender;
							// A full load restarts paging; a batch under 10 (say 7) is taken as
							// the final page, which stops onLastItemVisible from asking for more.
							isRefreshAll = false;
							if(zoneComments.size()<10){
								isRefreshAll = true;
							}
							displayDatas.clear();
							// clear() also removed the post, so it is put back at index 0 ahead of
							// the comments.
							displayDatas.add(zoneDetail);
							displayDatas.addAll(zoneComments);
							adapter.notifyDataSetChanged();
						} else {
							lvZoneComments.onRefreshComplete();
							GlobalHelper.popupToast((String) msg.getData());
						}
					}
				});

		messageService.removeAllHandlers("msg://zone_comments_refreshed");
		messageService.addHandler("msg://zone_comments_refreshed",
				new IMessageHandler() {
					@Override
					public void process(Object sender, Message msg) {
						if (msg.getData() == null) {
							lvZoneComments.onRefreshComplete();
							isRefreshing = false;
							List<ZoneComment> zoneComments = (List<ZoneComment>) sender;
							// Unlike the full load, this handler never resets isRefreshAll, so a
							// page of 10 leaves paging open and a page of 3 closes it.
							if(zoneComments.size()<10){
								isRefreshAll = true;
							}
							displayDatas.addAll(zoneComments);
							adapter.notifyDataSetChanged();
						} else {
							// A failed page releases the flag, so the next scroll to the end
							// asks again.
							lvZoneComments.onRefreshComplete();
							isRefreshing = false;
							GlobalHelper.popupToast((String) msg.getData());
						}
					}
				});

		messageService.removeAllHandlers("msg://zone_comment_sent");
		messageService.addHandler("msg://zone_comment_sent",
				new IMessageHandler() {
					@Override
					public void process(Object sender, Message msg) {
						// The sending dialog is dismissed on both success and failure.
						pdhSending.cancel();
						if (msg.getData() == null) {
							String content = (String) sender;
							ZoneComment comment = new ZoneComment(
									profileService.getUsername(), content, profileService.getUserIcon());
							// The comment is built locally from the profile name and icon rather
							// than reloaded, placed right under the post, and scrolled into view.
							displayDatas.add(1,comment);
							adapter.notifyDataSetChanged();
							lvZoneComments.getRefreshableView().setSelection(1);
						} else {
							GlobalHelper.popupToast((String) msg.getData());
						}
					}
				});
	}

	private void onAttach() {

		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, zoneDetail.getUserName());

		tvSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without sign-in the login screen opens and the typed text stays in the field.
				if(!profileService.isSigIn()){
					ActivityHelper.startActivity(ZoneCommentActivity.this, LoginActivity.class);
				}else{
					String content = etCommentContent.getText().toString();
					if (TextUtils.isEmpty(content)) {
						GlobalHelper.popupToast(R.string.zone_comment_empty_tip);
					} else {
						pdhSending.show(ZoneCommentActivity.this);
						dataService.loadSendZoneComment(zoneDetail.getOid(),
								content.trim());
						// The field is cleared as soon as the request goes out, before the reply
						// arrives.
						etCommentContent.setText(null);
					}
				}
			}
		});
		
		lvZoneComments
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads from the start; the reply goes to the loaded handler,
						// which resets paging.
						dataService.loadZoneComments(zoneDetail.getOid());
					}
				});

		lvZoneComments
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						
						if(!isRefreshing && !isRefreshAll){
							isRefreshing = true;
							// The last row's oid is the paging cursor; when only the post is shown
							// there is none, so paging is marked finished until the next full load.
							if (!displayDatas.isEmpty() && displayDatas.get(displayDatas.size()-1) instanceof ZoneComment) {
								ZoneComment lastComment = (ZoneComment) displayDatas.get(displayDatas.size()-1);
								dataService.refreshZoneComments(zoneDetail.getOid(), lastComment.getOid());
							}else{
								isRefreshing = false;
								isRefreshAll = true;
							}
						}
					}
				});

		// The list and adapter are created only here, after the handlers that use them are
		// registered and just before the first load request that triggers them.
		displayDatas = new ArrayList<Object>();
		displayDatas.add(zoneDetail);
		adapter = new ZoneCommentAdapter(displayDatas);
		lvZoneComments.setAdapter(adapter);
		dataService.loadZoneComments(zoneDetail.getOid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handlers go with it.
		messageService.removeAllHandlers("msg://zone_comments_loaded");
		messageService.removeAllHandlers("msg://zone_comments_refreshed");
		messageService.removeAllHandlers("msg://zone_comment_sent");
	}

	/**
	 * Built on first use and reused for later rows; onlyImage picks the image or the text binder.
	 */
	private ItemBinder getZoneDetailItemBinder() {
		if (zoneDetailBinder == null) {
			if (onlyImage) {
				zoneDetailBinder = BinderFactory.createZoneDetailImageBinder(
						this, false);
			} else {
				zoneDetailBinder = BinderFactory.createZoneDetailTextBinder(
						this, false);
			}
		}
		return zoneDetailBinder;
	}

	/**
	 * Built on first use and reused for every comment row.
	 */
	private ItemBinder getZoneCommentBinder() {
		if (zoneCommentBinder == null) {
			zoneCommentBinder = BinderFactory.createZoneCommentItemBinder();
		}
		return zoneCommentBinder;
	}

	/**
	 * Holds the same list object as displayDatas, so the handlers' edits show after
	 * notifyDataSetChanged.
	 */
	class ZoneCommentAdapter extends BaseAdapter {

		List<Object> datas;

		public ZoneCommentAdapter(List<Object> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			Object obj = getItem(position);
			// ZoneDetail rows get type 0 and ZoneComment rows type 1.
			return obj instanceof ZoneDetail ? VIEW_TPYE_ZONE_DETAIL_INFO 
					: obj instanceof ZoneComment ? VIEW_TYPE_ZONE_COMMENT : VIEW_TYPE_MAX;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_MAX;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			final Object item = getItem(position);
			// A type with no case returns convertView unchanged.
			switch (viewType) {
			case VIEW_TPYE_ZONE_DETAIL_INFO:
				convertView = getZoneDetailItemBinder().onCreateItemView(
						convertView, item, parent);
				break;
			case VIEW_TYPE_ZONE_COMMENT:
				convertView = getZoneCommentBinder().onCreateItemView(
						convertView, item, parent);
				break;
			}
			return convertView;
		}
	}
}
