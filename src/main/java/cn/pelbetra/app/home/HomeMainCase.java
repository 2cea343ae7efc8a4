package cn.pelbetra.app.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import cn.pelbetra.app.R;
import cn.pelbetra.app.activity.GeneralWebViewActivity;
import cn.pelbetra.app.activity.ProductDetailActivity;
import cn.pelbetra.app.activity.SexyCategoryActivity;
import cn.pelbetra.app.activity.SpecialProductsActivity;
import cn.pelbetra.app.models.Banner;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.oulets.HomeTabPlug;
import cn.pelbetra.app.services.IConfigService;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.CountTimer;
import cn.pelbetra.app.utils.GlobalHelper;
import cn.pelbetra.app.widgets.CircleIndexIndicator;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.Case;
import com.momock.app.ICase;
import com.momock.binder.ItemBinder;
import com.momock.binder.container.ViewPagerBinder;
import com.momock.event.EventArgs;
import com.momock.event.IEventHandler;
import com.momock.event.ItemEventArgs;
import com.momock.holder.FragmentHolder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IImageService;
import com.momock.service.IMessageService;
import com.momock.util.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HomeMainCase extends Case<Fragment> {
	@Inject
	IImageService imageService;
	@Inject
	IDataService dataService;
	@Inject
	IConfigService configService;
	@Inject
	IMessageService messageService;

	/**
	 * Created lazily in getView with the attached activity and reused for every row of the same
	 * kind.
	 */
	ItemBinder normalProductBinder;
	ItemBinder oneyuanProductBinder;
	ViewPagerBinder bannersBinder;

	PullToRefreshListView ptrlvHome;
	View vLoadingTip;
	HomeMainAdapter adapter;
	CountTimer switchTimer;
	/**
	 * Ordered rows for the adapter: Integer entries are VIEW_TYPE_* markers, and all other entries
	 * are Product items.
	 */
	List<Object> displayDataSources;
	/**
	 * Held weakly so the timer's handler does not keep a detached pager reachable; the tick
	 * handler skips the tick once the reference is cleared.
	 */
	WeakReference<ViewPager> viewpagerRef;
	HomeTabPlug self = new HomeTabPlug(R.drawable.tab_home_main,
			R.drawable.tab_home_main_sel, R.string.tab_home_main,
			FragmentHolder.create(R.layout.case_home_main, this), HomeTabPlug.TYPE_HOME_MAIN);

	final int VIEW_TYPE_BANNERS = 0;
	final int VIEW_TYPE_SHORTCUTS = 1;
	final int VIEW_TYPE_ONEYUAN_PRODUCT = 2;
	final int VIEW_TYPE_COMPLETED_TIP = 3;
	final int VIEW_TYPE_NORMAL_PRODUCT = 4;
	/**
	 * Row type count returned by getViewTypeCount; it must stay greater than every VIEW_TYPE_*
	 * value, since the marker values 0 to 4 are used as view types directly.
	 */
	final int VIEW_TYPE_MAX = 5;

	public HomeMainCase(ICase<?> parent) {
		super(parent);
	}

	@Override
	public void onCreate() {
		getOutlet("outlet://home").addPlug(self);
		// Setting the plug active here makes this the tab shown first in the home outlet.
		getOutlet("outlet://home").setActivePlug(self);
		messageService.addHandler("msg://recommend_products_loaded",
				new IMessageHandler() {

					@Override
					public void process(Object sender, Message msg) {
						// The handler lives from onCreate on, so it ignores replies that come
						// while no fragment is attached and the views are unset.
						if (!isAttached())
							return;
						if (ptrlvHome.getVisibility() != View.VISIBLE) {
							ptrlvHome.setVisibility(View.VISIBLE);
							vLoadingTip.setVisibility(View.GONE);
						}
						ptrlvHome.onRefreshComplete();
						// A non-null payload is an error text; the current adapter and rows stay
						// as they were.
						if (msg.getData() != null) {
							GlobalHelper.popupToast((String) msg.getData());
						} else {
							onReConstructDisplayDatas();
							// A new adapter is built on each successful load, so the list never
							// holds a mix of old and new rows.
							adapter = new HomeMainAdapter(displayDataSources);
							ptrlvHome.setAdapter(adapter);
						}
					}
				});
	}

	@Override
	public void onAttach(Fragment target) {
		final WeakReference<Fragment> targetRef = new WeakReference<Fragment>(
				target);
		ptrlvHome = ViewHolder.get(targetRef.get(),
				R.id.ptrlvHome).getView();
		vLoadingTip = ViewHolder.get(targetRef.get(), R.id.llLoadingContainer)
				.getView();
		ptrlvHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshDatas();
			}

		});

		vLoadingTip.setVisibility(View.VISIBLE);
		ptrlvHome.setVisibility(View.GONE);
		// The same two requests serve the first load and every pull; only the product message is
		// handled, so banners are read from the service when it arrives.
		onRefreshDatas();
	}

	private void onRefreshDatas() {
		dataService.loadBanners();
		dataService.loadRecommendProducts();
	}

	private void onReConstructDisplayDatas() {
		// Example: with no banners and three products the list becomes [VIEW_TYPE_SHORTCUTS, p0,
		// p1, p2, VIEW_TYPE_COMPLETED_TIP]; a non-empty banner list puts VIEW_TYPE_BANNERS in
		// front.
		displayDataSources = new ArrayList<Object>();
		if (dataService.getBanners() != null
				&& dataService.getBanners().getItemCount() > 0) {
			displayDataSources.add(VIEW_TYPE_BANNERS);
		}
		displayDataSources.add(VIEW_TYPE_SHORTCUTS);
		if (dataService.getRecommendProducts() != null
				&& dataService.getRecommendProducts().getItemCount() > 0) {
			for (int i = 0; i < dataService.getRecommendProducts()
					.getItemCount(); i++) {
				displayDataSources.add(dataService.getRecommendProducts()
						.getItem(i));
			}

		}
		displayDataSources.add(VIEW_TYPE_COMPLETED_TIP);
	}

	private ViewPagerBinder getBannersBinder() {
		if (bannersBinder == null) {
			// Maps each banner's "img" to ivBanner and its "title" to tvBannerDesc.
			ItemBinder binder = new ItemBinder(R.layout.item_viewpager_banner,
					new int[] { R.id.ivBanner, R.id.tvBannerDesc },
					new String[] { "img", "title" });
			bannersBinder = new ViewPagerBinder(binder);
			bannersBinder
					.getItemClickedEvent()
					.addEventHandler(new IEventHandler<ItemEventArgs>() {
						@Override
						public void process(Object sender, ItemEventArgs args) {
							Banner banner = (Banner) args.getItem();
							// Type 0 opens the banner URL in a web view and type 1 opens the
							// product detail screen for its pid; other types do nothing.
							switch (banner.getType()) {
							case 0:
								Bundle extras = new Bundle();
								extras.putString("extra://curr_url",
										banner.getUrl());
								ActivityHelper.startActivity(
										getAttachedObject().getActivity(),
										GeneralWebViewActivity.class, extras);
								break;
							case 1:
								extras = new Bundle();
								extras.putString("extras://product_id",
										banner.getPid());
								ActivityHelper.startActivity(
										getAttachedObject().getActivity(),
										ProductDetailActivity.class, extras);
								break;
							}
						}
					});
		}
		return bannersBinder;
	}

	@Override
	public void onActivate() {
		ActivityHelper.showTitleBarCenterTitle(
				(ActionBarActivity) getAttachedObject().getActivity(),
				R.string.titlebar_home_main);
	}

	@Override
	public void run(Object... args) {
		getOutlet("outlet://home").setActivePlug(self);
	}

	public void setViewPagerAutoSwitch(ViewPager viewpager) {
		// getView binds the banner row again on each redraw, so a repeat call for the same pager
		// returns here and leaves the running timer as it is.
		if (viewpagerRef != null && viewpagerRef.get() == viewpager)
			return;
		// The pager's private scroller is swapped by reflection for one that always scrolls over
		// 400 ms with an accelerating curve. If this fails, the error is only logged and the timer
		// below is still set up.
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(viewpager, new Scroller(viewpager.getContext(),
					new AccelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx,
						int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, 400);
				}
			});
		} catch (Exception e) {
			Logger.error(e);
		}
		viewpagerRef = new WeakReference<ViewPager>(viewpager);
		// Any timer for an earlier pager is cancelled first, so at most one timer started here is
		// left running.
		if (switchTimer != null) {
			switchTimer.cancel();
		}
		// The timer is built with Long.MAX_VALUE and 4000, and its tick handler does the
		// switching.
		switchTimer = new CountTimer(Long.MAX_VALUE, 4000);
		switchTimer.getOnTickEvent().addEventHandler(
				new IEventHandler<EventArgs>() {
					@Override
					public void process(Object sender, EventArgs args) {
						if (!isAttached())
							return;
						final ViewPager vp = viewpagerRef.get();
						// A tick is skipped with no pager, no adapter yet, or while the user is
						// dragging a banner.
						if (vp == null || vp.getAdapter() == null
								|| getBannersBinder().isDragging())
							return;
						// The pages wrap: with three banners the pager goes 0, 1, 2 and then back
						// to 0.
						if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1) {
							vp.setCurrentItem(0, true);
						} else {
							vp.setCurrentItem(vp.getCurrentItem() + 1, true);
						}
					}
				});
		switchTimer.start();
	}

	class HomeMainAdapter extends BaseAdapter {
		List<Object> dataSource;

		/**
		 * Holds the given list itself; onReConstructDisplayDatas builds a new list and a new
		 * adapter on each load instead of changing this one.
		 */
		public HomeMainAdapter(List<Object> datas) {
			dataSource = datas;
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Integer markers return their own value; a Product of type 1 maps to
			// VIEW_TYPE_ONEYUAN_PRODUCT and type 2, or any other, to VIEW_TYPE_NORMAL_PRODUCT.
			int returnType = 1;
			Object obj = getItem(position);
			if (obj instanceof Integer) {
				returnType = (Integer) obj;
			} else {
				Product product = (Product) obj;
				if (product.getProductType() == Product.TYPE_ONE_YUAN) {
					returnType = VIEW_TYPE_ONEYUAN_PRODUCT;
				} else if (product.getProductType() == Product.TYPE_FULL_PRICE) {
					returnType = VIEW_TYPE_NORMAL_PRODUCT;
				} else {
					returnType = VIEW_TYPE_NORMAL_PRODUCT;
				}
			}
			return returnType;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_MAX;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			switch (viewType) {
			// Android reuses a convertView only for rows of the same view type, so a non-null one
			// here already has the layout for this case.
			case VIEW_TYPE_BANNERS:
				if (convertView == null)
					convertView = ViewHolder.create(
							HomeMainCase.this.getAttachedObject().getActivity(),
							R.layout.item_list_banners).getView();
				final ViewPager vpBanners = ViewHolder.get(
						convertView, R.id.vpBanners).getView();
				CircleIndexIndicator ciiIndicator = ViewHolder
						.get(convertView, R.id.ciiIndicator).getView();
				// The binder is bound again on each call so the pager shows the service's current
				// banners after a reload.
				getBannersBinder().bind(vpBanners,
						dataService.getBanners(), ciiIndicator, true);
				setViewPagerAutoSwitch(vpBanners);
				break;
			case VIEW_TYPE_SHORTCUTS:
				if (convertView == null)
					convertView = ViewHolder.create(
							HomeMainCase.this.getAttachedObject().getActivity(),
							R.layout.item_list_shortcuts).getView();
				View rlNineYuanShortcut = ViewHolder
						.get(convertView, R.id.rlNineYuanShortcut).getView();
				// Click listeners are set again on every call, so reused rows keep working without
				// any state of their own.
				rlNineYuanShortcut.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityHelper.startActivity(getAttachedObject()
								.getActivity(), SpecialProductsActivity.class);
					}
				});
				View rlSexyShortcut = ViewHolder.get(convertView,
						R.id.rlSexyShortcut).getView();
				rlSexyShortcut.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityHelper.startActivity(getAttachedObject()
								.getActivity(), SexyCategoryActivity.class);
					}
				});
				View rlMoreRecommendButton = ViewHolder.get(convertView,
						R.id.rlMoreRecommendButton).getView();
				rlMoreRecommendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Runs the discover case, which makes its own tab the active one in the
						// home outlet.
						getCase(HomeDiscoverCase.class.getName()).run();
					}
				});
				break;
			case VIEW_TYPE_ONEYUAN_PRODUCT:
				if (oneyuanProductBinder == null)
					oneyuanProductBinder = BinderFactory
							.createProductBinder(HomeMainCase.this
									.getAttachedObject().getActivity());
				// The binder may reuse convertView or return a new view; the returned view becomes
				// the row, so the click listener is set on that view.
				View v = oneyuanProductBinder.onCreateItemView(convertView,
						getItem(position), parent);
				// Taken per call, so a reused row opens the product now in this position, not the
				// one it showed before.
				final Product product = (Product) getItem(position);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("extras://product_id", product.getPid());
						ActivityHelper.startActivity(getAttachedObject()
								.getActivity(), ProductDetailActivity.class,
								extras);
					}
				});
				convertView = v;
				break;
			case VIEW_TYPE_COMPLETED_TIP:
				// The tip row has no data to bind, so a reused view is returned unchanged.
				if (convertView == null)
					convertView = ViewHolder.create(
							HomeMainCase.this.getAttachedObject().getActivity(),
							R.layout.item_list_loaded_all_tip).getView();
				break;
			case VIEW_TYPE_NORMAL_PRODUCT:
				if (normalProductBinder == null)
					normalProductBinder = BinderFactory
							.createNormalProductBinder(HomeMainCase.this
									.getAttachedObject().getActivity());
				// Same flow as the one-yuan row, with the normal-product binder.
				v = normalProductBinder.onCreateItemView(convertView,
						getItem(position), parent);
				final Product normalProduct = (Product) getItem(position);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("extras://product_id",
								normalProduct.getPid());
						ActivityHelper.startActivity(getAttachedObject()
								.getActivity(), ProductDetailActivity.class,
								extras);
					}
				});
				convertView = v;
				break;
			}
			return convertView;
		}
	}
}
