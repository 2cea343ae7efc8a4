/*
 * Checks the home screen and its tabs under Robolectric against the shop server from AppTestBase.
 * Timed behaviour such as the splash delay and banner auto-advance is driven with idleFor on the
 * main looper. HTTP answers are awaited with waitFor. Views are reached by position through tabBar
 * and frame, so a change to the tab outlet's view tree or to the order of list footers breaks
 * those helpers first. Paging is triggered with lastItemVisible and counted with shownRows, which
 * leaves out header and footer views.
 */
package cn.pelbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelbetra.app.activity.HomeActivity;
import cn.pelbetra.app.activity.SplashActivity;
import cn.pelbetra.app.widgets.CircleIndexIndicator;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

public class HomeTest extends AppTestBase {
	/**
	 * The three arrays are parallel by tab position: the tab's label, the title it puts in the
	 * action bar, and a view id found in that tab's fragment.
	 */
	static final int[] TABS = { R.string.tab_home_main, R.string.tab_home_discover, R.string.tab_home_myzone,
			R.string.tab_home_myshow, R.string.tab_home_self };
	static final int[] TITLES = { R.string.titlebar_home_main, R.string.titlebar_home_discover,
			R.string.titlebar_home_myzone, R.string.titlebar_home_myshow, R.string.titlebar_home_self };
	static final int[] CONTENT = { R.id.ptrlvHome, R.id.flDiscoverContainer, R.id.lvMyZoneSubjects,
			R.id.ptrlvShows, R.id.civSelfIcon };

	@Test
	public void splashOpensHomeAfterTwoSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing has started after 1900 ms and home has started by 2000 ms, which pins the splash
		// delay between those two.
		idleFor(1900);
		assertNull(nextStarted(splash));
		idleFor(100);
		Intent next = started(splash, HomeActivity.class);
		assertTrue(splash.isFinishing());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals(5, tabBar(home.findViewById(R.id.flHomeContainer)).getChildCount());
		assertEquals(home.getString(R.string.titlebar_home_main), title(home));
		TextView title = (TextView) home.getSupportActionBar().getCustomView();
		// The title text must be light, with luminance above 0.5.
		assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
		// The first tab's fragment exists before any tab is clicked.
		assertNotNull(frame(home, R.id.flHomeContainer).getChildAt(0).findViewById(R.id.ptrlvHome));
	}

	@Test
	public void homeTabsShowTheirScreenAndBackAsksToExit() {
		HomeActivity home = start(HomeActivity.class, null);
		ViewGroup bar = tabBar(home.findViewById(R.id.flHomeContainer));
		ViewGroup frame = frame(home, R.id.flHomeContainer);
		// Fragments are added one per tab when it is first shown, so frame child j belongs to tab
		// j and only the clicked one may be visible.
		for (int i = 0; i < 5; i++) {
			bar.getChildAt(i).performClick();
			idle();
			assertEquals(home.getString(TABS[i]), text(bar.getChildAt(i), R.id.tvHomeTab));
			assertEquals(home.getString(TITLES[i]), title(home));
			assertTrue(bar.getChildAt(i).isSelected());
			assertNotNull(frame.getChildAt(i).findViewById(CONTENT[i]));
			// Only children up to i exist yet, so the check stops at i.
			for (int j = 0; j <= i; j++)
				assertEquals(i == j, shown(frame.getChildAt(j)));
		}
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.app_exit_tip), shadowOf(dialog).getMessage().toString());
		// The negative button keeps the screen; the positive one finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeMainShowsBannersShortcutsAndProducts() {
		HomeActivity home = start(HomeActivity.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.ptrlvHome);
		ListView list = ptr.getRefreshableView();
		// rows() is null until the screen sets its adapter with the first data.
		waitFor(() -> rows(list) != null);
		Adapter rows = rows(list);
		// banners 0, shortcuts 1, five recommended products (one-yuan 2, normal 4), completed tip 3
		assertEquals(8, rows.getCount());
		Set<Integer> kinds = new HashSet<>();
		for (int i = 0; i < 8; i++)
			kinds.add(rows.getItemViewType(i));
		// The five view types are exactly 0 to 4, so every row kind named above appears.
		assertEquals(Set.of(0, 1, 2, 3, 4), kinds);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vpBanners);
		CircleIndexIndicator indicator = (CircleIndexIndicator) home.findViewById(R.id.ciiIndicator);
		assertEquals(3, pager.getAdapter().getCount());
		idle();
		// After layout the pager has a height and each banner page fills it.
		assertTrue(pager.getHeight() > 0 && pager.getChildAt(0).getHeight() == pager.getHeight());
		assertEquals(3, indicator.getCount());
		Set<String> opened = new HashSet<>();
		// Only the pages the pager has created are clicked. Between them they open one web page
		// and one product.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			opened.add(opened(home));
		}
		assertEquals(Set.of("GeneralWebViewActivity http://www.shop.example/activity/", "ProductDetailActivity 101"),
				opened);
		// With 3500 ms of looper time still on banner 0 and 500 ms more on banner 1, the
		// auto-advance falls in that window, and the indicator follows the pager.
		idleFor(3500);
		assertEquals(0, pager.getCurrentItem());
		idleFor(500);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, indicator.getCurrentIndex());

		home.findViewById(R.id.rlNineYuanShortcut).performClick();
		assertEquals("SpecialProductsActivity", opened(home));
		home.findViewById(R.id.rlSexyShortcut).performClick();
		assertEquals("SexyCategoryActivity", opened(home));

		// A refresh installs a new adapter object, so comparing it with the old one shows new data
		// arrived. The count stays 8.
		pull(ptr);
		waitFor(() -> rows(list) != rows && !ptr.isRefreshing());
		assertEquals(8, rows(list).getCount());

		// The more-recommend button switches to the discover tab in the same screen instead of
		// starting an activity.
		home.findViewById(R.id.rlMoreRecommendButton).performClick();
		idle();
		assertEquals(home.getString(R.string.titlebar_home_discover), title(home));
		assertTrue(tabBar(home.findViewById(R.id.flHomeContainer)).getChildAt(1).isSelected());
	}

	@Test
	public void discoverPagesBuyingAndShowsCompleted() {
		HomeActivity home = tab(1);
		PullToRefreshListView buying = discoverList(home, 0);
		waitFor(() -> rows(buying.getRefreshableView()) != null);
		// The buying list pages by ten: 10, then 20, then a further call that adds nothing and
		// sets the all-loaded footer.
		assertEquals(10, shownRows(buying));
		// While more pages may follow, the footer shows the loading tip.
		assertEquals(home.getString(R.string.list_loading_tip), footerTip(buying));
		lastItemVisible(buying);
		waitFor(() -> shownRows(buying) == 20);
		lastItemVisible(buying);
		waitFor(() -> home.getString(R.string.list_loaded_all_tip).equals(footerTip(buying)));
		assertEquals(20, shownRows(buying));
		row(buying.getRefreshableView(), 0).performClick();
		assertEquals("ProductDetailActivity 101", opened(home));

		// The discover screen has its own tab bar; its second tab lists completed products.
		tabBar(home.findViewById(R.id.flDiscoverContainer)).getChildAt(1).performClick();
		idle();
		PullToRefreshListView completed = discoverList(home, 1);
		waitFor(() -> rows(completed.getRefreshableView()) != null);
		// the four finished products: a first page under 10 is all there is
		assertEquals(4, shownRows(completed));
		// 124 is off price, a third kind, shown as a normal product
		assertNotNull(row(completed.getRefreshableView(), 3).findViewById(R.id.tvProductCurrentPrice));
		assertEquals(home.getString(R.string.list_loaded_all_tip), footerTip(completed));
		row(completed.getRefreshableView(), 0).performClick();
		assertEquals("ProductDetailActivity 109", opened(home));

		// a new home screen's lists get their rows, and paging starts over
		HomeActivity second = tab(1);
		tabBar(second.findViewById(R.id.flDiscoverContainer)).getChildAt(0).performClick();
		idle();
		PullToRefreshListView again = discoverList(second, 1);
		waitFor(() -> rows(again.getRefreshableView()) != null);
		lastItemVisible(again);
		// Twenty rows after one scroll means this list's paging began again from its first page.
		waitFor(() -> shownRows(again) == 20);
	}

	@Test
	public void globalShowsPageAndMenuAsksForSignIn() {
		HomeActivity home = tab(3);
		PullToRefreshListView shows = (PullToRefreshListView) home.findViewById(R.id.ptrlvShows);
		waitFor(() -> rows(shows.getRefreshableView()) != null);
		assertEquals(10, shownRows(shows));
		View row = row(shows.getRefreshableView(), 0);
		// The show time uses the yyyy-MM-dd HH:mm form, so seconds are never shown.
		assertTrue(text(row, R.id.tvShowTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(((ViewGroup) row.findViewById(R.id.pgvShowPics)).getChildCount() > 0);
		lastItemVisible(shows);
		// Shows page as 10 then 4, for 14 in all.
		waitFor(() -> shownRows(shows) == 14);
		lastItemVisible(shows);
		waitFor(() -> home.getString(R.string.list_loaded_all_tip).equals(footerTip(shows)));
		// A new home screen starts its shows from the first page again.
		PullToRefreshListView again = (PullToRefreshListView) tab(3).findViewById(R.id.ptrlvShows);
		waitFor(() -> shownRows(again) == 10);
		lastItemVisible(again);
		waitFor(() -> shownRows(again) == 14);

		// The action item is found by its text. The sign-in state is checked at click time: signed
		// out it opens LoginActivity, signed in CreateShowActivity.
		String action = home.getString(R.string.titlebar_button_action_show);
		find(home.getWindow().getDecorView(), action).performClick();
		assertEquals("LoginActivity", opened(home));
		signIn();
		find(home.getWindow().getDecorView(), action).performClick();
		assertEquals("CreateShowActivity", opened(home));
	}

	@Test
	public void failedLoadsEndLoadingAndTellTheError() throws Exception {
		String baseUrl = System.getProperty("shop.baseUrl");
		// closedUrl gives a local port where nothing listens, so each request fails to connect.
		String closed = closedUrl();
		try {
			// The base URL is swapped between requests of one screen, so the app reads this
			// property for each request.
			System.setProperty("shop.baseUrl", closed);
			HomeActivity home = start(HomeActivity.class, null);
			waitFor(() -> shown(home.findViewById(R.id.ptrlvHome)));
			// With no answer, the loading view is hidden and the toast is the network error text.
			assertFalse(shown(home.findViewById(R.id.llLoadingContainer)));
			assertEquals(home.getString(R.string.network_error_tip), lastToast());

			// a page that fails shows the fail footer and keeps the rows; the next try loads it
			System.setProperty("shop.baseUrl", baseUrl);
			tabBar(home.findViewById(R.id.flHomeContainer)).getChildAt(1).performClick();
			idle();
			PullToRefreshListView buying = discoverList(home, 0);
			waitFor(() -> rows(buying.getRefreshableView()) != null);
			System.setProperty("shop.baseUrl", closed);
			lastItemVisible(buying);
			waitFor(() -> home.getString(R.string.list_loaded_fail_tip).equals(footerTip(buying)));
			// A failed page keeps the ten rows already shown.
			assertEquals(10, shownRows(buying));
			System.setProperty("shop.baseUrl", baseUrl);
			lastItemVisible(buying);
			waitFor(() -> shownRows(buying) == 20);
		} finally {
			// Every path restores the server URL, because the server is shared by all tests in the
			// class.
			System.setProperty("shop.baseUrl", baseUrl);
		}
	}

	/**
	 * Starts a fresh home screen and clicks tab i; idle lets the fragment switch run before the
	 * caller looks at the views.
	 */
	static HomeActivity tab(int i) {
		HomeActivity home = start(HomeActivity.class, null);
		tabBar(home.findViewById(R.id.flHomeContainer)).getChildAt(i).performClick();
		idle();
		return home;
	}

	/** The next screen started, by simple name, with its url or product id if any. */
	static String opened(HomeActivity activity) {
		Intent intent = nextStarted(activity);
		// Web screens carry their url under one key and product screens their id under another.
		// The regex keeps the text after the last dot of the class name.
		String extra = intent.hasExtra("extra://curr_url") ? intent.getStringExtra("extra://curr_url")
				: intent.getStringExtra("extras://product_id");
		return intent.getComponent().getClassName().replaceAll(".*\\.", "") + (extra == null ? "" : " " + extra);
	}

	/** Where a tab outlet shows its fragments, one child per tab shown so far. */
	static ViewGroup frame(HomeActivity home, int containerId) {
		// In the outlet's root, the bar is child 1 and the fragment frame is its sibling at child
		// 0.
		return (ViewGroup) ((ViewGroup) tabBar(home.findViewById(containerId)).getParent()).getChildAt(0);
	}

	static PullToRefreshListView discoverList(HomeActivity home, int tab) {
		return (PullToRefreshListView) frame(home, R.id.flDiscoverContainer).getChildAt(tab)
				.findViewById(R.id.ptrlvProducts);
	}

	/** The rows the list itself counts: a page counts once the list is told of it. */
	static int shownRows(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// ListView.getCount includes header and footer views, so they are subtracted.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String footerTip(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// all.getCount() − getFootersCount() is the position of the first footer: with 1 header,
		// 10 rows and 2 footers the count is 13, so position 11.
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// the screen's footer is added before the library's own
		return text(all.getView(all.getCount() - all.getFootersCount(), null, list), R.id.tvRefreshingTip);
	}

	/**
	 * Drags the list down past the touch slop, a little, then past its header, and lets go; it starts
	 * below the banner row, which keeps a touch while it slides to the next banner.
	 */
	static void pull(PullToRefreshListView ptr) {
		float[] ys = { 200, 250, 260, 1700, 1700 };
		// Events are 1 ms apart at x 50. The first is DOWN, the last is UP and the rest are MOVE.
		for (int i = 0; i < ys.length; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
	}

	/** The view showing that text, e.g. an action-bar item. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// The search is depth-first in child order and returns the first match, or null when no
		// view shows the text.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
