/*
 * Lists the details of one zone, chosen by id and name from the intent extras, with pull-down
 * reload and paging when the last row becomes visible. The data service holds the details. Each
 * reply rebuilds displayObjects from dataService.getMyZoneDetails() and appends one Integer marker
 * row that the adapter draws as a loading, retry or loaded-all footer. isRefreshing keeps page
 * requests from overlapping, and isLoadedAll stops paging. Tapping a detail opens
 * ZoneCommentActivity with that detail as JSON and the image flag for this zone.
 */
package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.ZoneDetail;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.App;
import com.momock.binder.ItemBinder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IImageService;
import com.momock.service.IMessageService;
import com.momock.util.GsonHelper;
import com.momock.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ZoneDetailActivity extends BaseActivity {

	public static final String EXTRAS_ZONE_NAME = "extras://zone_name";
	public static final String EXTRAS_ZONE_ID = "extras://zone_id";
	@Inject
	IMessageService messageService;
	@Inject
	IImageService imageService;
	@Inject
	IDataService dataService;
	
	String zoneName;
	/**
	 * getInt yields 0 when the extra is absent.
	 */
	int zoneId;
	boolean isRefreshing;
	boolean isLoadedAll;
	
	List<Object> displayObjects;
	PullToRefreshListView plvMyZoneDetails;
	View vLoadingTip;

	ItemBinder zoneDetailBinder;
	
	MyZoneDetailsAdapter detailsAdapter;
	
	/**
	 * These values are both the adapter's view types and the Integer markers stored in
	 * displayObjects; VIEW_TYPE_MAX is the type count.
	 */
	final int VIEW_TYPE_MYZONE_DETAIL = 0;
	final int VIEW_TYPE_REFRESHING = 1;
	final int VIEW_TYPE_REFRESH_FAIL = 2;
	final int VIEW_TYPE_REFRESH_ALL = 3;
	final int VIEW_TYPE_MAX = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myzone_detail);
		App.get().inject(this);
		getIntentData();
		onCreate();
		onAttach();
	}

	private void getIntentData() {
		zoneName = getIntent().getExtras().getString(EXTRAS_ZONE_NAME);
		zoneId = getIntent().getExtras().getInt(EXTRAS_ZONE_ID);
		// Without a name the screen is closed.
		if (zoneName == null) {
			Logger.error("zoneName must not be null");
			finish();
		}
	}

	private void onCreate() {
		messageService.removeAllHandlers("msg://my_zone_details_loaded");
		messageService.addHandler("msg://my_zone_details_loaded",
				new IMessageHandler() {

					@Override
					public void process(Object sender, Message msg) {
						// The first reply reveals the list and hides the loading view that
						// onAttach showed.
						if (plvMyZoneDetails.getVisibility() == View.GONE) {
							plvMyZoneDetails.setVisibility(View.VISIBLE);
						}
						if (vLoadingTip.getVisibility() == View.VISIBLE) {
							vLoadingTip.setVisibility(View.GONE);
						}
						plvMyZoneDetails.onRefreshComplete();
						// An error text becomes a centered empty view; displayObjects is left as
						// it was.
						if (msg.getData() != null) {
							TextView emptyView = new TextView(App.get());
							emptyView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
							emptyView.setTextColor(getResources().getColor(R.color.text_color_dark_gary));
							emptyView.setSingleLine(false);
							emptyView.setGravity(Gravity.CENTER);
							emptyView.setPadding(20, 10, 20, 10);
							emptyView.setText((String) msg.getData());
							plvMyZoneDetails.setEmptyView(emptyView);
						} else {
							// Fewer than 10 details (say 6) marks the list complete, so the footer
							// becomes the loaded-all tip; a full page opens paging again.
							isLoadedAll = false;
							if(dataService.getMyZoneDetails().size()<10){
								isLoadedAll = true;
							}
							onRefreshCompleted(false);
						}
					}
				});

		messageService
				.removeAllHandlers("msg://my_zone_details_refreshed");
		messageService.addHandler("msg://my_zone_details_refreshed",
				new IMessageHandler() {

					@Override
					public void process(Object sender, Message msg) {
						// The in-flight flag is cleared on both outcomes; a failure turns the
						// footer into the retry row.
						isRefreshing = false;
						if (msg.getData() != null) {
							onRefreshCompleted(true);
						} else {
							onRefreshCompleted(false);
						}
					}
				});
	}
	
	private void onRefreshCompleted(boolean failRefresh) {
		
		// The list is created once and handed to the adapter, so later calls refill it in place.
		// For example, 12 details not yet all loaded give 13 rows, the last being the marker 1 for
		// the loading footer.
		if (displayObjects == null) {
			displayObjects = new ArrayList<Object>();
		}
		displayObjects.clear();
		displayObjects.addAll(dataService.getMyZoneDetails());

		if (isLoadedAll) {
			// The int is autoboxed to Integer, which getItemViewType returns as the row type.
			displayObjects.add(VIEW_TYPE_REFRESH_ALL);
		} else {
			if(failRefresh){
				displayObjects.add(VIEW_TYPE_REFRESH_FAIL);
			}else{
				displayObjects.add(VIEW_TYPE_REFRESHING);
			}
		}

		if (detailsAdapter == null) {
			detailsAdapter = new MyZoneDetailsAdapter(displayObjects);
			plvMyZoneDetails.setAdapter(detailsAdapter);
		} else {
			detailsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handlers go with it.
		messageService.removeAllHandlers("msg://my_zone_details_loaded");
		messageService.removeAllHandlers("msg://my_zone_details_refreshed");
	}

	private void onAttach() {

		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, zoneName);

		// The views are looked up here, before the first load request, so the handlers find them
		// set.
		plvMyZoneDetails = ViewHolder.get(this,
				R.id.ptrlvZoneDetail).getView();
		vLoadingTip = ViewHolder.get(this, R.id.llLoadingContainer).getView();

		plvMyZoneDetails.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				dataService.loadMyZoneDetails(zoneId);
			}
		});

		plvMyZoneDetails
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (!isRefreshing && !isLoadedAll) {
							isRefreshing = true;
							// The last shown detail's oid is the paging cursor.
							dataService.refreshMyZoneDetails(zoneId,
									getLastDetailId());
						}
					}
				});

		plvMyZoneDetails.setVisibility(View.GONE);
		vLoadingTip.setVisibility(View.VISIBLE);
		dataService.loadMyZoneDetails(zoneId);
	}

	/**
	 * Walks backwards past the trailing marker to the last ZoneDetail, and returns null when there
	 * is no list or no detail.
	 */
	private String getLastDetailId() {
		if (displayObjects == null || displayObjects.isEmpty()) {
			return null;
		} else {
			for (int i = displayObjects.size() - 1; i >= 0; i--) {
				Object lastObj = displayObjects.get(i);
				if (lastObj instanceof ZoneDetail)
					return ((ZoneDetail) lastObj).getOid();
			}
		}
		return null;
	}

	
	// zones whose details are shown with the image binder
	private boolean showOnlyImage(){
		return zoneId == 1 || zoneId == 3 || zoneId == 7;
	}
	
	private ItemBinder getZoneDetailItemBinder() {
		if (zoneDetailBinder == null) {
			if (showOnlyImage()) {
				zoneDetailBinder = BinderFactory.createZoneDetailImageBinder(
						this, true);
			} else {
				zoneDetailBinder = BinderFactory.createZoneDetailTextBinder(
						this, true);
			}
		}
		return zoneDetailBinder;
	}

	
	class MyZoneDetailsAdapter extends BaseAdapter {

		List<Object> dataSource;

		public MyZoneDetailsAdapter(List<Object> dataSource) {
			this.dataSource = dataSource;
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
			Object obj = getItem(position);
			// An Integer row uses its own value as its type; any other item is a detail row.
			return obj instanceof Integer ? (Integer) obj : VIEW_TYPE_MYZONE_DETAIL;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_MAX;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			final Object item = getItem(position);
			View view;
			switch (viewType) {
			case VIEW_TYPE_MYZONE_DETAIL:
				view = getZoneDetailItemBinder().onCreateItemView(convertView,
						item, parent);
				// The listener is set on every bind so the captured item matches the row now
				// shown.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ZoneDetail zoneDetail = (ZoneDetail) item;
						Bundle extras = new Bundle();
						extras.putString(
								ZoneCommentActivity.EXTRA_SERIAL_ZONE_DETAIL,
								GsonHelper.toJson(zoneDetail));
						extras.putBoolean(ZoneCommentActivity.EXTRA_ONLY_IMAGE,
								showOnlyImage());
						ActivityHelper.startActivity(ZoneDetailActivity.this,
								ZoneCommentActivity.class, extras);
					}
				});
				break;
			case VIEW_TYPE_REFRESH_ALL:
				// A recycled view of this type already has the tip layout, so it is reused as is.
				if(convertView == null){
					convertView = ViewHolder.create(parent.getContext(), R.layout.item_list_loaded_all_tip).getView();
				}
				view = convertView;
				break;
			case VIEW_TYPE_REFRESHING:
			case VIEW_TYPE_REFRESH_FAIL:
				if(convertView == null){
					convertView = ViewHolder.create(parent.getContext(), R.layout.item_list_refreshing_tip).getView();
				}
				ProgressBar pbRefreshing = ViewHolder.get(convertView, R.id.pbRefreshing).getView();
				TextView tvRefreshingTip = ViewHolder.get(convertView, R.id.tvRefreshingTip).getView();
				if(viewType == VIEW_TYPE_REFRESHING){
					pbRefreshing.setVisibility(View.VISIBLE);
					tvRefreshingTip.setVisibility(View.VISIBLE);
					tvRefreshingTip.setText(R.string.list_loading_tip);
					// Loading and failed rows share one layout, so a recycled view may still carry
					// the retry listener; it is removed here.
					convertView.setOnClickListener(null);
				}else{ //Refresh Fail
					pbRefreshing.setVisibility(View.GONE);
					tvRefreshingTip.setVisibility(View.VISIBLE);
					tvRefreshingTip.setText(R.string.list_loaded_fail_tip);
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A retry first redraws the footer as loading, then asks for the next
							// page unless a request is already in flight.
							onRefreshCompleted(false);
							if(!isRefreshing){
								isRefreshing = true;
								dataService.refreshMyZoneDetails(zoneId, getLastDetailId());
							}
						}
					});
				}
				view = convertView;
				break;
			default:
				view = convertView;
			}
			return view;
		}
	}
}
