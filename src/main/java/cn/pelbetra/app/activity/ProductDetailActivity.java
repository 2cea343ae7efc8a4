/*
 * Shows one product with its buy history in a pull-to-refresh list whose rows come from
 * asynchronous data-service requests. onCreate registers three message handlers, and onAttach then
 * wires the list and asks for the product info, so the handlers are in place before any result can
 * arrive. A loaded product rebuilds the list and chains a buy-history request. Reaching the last
 * history row requests the next page, which is appended. All results go into displayObjects, the
 * single list the adapter reads.
 */
package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.BuyHistory;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.GlobalHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.App;
import com.momock.binder.ItemBinder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;
import com.momock.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProductDetailActivity extends BaseActivity {
	@Inject
	IDataService dataService;
	
	@Inject
	IMessageService messageService;
	
	/**
	 * 当前产品ID
	 */
	public static final String EXTRAS_PRODUCT_ID = "extras://product_id";
	
	/**
	 * Read from the intent extras and reused by every load, refresh and paging request.
	 */
	String currProductId;
	
	/**
	 * 当前产品
	 */
	Product currProduct;
	ItemBinder productBinder;		// 产品（分为正常产品和壹元购产品）
	ItemBinder buyHistoryBinder;	// 购买历史项
	
	View vLoading;
	PullToRefreshListView lvProductDetail;
	ProductDetailAdapter adapter;
	/**
	 * Row objects in display order: the Product, then the Integer header marker, then BuyHistory
	 * entries; the adapter holds this same list instance.
	 */
	List<Object> displayObjects;
	
	/**
	 * 正处于刷新状态
	 */
	boolean isRefreshing;
	

	/**
	 * These values double as adapter view types, so they must stay within 0 to VIEW_TYPE_MAX - 1.
	 */
	final int VIEW_TYPE_ONEYUAN_PRODUCT = 0;		// Product(oneyuan)
	final int VIEW_TYPE_NORMAL_PRODUCT = 1;			// Product(normal)
	final int VIEW_TYPE_BUY_HISTORY_HEADER = 2;		// Integer
	final int VIEW_TYPE_BUY_HISTORY = 3;			// BuyHistory
	final int VIEW_TYPE_MAX = 4;					// 总个数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_product_detail);
		
		App.get().inject(this);
		onCreate();
		onAttach();
	}
	
	private void onCreate() {
		currProductId = getIntent().getExtras().getString(EXTRAS_PRODUCT_ID);
		Logger.check(currProductId != null, "currProductId == null");
		
		// Clearing the topic first leaves exactly one handler, even if another instance registered
		// one earlier.
		this.messageService.removeAllHandlers("msg://product_detail_info_loaded");
		this.messageService.addHandler("msg://product_detail_info_loaded", new IMessageHandler() {

			@Override
			public void process(Object sender, Message msg) {
				modifyVisiblity(true);
				lvProductDetail.onRefreshComplete();	// 通知停止刷新
				// A null message data means success, with the payload in sender; otherwise the
				// data is an error text shown as a toast.
				if (msg.getData() == null) {
					currProduct = (Product)sender;
					// Passing null histories rebuilds the list with the product alone until its
					// history arrives.
					onRefreshCompleted(true, null);
					dataService.loadProductBuyHistory(currProductId);
				} else {
					GlobalHelper.popupToast((String)msg.getData());
				}
	        }
		});
		
		this.messageService.removeAllHandlers("msg://product_detail_buy_histories_loaded");
		this.messageService.addHandler("msg://product_detail_buy_histories_loaded", new IMessageHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void process(Object sender, Message msg) {
				if (msg.getData() == null) {
					List<BuyHistory> buyHistories = (List<BuyHistory>)sender;
					onRefreshCompleted(true, buyHistories);
				} else {
					GlobalHelper.popupToast((String)msg.getData());
				}
	        }
		});
		
		this.messageService.removeAllHandlers("msg://product_detail_buy_histories_refreshed");
		this.messageService.addHandler("msg://product_detail_buy_histories_refreshed", new IMessageHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void process(Object sender, Message msg) {
				// Clearing the flag lets the next last-item event request another page, whether
				// this one succeeded or not.
				isRefreshing = false;
				if (msg.getData() == null) {
					List<BuyHistory> buyHistories = (List<BuyHistory>)sender;
					onRefreshCompleted(false, buyHistories);
				} else {
					GlobalHelper.popupToast((String)msg.getData());
				}
	        }
		});
	}
	
	/**
	 * Rebuilds or extends displayObjects and refreshes the list; with clearSource, a product plus
	 * 3 histories gives [product, 2, h1, h2, h3], and an empty list gives just [product] with no
	 * header.
	 */
	private void onRefreshCompleted(boolean clearSource, List<BuyHistory> buyHistories) {
		if (displayObjects == null) {
			displayObjects = new ArrayList<Object>();
		}

		if (clearSource) {
			displayObjects.clear();
			displayObjects.add(currProduct);
			if (buyHistories != null && !buyHistories.isEmpty()) {
				displayObjects.add(VIEW_TYPE_BUY_HISTORY_HEADER);
				displayObjects.addAll(buyHistories);
			}
		} else if (buyHistories != null) {
			// Paged results are appended, so 3 rows plus 2 new histories give 5 rows.
			displayObjects.addAll(buyHistories);
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ProductDetailAdapter(displayObjects);
			// The adapter is created once over the same list, so later changes only need
			// notifyDataSetChanged.
			lvProductDetail.getRefreshableView().setAdapter(adapter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handlers go with it.
		this.messageService.removeAllHandlers("msg://product_detail_info_loaded");
		this.messageService.removeAllHandlers("msg://product_detail_buy_histories_loaded");
		this.messageService.removeAllHandlers("msg://product_detail_buy_histories_refreshed");
	}
	
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_product_detail);
		
		this.lvProductDetail = ViewHolder.get(this, R.id.ptrlvProductDetail).getView();
		
		this.vLoading = ViewHolder.get(this, R.id.llLoadingContainer).getView();
		
		this.lvProductDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads the product info, which in turn reloads the history and
				// rebuilds the list from scratch.
				dataService.loadProductDetailInfo(currProductId);
				isRefreshing = false;
            }
        });
		
		this.lvProductDetail.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The oid of the last shown history is the paging key; if the last row is the
				// product or the header, nothing is requested.
				Object obj = displayObjects.get(displayObjects.size() - 1);
				if (obj instanceof BuyHistory) {
					// The flag blocks a second request while one page is still pending.
					if (!isRefreshing) {
						isRefreshing = true;
						dataService.refreshProductDetailBuyHistories(currProductId, ((BuyHistory)obj).getOid());
					}
				}
			}
		});
		
		// 初始化
		modifyVisiblity(false);
		dataService.loadProductDetailInfo(currProductId);
	}
	
	/**
	 * 更改控件的可见性
	 * @param contentShow   列表是否显示
	 */
	private void modifyVisiblity(boolean contentShow) {
		// Visibility is only changed when it differs from the requested state.
		if (contentShow) {
			if (lvProductDetail.getVisibility() == View.GONE) {
				lvProductDetail.setVisibility(View.VISIBLE);
				
			}
			if (vLoading.getVisibility() == View.VISIBLE) {
				vLoading.setVisibility(View.GONE);
			}
		} else {
			if (lvProductDetail.getVisibility() == View.VISIBLE) {
				lvProductDetail.setVisibility(View.GONE);
			}
			if (vLoading.getVisibility() == View.GONE) {
				vLoading.setVisibility(View.VISIBLE);
			}
		}
	}
	
	class ProductDetailAdapter extends BaseAdapter {
		private List<Object> sources;
		
		public ProductDetailAdapter(List<Object> displayObjects) {
			this.sources = displayObjects;
		}
		
		@Override
        public int getCount() {
			return sources.size();
        }
		
		@Override
        public Object getItem(int position) {
			return sources.get(position);
        }

		@Override
        public long getItemId(int position) {
			return position;
        }

		@Override
		public int getItemViewType(int position) {
			int type = VIEW_TYPE_NORMAL_PRODUCT;
			Object obj = getItem(position);
			if (obj instanceof Integer) {
				type = (Integer)obj;
			} else if (obj instanceof Product) {
				Product product = (Product)obj;
				type = product.getProductType() == Product.TYPE_ONE_YUAN ? VIEW_TYPE_ONEYUAN_PRODUCT : VIEW_TYPE_NORMAL_PRODUCT;
			} else {
				type = VIEW_TYPE_BUY_HISTORY;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_MAX;
		}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			switch (viewType) {
				case VIEW_TYPE_ONEYUAN_PRODUCT:
				case VIEW_TYPE_NORMAL_PRODUCT: {
					Product product = (Product)getItem(position);
					// The product binder is made lazily, picked from the type of the first product
					// it draws, and then reused.
					if (productBinder == null) {
						if (product.getProductType() == Product.TYPE_ONE_YUAN) {
							productBinder = BinderFactory.createOneyuanProductDetailBinder(ProductDetailActivity.this);
						} else {
							productBinder = BinderFactory.createNormalProductDetailBinder(ProductDetailActivity.this);
						}
					}
					convertView = productBinder.onCreateItemView(convertView, getItem(position), parent);
				}
				break;
				case VIEW_TYPE_BUY_HISTORY_HEADER:
					// The header has no data to bind, so a recycled header view is returned as is.
					if (convertView == null) {
						convertView = ViewHolder.create(parent.getContext(), R.layout.item_list_buy_history_header).getView();
					}
					break;
				case VIEW_TYPE_BUY_HISTORY:
					if (buyHistoryBinder == null) {
						buyHistoryBinder =  BinderFactory.createBuyHistoryItemBinder();
					}
					convertView = buyHistoryBinder.onCreateItemView(convertView, getItem(position), parent);
					break;
			}
	        return convertView;
        }
	}
	
}
