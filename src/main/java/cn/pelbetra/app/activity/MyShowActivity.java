package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.GlobalHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.App;
import com.momock.binder.container.ListViewBinder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import javax.inject.Inject;

/**
 * The signed-in user's shows; pull-to-refresh reloads them.
 */
public class MyShowActivity extends BaseActivity {
	@Inject
	IDataService dataService;
	
	@Inject
	IMessageService messageService;
	
	PullToRefreshListView lvMyShows;
	ListViewBinder lvMyShowsBinder;
	View vLoading;
	View tvMyShowEmptyTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_show);
		App.get().inject(this);
		onCreate();
		onAttach();
	}
	
	private void onCreate() {
		messageService.removeAllHandlers("msg://my_shows_loaded");
		messageService.addHandler("msg://my_shows_loaded", new IMessageHandler() {
			@Override
			public void process(Object sender, Message msg) {
				lvMyShows.onRefreshComplete();
				lvMyShows.setVisibility(View.VISIBLE);
				vLoading.setVisibility(View.GONE);
				if (msg.getData() == null) {
					getLvMyShowsBinder().bind(lvMyShows.getRefreshableView(), dataService.getMyShows());
					tvMyShowEmptyTip.setVisibility(dataService.getMyShows().getItemCount() == 0 ? View.VISIBLE : View.GONE);
				} else {
					GlobalHelper.popupToast((String) msg.getData());
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handler goes with it.
		messageService.removeAllHandlers("msg://my_shows_loaded");
	}
	
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_my_show);
		
		lvMyShows = ViewHolder.get(this, R.id.ptrlvMyShows).getView();
		vLoading = ViewHolder.get(this, R.id.llLoadingContainer).getView();
		tvMyShowEmptyTip = ViewHolder.get(this, R.id.tvMyShowEmptyTip).getView();
		lvMyShows.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				dataService.loadMyShows();
			}
		});
		
		dataService.loadMyShows();
	}
	
	private ListViewBinder getLvMyShowsBinder() {
		if (lvMyShowsBinder == null) {
			lvMyShowsBinder = new ListViewBinder(BinderFactory.createGlobalShowBinder(this));
		}
		return lvMyShowsBinder;
	}
}
