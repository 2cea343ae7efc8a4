package cn.pelbetra.app.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.activity.CreateShowActivity;
import cn.pelbetra.app.activity.LoginActivity;
import cn.pelbetra.app.oulets.HomeTabPlug;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IProfileService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.GlobalHelper;
import cn.pelbetra.app.widgets.RefreshStateListFooter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.Case;
import com.momock.app.ICase;
import com.momock.binder.container.ListViewBinder;
import com.momock.holder.FragmentHolder;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class HomeGlobalShowCase extends Case<Fragment> {
	@Inject
	IDataService dataService;
	@Inject
	IMessageService messageService;
	@Inject
	IProfileService profileService;

	PullToRefreshListView lvShows;
	ListViewBinder lvShowsBinder;
	View vLoading;
	/**
	 * True once the data service is judged to have no further pages; the last-item listener then
	 * only shows the finished footer and requests nothing.
	 */
	boolean refreshAll;
	RefreshStateListFooter refreshStateFooter;
	/**
	 * Set while a page request from the last-item listener is pending, so scrolling to the end
	 * again does not send a duplicate request.
	 */
	boolean refreshing;

	HomeTabPlug self = new HomeTabPlug(R.drawable.tab_home_myshow,
			R.drawable.tab_home_myshow_sel, R.string.tab_home_myshow,
			FragmentHolder.create(R.layout.case_home_myshow, this), HomeTabPlug.TYPE_HOME_MYSHOW);

	public HomeGlobalShowCase(ICase<?> parent) {
		super(parent);
	}

	@Override
	public void onCreate() {
		getOutlet("outlet://home").addPlug(self);
		messageService.addHandler("msg://global_shows_loaded",
				new IMessageHandler() {

					@Override
					public void process(Object sender, Message msg) {
						// The handlers are registered once in onCreate and outlive any attached
						// fragment, so they return early when no views are bound.
						if (!isAttached())
							return;
						lvShows.onRefreshComplete();
						modifyVisiblity(true);
						if (msg.getData() == null) {
							// A first page shorter than 10 items is taken as the whole list: for 7
							// items, refreshAll becomes true and the footer shows finished at
							// once.
							if (dataService.getGlobalShows().getItemCount() < 10) {
								refreshAll = true;
								refreshStateFooter.performLoadFinish();
							}
							getLvShowsBinder().bind(
									lvShows.getRefreshableView(),
									dataService.getGlobalShows());
						} else {
							// A non-null message payload is an error text, which is shown as a
							// toast while the current list stays bound.
							GlobalHelper.popupToast((String) msg.getData());
						}

					}
				});
		messageService.addHandler("msg://global_shows_refreshed",
				new IMessageHandler() {
					@Override
					public void process(Object sender, Message msg) {
						// Cleared before the attach check, so a reply that arrives while detached
						// still lets the next scroll request a page.
						refreshing = false;
						if (!isAttached())
							return;
						if (msg.getData() == null) {
							// A successful reply with a non-null sender marks the end of paging;
							// with a null sender, paging stays open for the next scroll.
							if (sender != null) {
								refreshAll = true;
								refreshStateFooter.performLoadFinish();
							}
						} else {
							// After an error, refreshAll is unchanged and refreshing is false, so
							// reaching the last item again retries the same page request.
							refreshStateFooter.performLoadError();
						}
					}
				});
	}

	@Override
	public void onAttach(Fragment target) {
		final WeakReference<Fragment> targetRef = new WeakReference<Fragment>(
				target);
		lvShows = ViewHolder.get(targetRef.get(),
				R.id.ptrlvShows).getView();
		vLoading = ViewHolder.get(targetRef.get(), R.id.llLoadingContainer)
				.getView();
		refreshStateFooter = new RefreshStateListFooter(targetRef.get()
				.getActivity());
		// The footer goes on the inner ListView because the pull-to-refresh wrapper itself is not
		// the list.
		lvShows.getRefreshableView().addFooterView(refreshStateFooter);
		lvShows.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshAll = false;
				refreshing = false;
				dataService.loadGlobalShows();
			}

		});

		lvShows.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (!refreshing) {
					refreshing = true;
					if (!refreshAll) {
						refreshStateFooter.performLoading();
						dataService.refreshGlobalShows();
					} else {
						refreshStateFooter.performLoadFinish();
						// Nothing was requested, so the flag is cleared at once rather than
						// waiting for a refreshed message.
						refreshing = false;
					}
				}
			}
		});
		modifyVisiblity(false);
		// The reload restarts paging, as a pull does.
		refreshAll = false;
		dataService.loadGlobalShows();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItemCompat.setShowAsAction(
				menu.add(TextHolder.get(R.string.titlebar_button_action_show).getText()),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onOptionsMenuClicked(MenuItem item) {
		// The action item is matched by its title text, the same string onCreateOptionsMenu gave
		// it; any other item goes to the base class.
		if (item.getTitle() != null
				&& item.getTitle().equals(
						TextHolder.get(R.string.titlebar_button_action_show)
								.getText())) {
			if (profileService.isSigIn()) {
				ActivityHelper.startActivity(getAttachedObject().getActivity(),
						CreateShowActivity.class);
			} else {
				ActivityHelper.startActivity(getAttachedObject().getActivity(),
						LoginActivity.class);
			}
		} else
			super.onOptionsMenuClicked(item);
	}

	private ListViewBinder getLvShowsBinder() {
		if (lvShowsBinder == null) {
			// Built on first use because it needs the attached fragment's activity, then reused
			// for every later bind.
			lvShowsBinder = new ListViewBinder(
					BinderFactory.createGlobalShowBinder(getAttachedObject()
							.getActivity()));
		}
		return lvShowsBinder;
	}

	/**
	 * true shows the list and hides the loading view; false does the reverse. Each view changes
	 * only from the opposite state, so a view set to INVISIBLE is left as it is.
	 */
	private void modifyVisiblity(boolean contentShow) {
		if (contentShow) {
			if (lvShows.getVisibility() == View.GONE) {
				lvShows.setVisibility(View.VISIBLE);
			}
			if (vLoading.getVisibility() == View.VISIBLE) {
				vLoading.setVisibility(View.GONE);
			}
		} else {
			if (lvShows.getVisibility() == View.VISIBLE) {
				lvShows.setVisibility(View.GONE);
			}
			if (vLoading.getVisibility() == View.GONE) {
				vLoading.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivate() {
		ActivityHelper.showTitleBarCenterTitle(
				(ActionBarActivity) getAttachedObject().getActivity(),
				R.string.titlebar_home_myshow);
	}

	@Override
	public void run(Object... args) {
		getOutlet("outlet://home").setActivePlug(self);
	}
}
