package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.GlobalHelper;
import cn.pelbetra.app.widgets.RefreshStateListFooter;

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
 * The signed-in user's orders, paged when the last row comes into view. A waiting order's pay
 * button (set by the binder) opens PayActivity.
 */
public class OrdersActivity extends BaseActivity {
	@Inject
	IDataService dataService;
	
	@Inject
	IMessageService messageService;
	
	PullToRefreshListView lvOrders;
	ListViewBinder lvOrdersBinder;
	View vLoading;
	RefreshStateListFooter refreshStateFooter;
	
	/**
	 * refreshAll is true once nothing more can be paged in; refreshing blocks a second page
	 * request while one is pending.
	 */
	boolean refreshAll;
	boolean refreshing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		App.get().inject(this);
		onCreate();
		onAttach();
	}
	
	private void onCreate() {
		messageService.removeAllHandlers("msg://my_orders_loaded");
		messageService.addHandler("msg://my_orders_loaded", new IMessageHandler() {
			@Override
			public void process(Object sender, Message msg) {
				lvOrders.onRefreshComplete();
				modifyVisiblity(true);
				if (msg.getData() == null) {
					// A first page under 10 orders is the whole list.
					if (dataService.getMyOrders().getItemCount() < 10) {
						refreshAll = true;
						refreshStateFooter.performLoadFinish();
					}
					getLvOrdersBinder().bind(lvOrders.getRefreshableView(), dataService.getMyOrders());
				} else {
					GlobalHelper.popupToast((String) msg.getData());
				}
			}
		});
		
		messageService.removeAllHandlers("msg://my_orders_refreshed");
		messageService.addHandler("msg://my_orders_refreshed", new IMessageHandler() {
			@Override
			public void process(Object sender, Message msg) {
				refreshing = false;
				if (msg.getData() == null) {
					// A non-null sender means there are no more orders.
					if (sender != null) {
						refreshAll = true;
						refreshStateFooter.performLoadFinish();
					}
				} else {
					// refreshAll stays false, so scrolling to the end again retries.
					refreshStateFooter.performLoadError();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handlers go with it.
		messageService.removeAllHandlers("msg://my_orders_loaded");
		messageService.removeAllHandlers("msg://my_orders_refreshed");
	}
	
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_orders);
		
		lvOrders = ViewHolder.get(this, R.id.ptrlvOrders).getView();
		vLoading = ViewHolder.get(this, R.id.llLoadingContainer).getView();
		refreshStateFooter = new RefreshStateListFooter(this);
		// Added before the binder sets the adapter.
		lvOrders.getRefreshableView().addFooterView(refreshStateFooter);
		lvOrders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full reload restarts paging.
				refreshAll = false;
				refreshing = false;
				dataService.loadMyOrders();
			}
		});
		
		lvOrders.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!refreshing) {
					refreshing = true;
					if (!refreshAll) {
						refreshStateFooter.performLoading();
						dataService.refreshMyOrders();
					} else {
						refreshStateFooter.performLoadFinish();
						refreshing = false;
					}
				}
			}
		});
		
		modifyVisiblity(false);
		dataService.loadMyOrders();
	}
	
	private ListViewBinder getLvOrdersBinder() {
		if (lvOrdersBinder == null) {
			lvOrdersBinder = new ListViewBinder(BinderFactory.createMyOrderBinder(this));
		}
		return lvOrdersBinder;
	}
	
	/**
	 * Swaps between the list and the loading panel.
	 */
	private void modifyVisiblity(boolean contentShow) {
		lvOrders.setVisibility(contentShow ? View.VISIBLE : View.GONE);
		vLoading.setVisibility(contentShow ? View.GONE : View.VISIBLE);
	}
}
