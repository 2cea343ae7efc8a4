/*
 * Drives the home screen's fifth tab both signed out and signed in. Signed out, its buttons lead
 * to login; signed in, they lead to their own screens, and the header shows the phone number and a
 * bitmap icon. Logging out through the options menu resets the header, after which the server
 * refuses the old token. A second test puts a 3 MB file in the cache directory, then checks the
 * size label, the share, feedback, help and about rows, and that clearing the cache zeroes the
 * label and deletes the file.
 */
package cn.pelbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelbetra.app.activity.AddressActivity;
import cn.pelbetra.app.activity.FeedBackActivity;
import cn.pelbetra.app.activity.GeneralWebViewActivity;
import cn.pelbetra.app.activity.HomeActivity;
import cn.pelbetra.app.activity.LoginActivity;
import cn.pelbetra.app.activity.MyShowActivity;
import cn.pelbetra.app.activity.OrdersActivity;
import cn.pelbetra.app.services.IConfigService;

import com.momock.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** The home screen's self tab: the header and account buttons signed out and in, and the rows. */
public class SelfTabTest extends AppTestBase {
	/**
	 * The joined, address and show buttons, in the same order as the screens array used once
	 * signed in.
	 */
	static final int[] BUTTONS = { R.id.tvSelfJoinedButton, R.id.tvSelfAddressButton, R.id.tvSelfShowButton };

	@Test
	public void headerAndButtonsFollowSignInAndLogout() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = selfTab(controller);
		TextView username = (TextView) home.findViewById(R.id.tvSelfUsername);
		assertEquals("点击登录", username.getText().toString());
		assertNull(logoutItem(home));
		for (int id : BUTTONS) {
			home.findViewById(id).performClick();
			// Signed out, each button opens login.
			started(home, LoginActivity.class);
		}

		username.performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// Home is paused while login runs and resumed after the result is handed back, as a real
		// switch to another screen would do.
		controller.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		type(login, SEED_TEL, SEED_PWD);
		login.findViewById(R.id.rlLoginButton).performClick();
		waitFor(login::isFinishing);
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
		controller.resume();
		// The icon becomes a BitmapDrawable once the signed-in user's picture has loaded.
		waitFor(() -> ((ImageView) home.findViewById(R.id.civSelfIcon)).getDrawable() instanceof BitmapDrawable);
		assertEquals(SEED_TEL, username.getText().toString());
		Class<?>[] screens = { OrdersActivity.class, AddressActivity.class, MyShowActivity.class };
		for (int i = 0; i < BUTTONS.length; i++) {
			home.findViewById(BUTTONS[i]).performClick();
			started(home, screens[i]);
		}

		// The token is kept so the server side of logout can be checked afterwards.
		String token = profile().getAccessToken();
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, logoutItem(home));
		// Logout goes ahead only after the confirm dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "点击登录".equals(username.getText().toString()));
		assertFalse(profile().isSigIn());
		assertNull(logoutItem(home));
		// The old token must now get status 401, which is polled because the server may not yet
		// reflect the logout.
		waitFor(() -> get("/get/myshareOrderList/?userid=1&accesstoken=" + token).contains("\"status\":401"));
	}

	@Test
	public void rowsShareOpenScreensAndClearTheCache() throws Exception {
		File big = new File(App.get().getCacheDir(), "big");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// 3 << 20 is 3 × 1,048,576 bytes, which the label shows as "3MB".
			f.setLength(3 << 20);
		}
		HomeActivity home = selfTab(Robolectric.buildActivity(HomeActivity.class).setup());
		TextView size = (TextView) home.findViewById(R.id.tvCahceSize);
		waitFor(() -> "3MB".equals(size.getText().toString()));
		assertEquals("V 1.0", text(home, R.id.tvVersion));

		IConfigService config = App.get().getService(IConfigService.class);
		home.findViewById(R.id.rlSelfMenuRecommend).performClick();
		// The recommend row starts an intent whose EXTRA_INTENT carries text made of the share tip
		// followed by the configured share URL.
		Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(home.getString(R.string.app_share_tip)) && text.endsWith(config.getAppShareUrl()));
		home.findViewById(R.id.rlSelfMenuFeedBack).performClick();
		started(home, FeedBackActivity.class);
		home.findViewById(R.id.rlSelfMenuHelp).performClick();
		Intent help = started(home, GeneralWebViewActivity.class);
		assertEquals(config.getAppHelpUrl(), help.getStringExtra("extra://curr_url"));
		home.findViewById(R.id.rlSelfMenuAbout).performClick();
		assertEquals(config.getAppAboutUrl(), nextStarted(home).getStringExtra("extra://curr_url"));

		home.findViewById(R.id.rlSelfMenuClearCache).performClick();
		// The label shows "0B" right away, but the file is removed later, so only the deletion is
		// polled.
		assertEquals("0B", size.getText().toString());
		waitFor(() -> !big.exists());
	}

	/** Shows the self tab and returns its activity. */
	static HomeActivity selfTab(ActivityController<HomeActivity> controller) {
		// Child 4 of the tab bar in the home container is this tab, and idling lets the switch
		// finish.
		HomeActivity home = controller.get();
		tabBar(home.findViewById(R.id.flHomeContainer)).getChildAt(4).performClick();
		idle();
		return home;
	}

	/** The logout item of the options menu the visible tab builds, or null when there is none. */
	static MenuItem logoutItem(HomeActivity home) {
		// The menu is built through onCreatePanelMenu for the options panel, as the framework
		// would do, and then searched by the logout title.
		RoboMenu menu = new RoboMenu(home);
		home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu.findMenuItem(home.getString(R.string.titlebar_button_logout));
	}
}
