package cn.pelbetra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelbetra.app.activity.ProductDetailActivity;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IProfileService;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.App;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against a fresh stand-in shop server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("shop.baseUrl", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (HTTP answers come from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A local address where nothing listens, as when the server can't be reached. */
	protected static String closedUrl() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static <T extends Activity> T start(Class<T> type, Bundle extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
		if (extras != null)
			intent.putExtras(extras);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The next started intent, checked to be for that activity. */
	protected static Intent started(Activity from, Class<?> type) {
		Intent intent = nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The next started activity, checked to be of that class, built and set up. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** Signs the seed user in through the app's own login call. */
	protected static void signIn() {
		App.get().getService(IDataService.class).loadLoginResult(SEED_TEL, SEED_PWD);
		waitFor(() -> profile().isSigIn());
	}

	protected static final String SEED_TEL = "13800000000";
	protected static final String SEED_PWD = "123456";

	protected static IProfileService profile() {
		return App.get().getService(IProfileService.class);
	}

	/** Fills the screen's username and password fields. */
	protected static void type(Activity a, String username, String password) {
		((EditText) a.findViewById(R.id.etUsername)).setText(username);
		((EditText) a.findViewById(R.id.etPassword)).setText(password);
	}

	/** The centred title that ActivityHelper puts in the action bar. */
	protected static String title(ActionBarActivity activity) {
		return ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString();
	}

	/** The indicator bar that the tab outlet builds inside its container. */
	protected static ViewGroup tabBar(View container) {
		return (ViewGroup) ((ViewGroup) ((ViewGroup) container).getChildAt(0)).getChildAt(1);
	}

	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The ListView of the screen's PullToRefreshListView. */
	protected static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Whether the list has laid out rows that a user sees. */
	protected static boolean laidOut(ListView list) {
		idle();
		return list.isShown() && list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0;
	}

	/** The screen's own adapter, inside the library's header and footer (null before it is set). */
	protected static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The view of the i-th row, as the screen's adapter makes it. */
	protected static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** Tells a PullToRefreshListView that its last row came into view, as scrolling to the end does. */
	protected static void lastItemVisible(View ptr) {
		try {
			Field f = PullToRefreshAdapterViewBase.class.getDeclaredField("mOnLastItemVisibleListener");
			f.setAccessible(true);
			((OnLastItemVisibleListener) f.get(ptr)).onLastItemVisible();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The stand-in server's answer to a GET of that path. */
	protected static String get(String path) {
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** ProductDetailActivity with the extra its callers put, once its rows are in. */
	protected static ProductDetailActivity detail(String pid) {
		Bundle extras = new Bundle();
		extras.putString(ProductDetailActivity.EXTRAS_PRODUCT_ID, pid);
		ProductDetailActivity detail = start(ProductDetailActivity.class, extras);
		ListView list = list(detail, R.id.ptrlvProductDetail);
		waitFor(() -> rows(list) != null);
		return detail;
	}
}
