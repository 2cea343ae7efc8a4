/*
 * Lists the categories returned by the data service and opens a product list for the one tapped.
 * onAttach shows the loading panel and requests the categories, and pull-to-refresh requests them
 * again. The handler registered in onCreate receives each result, ends the refresh, shows the list
 * and binds only the categories whose show flag is 1. The list binder is created on first use and
 * routes item taps to SpecialProductsActivity.
 */
package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.SexyCategory;
import cn.pelbetra.app.services.IConfigService;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IShareService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.GlobalHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.App;
import com.momock.binder.container.ListViewBinder;
import com.momock.data.DataList;
import com.momock.event.IEventHandler;
import com.momock.event.ItemEventArgs;
import com.momock.inject.ViewInjector;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import java.util.List;

import javax.inject.Inject;
import javax.inject.InjectView;

public class SexyCategoryActivity extends BaseActivity {
	
	ListViewBinder categorysBinder;
	
	/**
	 * config service
	 */
	@Inject IConfigService configService;
	/**
	 * data service
	 */
	@Inject IDataService dataService;
	
	/**
	 * Sexy category product list view
	 */
	@InjectView(R.id.ptrlvSexyCategory) PullToRefreshListView lvSexyCategory;
	
	/**
	 * message servie
	 */
	@Inject IMessageService messageService;
	
	/**
	 * share service
	 */
	@Inject IShareService shareService;

	/**
	 * loading panel
	 */
	@InjectView(R.id.llLoadingContainer) View vLoading;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sexy_category);

		// Views are injected after setContentView so the layout exists, and services are injected
		// before onCreate and onAttach, which use them.
		ViewInjector.injectView(this);
		App.get().inject(this);		
		onCreate();
		onAttach();
	}
	
	private void onCreate() {
		// Null message data means success, with the sender holding the full category list;
		// otherwise the data is an error text shown as a toast.
		messageService.addHandler("msg://sexy_categorys_loaded", new IMessageHandler() {					
			@Override public void process(Object sender, Message msg) {	
				// Refresh completion and the visibility switch run for both outcomes, so a failed
				// load still hides the loading panel.
				lvSexyCategory.onRefreshComplete();
				modifyVisiblity(true);
				if(msg.getData() == null) {
					List<SexyCategory> categorys = (List<SexyCategory>)sender;
					DataList<SexyCategory> datas = new  DataList<SexyCategory>();
					for(SexyCategory c:categorys){
						// Only categories whose getCategroyShow() is 1 are kept; e.g. three
						// categories with one set to 0 bind two rows.
						if(c.getCategroyShow()==1)
							datas.addItem(c);
					}
					// A new DataList is bound on each load, replacing the previous rows.
					getSexyCategorysBinder().bind(lvSexyCategory.getRefreshableView(), datas);
				}
				else{
					GlobalHelper.popupToast((String)msg.getData());
				}
			}});
	}

	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_sexy_category);		
		
		lvSexyCategory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				dataService.loadSexyCategorys();			
			}
		});
		
		// The list stays hidden behind the loading panel until the first result arrives.
		modifyVisiblity(false);		
		dataService.loadSexyCategorys();
	}
	
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handler goes with it.
		messageService.removeAllHandlers("msg://sexy_categorys_loaded");
	}
	
	private ListViewBinder getSexyCategorysBinder() {
		if (categorysBinder == null) {
			// Built once and reused, so the item click handler is attached only a single time.
			categorysBinder = new ListViewBinder(BinderFactory.createSexyCategoryItemBinder(this));
			categorysBinder.getItemClickedEvent().addEventHandler(new IEventHandler<ItemEventArgs>() {
				@Override public void process(Object sender, ItemEventArgs args) {				
					SexyCategory category = (SexyCategory) args.getItem();
					Bundle extras = new Bundle();					
					// The category flag becomes the product type and the name the title that
					// SpecialProductsActivity reads.
					extras.putInt(SpecialProductsActivity.EXTRAS_PRODUCT_TYPE, category.getCategroyFlag());
					extras.putString(SpecialProductsActivity.EXTRAS_PRODUCT_CATEGORY, category.getCategroyName());
					ActivityHelper.startActivity(SexyCategoryActivity.this, SpecialProductsActivity.class, extras);
				}
			});
		}
		return categorysBinder;
	}
	
	/**
	 * modify controller visibilities
	 * @param contentShow
	 */
	private void modifyVisiblity(boolean contentShow){
		// Each view changes only when not already in the target state; content mode shows the list
		// and hides the loading panel, the other mode does the reverse.
		if (contentShow) {			
			if (lvSexyCategory.getVisibility() == View.GONE) lvSexyCategory.setVisibility(View.VISIBLE);
			if (vLoading.getVisibility() == View.VISIBLE) vLoading.setVisibility(View.GONE);
		} else {			
			if (lvSexyCategory.getVisibility() == View.VISIBLE) lvSexyCategory.setVisibility(View.GONE);
			if (vLoading.getVisibility() == View.GONE) vLoading.setVisibility(View.VISIBLE);
		}
	}
	
	

}
