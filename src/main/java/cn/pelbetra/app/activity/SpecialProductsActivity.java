/*
 * Shows a paged, pull-to-refresh list of products of one type, held in a list the data service
 * keeps and fills. The type and category come from the Intent; onAttach sets the title, adds a
 * footer that reports paging state and makes the first load, whose result the "loaded" handler
 * binds. Reaching the last row asks for the next page unless refreshAll says everything is loaded,
 * and the "refreshed" handler clears the refreshing flag and updates the footer. On destroy both
 * handlers are removed and the shared product list is emptied.
 */
package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.GlobalHelper;
import cn.pelbetra.app.widgets.RefreshStateListFooter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.App;
import com.momock.binder.container.ListViewBinder;
import com.momock.event.IEventHandler;
import com.momock.event.ItemEventArgs;
import com.momock.holder.TextHolder;
import com.momock.inject.ViewInjector;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import javax.inject.Inject;
import javax.inject.InjectView;

public class SpecialProductsActivity extends BaseActivity {
	
	public static final String EXTRAS_PRODUCT_TYPE = "extras://products_type";
	public static final String EXTRAS_PRODUCT_CATEGORY = "extras://products_category";
	
	/**
	 * Default product type when no type extra is given; it also selects the fixed nine-yuan title.
	 */
	public static final int PRODUCT_TYPE_NINE_YUAN = 1;
	
	ListViewBinder lvSpecialProdutsBinder;
	
	int productType = PRODUCT_TYPE_NINE_YUAN;
	
	String productsCategory;
	
	/**
	 * data service
	 */
	@Inject IDataService dataService;
	/**
	 * message service
	 */
	@Inject IMessageService messageService;
	
	/**
	 * special product list view
	 */
	@InjectView(R.id.ptrlvSpecialProducts) PullToRefreshListView lvSpecialProducts;
	
	/**
	 * loading panel
	 */
	@InjectView(R.id.llLoadingContainer) View vLoading;
	
	//loading control
	/**
	 * 列表页加载状态的footer
	 */
	RefreshStateListFooter refreshStateFooter;
	
	/**
	 * refreshing or not
	 */	
	boolean refreshing;
	
	/**
	 * refresh all
	 */
	boolean refreshAll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_products);

		ViewInjector.injectView(this);		
		App.get().inject(this);
		// The category name defaults to the sexy-category title, but any extras replace it with
		// the category extra, which is null if that key is absent.
		productsCategory = TextHolder.get(R.string.titlebar_sexy_category).getText();
		if(getIntent().getExtras()!=null){
			// getInt falls back to PRODUCT_TYPE_NINE_YUAN when the key is missing.
			productType = getIntent().getExtras().getInt(EXTRAS_PRODUCT_TYPE, PRODUCT_TYPE_NINE_YUAN);
			productsCategory = getIntent().getExtras().getString(EXTRAS_PRODUCT_CATEGORY);
		}
		// create activity
		onCreate();
		// attach controllers
		onAttach();		
	}
	
	/**
	 * create activity
	 */
	private void onCreate() {
		messageService.addHandler("msg://special_products_loaded", new IMessageHandler() {					
			@Override public void process(Object sender, Message msg) {	
				lvSpecialProducts.onRefreshComplete();
				modifyVisiblity(true);
				// Null message data means success; otherwise the data is an error text shown as a
				// toast and the paging flags stay as they were.
				if (msg.getData() == null) {	
					// fewer items than one page means everything is loaded
					if (dataService.getSpecialProducts().getItemCount() < 10) {
						refreshAll = true;
						refreshStateFooter.performLoadFinish();
					}
					// Binds the list held by the data service, the same list onDestroy empties.
					getLvSpecialProductsBinder().bind(lvSpecialProducts.getRefreshableView(), dataService.getSpecialProducts());
				} else {
					GlobalHelper.popupToast((String)msg.getData());
				}
			}
		});
		
		messageService.addHandler("msg://special_products_refreshed", new IMessageHandler() {					
			@Override public void process(Object sender, Message msg) {					
				refreshing = false;
				if (msg.getData() == null) {
					// A non-null sender on a successful page load is taken as the sign that no
					// further pages remain.
					if (sender != null) {
						refreshAll = true;
						refreshStateFooter.performLoadFinish();
					}
				} else {
					// On failure refreshAll stays false, so the next time the last row becomes
					// visible another page is requested.
					refreshStateFooter.performLoadError();
				}
			}
		});
	}
	
	/**
	 * attach controller with UI control
	 */
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		// Nine-yuan lists use the fixed title string; any other type shows the category name.
		ActivityHelper.showTitleBarCenterTitle(this, productType==PRODUCT_TYPE_NINE_YUAN?TextHolder.get(R.string.titlebar_nine_yuan).getText():productsCategory);
		
		refreshStateFooter = new RefreshStateListFooter(this);
		// The footer sits below the rows and shows the loading, finished or error state of paging.
		lvSpecialProducts.getRefreshableView().addFooterView(refreshStateFooter);
		lvSpecialProducts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh restarts paging: both flags are cleared so the last-row listener
				// can ask for more pages again.
				refreshAll = false;
				refreshing = false;
				dataService.loadSpecialProducts(productType);				
			}				
		});
		
		lvSpecialProducts.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {	
			@Override public void onLastItemVisible() {
				// refreshing blocks a second page request while one is pending; the refreshed
				// handler clears it, or it is cleared at once when nothing is left to load.
				if (!refreshing) {
					refreshing = true;
					if (!refreshAll){
						refreshStateFooter.performLoading();
						dataService.refreshSpecialProducts(productType);
					} else {
						refreshStateFooter.performLoadFinish();
						refreshing = false;
					}
				}				
			}
		});
		
		modifyVisiblity(false);
		dataService.loadSpecialProducts(productType);
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handlers go with it.
		messageService.removeAllHandlers("msg://special_products_loaded");
		messageService.removeAllHandlers("msg://special_products_refreshed");
		// The product list belongs to the data service and outlives this screen, so it is emptied
		// here before the next list is opened; the batch calls wrap the removal.
		if(dataService.getSpecialProducts()!=null){	
			dataService.getSpecialProducts().beginBatchChange();
			dataService.getSpecialProducts().removeAllItems();
			dataService.getSpecialProducts().endBatchChange();			
		}
	}
	
	private ListViewBinder getLvSpecialProductsBinder() {
		if (lvSpecialProdutsBinder == null) {
			// Created on the first load and reused by later loads, so the click handler is
			// attached only once.
			lvSpecialProdutsBinder = new ListViewBinder(BinderFactory.createNormalProductBinder(this));
			lvSpecialProdutsBinder.getItemClickedEvent().addEventHandler(new IEventHandler<ItemEventArgs>() {
				@Override public void process(Object sender, ItemEventArgs args) {					
					Product product = (Product)args.getItem();
					Bundle extras = new Bundle();
					extras.putString("extras://product_id", product.getPid());
					ActivityHelper.startActivity(SpecialProductsActivity.this, ProductDetailActivity.class, extras);
				}});
		}
		return lvSpecialProdutsBinder;
	}
	
	/**
	 * modify controller visibilities
	 * @param contentShow
	 */
	private void modifyVisiblity(boolean contentShow){
		// Switches between the list and the loading panel, changing each view only if it is not
		// already in the target state.
		if (contentShow) {			
			if (lvSpecialProducts.getVisibility() == View.GONE) lvSpecialProducts.setVisibility(View.VISIBLE);
			if (vLoading.getVisibility() == View.VISIBLE) vLoading.setVisibility(View.GONE);
		} else {
			if (lvSpecialProducts.getVisibility() == View.VISIBLE) lvSpecialProducts.setVisibility(View.GONE);
			if (vLoading.getVisibility() == View.GONE) vLoading.setVisibility(View.VISIBLE);
		}
	}

}
