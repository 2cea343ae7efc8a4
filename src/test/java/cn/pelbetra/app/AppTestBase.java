package cn.pelbetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IProfileService;

import com.momock.app.App;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
			shadowOf(Looper.getMainLooper()).idle();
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

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** Signs the seed user in through the app's own login call. */
	protected static void signIn() {
		App.get().getService(IDataService.class).loadLoginResult(SEED_TEL, SEED_PWD);
		waitFor(() -> App.get().getService(IProfileService.class).isSigIn());
	}

	protected static final String SEED_TEL = "13800000000";
	protected static final String SEED_PWD = "123456";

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
}
