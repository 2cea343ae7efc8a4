/*
 * Robolectric tests for the feedback form, the general web page screen, the picture preview pager
 * and the share service's error path, all run against the shop test server that the base class
 * holds. Each test starts its screen, with extras in a Bundle where the screen needs them, acts on
 * views found by id, and checks toasts, whether the screen is finishing, or what the server
 * stored. The feedback test reads the server's private suggestions list by reflection. The preview
 * test finds a page by its laid-out position rather than by its child index.
 */
package cn.pelbetra.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pelbetra.app.activity.FeedBackActivity;
import cn.pelbetra.app.activity.GeneralWebViewActivity;
import cn.pelbetra.app.activity.PreviewActivity;
import cn.pelbetra.app.services.IShareService;
import cn.pelbetra.app.widgets.CircleIndexIndicator;

import com.momock.app.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

public class MiscTest extends AppTestBase {

	@Test
	public void feedbackIsSentOnlyWhenTheServerKeepsIt() throws Exception {
		FeedBackActivity activity = start(FeedBackActivity.class, null);
		EditText content = (EditText) activity.findViewById(R.id.etFeedBackContent);
		View submit = activity.findViewById(R.id.tvSubmitButton);
		// This click comes while the field is still empty, and the toast count of two below shows
		// that it adds no toast.
		submit.performClick();
		// Text made only of spaces gets the empty-content error, and the screen must stay open.
		content.setText("  ");
		submit.performClick();
		waitForToast();
		assertEquals("反馈内容不能为空", lastToast());
		assertFalse(activity.isFinishing());
		content.setText("more zones please");
		submit.performClick();
		// The screen finishes only after the server has answered, so waiting for this also waits
		// for the send.
		waitFor(activity::isFinishing);
		assertEquals(activity.getString(R.string.feed_back_succ_tip), lastToast());
		// the empty text was never sent: one toast for the blank text's error, one for success
		assertEquals(2, ShadowToast.shownToastCount());
		// The server stores only the real text, so neither the empty nor the blank submit reached
		// it.
		assertEquals(Arrays.asList("more zones please"), suggestions());
	}

	@SuppressWarnings("unchecked")
	static List<String> suggestions() throws Exception {
		// The list is a private field of the server, so it is read by reflection, and the cast is
		// unchecked.
		Field field = ShopServer.class.getDeclaredField("suggestions");
		field.setAccessible(true);
		return (List<String>) field.get(server);
	}

	@Test
	public void webPageLoadsItsUrlAndBackWalksTheHistory() {
		String url = server.baseUrl() + "/help.html";
		Bundle extras = new Bundle();
		extras.putString(GeneralWebViewActivity.EXTRAS_URL, url);
		GeneralWebViewActivity activity = start(GeneralWebViewActivity.class, extras);
		WebView webView = (WebView) activity.findViewById(R.id.wvGeneral);
		View loading = activity.findViewById(R.id.llLoadingContainer);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(url, shadow.getLastLoadedUrl());
		assertTrue(shown(loading));
		// Robolectric's WebView runs no page, so the test calls the screen's own WebViewClient to
		// report the finished load that hides the loading view.
		shadow.getWebViewClient().onPageFinished(webView, url);
		assertFalse(shown(loading));
		assertTrue(shown(webView));

		// the page, then a link followed from it
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory(url + "#next");
		// With two history entries the first back press makes one goBack call and keeps the screen
		// open, and the second back press finishes it.
		activity.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewOpensOnThePictureResetsZoomAndClosesOnTap() {
		ArrayList<String> urls = new ArrayList<>();
		// Three image URLs, with index 1 below making the middle one current.
		for (String name : new String[] { "a", "b", "c" })
			urls.add(server.baseUrl() + "/img/" + name + ".png");
		Bundle extras = new Bundle();
		extras.putStringArrayList(PreviewActivity.EXTRA_URL_ARRAY, urls);
		extras.putInt(PreviewActivity.EXTRA_URL_CURRENT_INDEX, 1);
		PreviewActivity activity = start(PreviewActivity.class, extras);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vpPreviews);
		CircleIndexIndicator indicator = (CircleIndexIndicator) activity.findViewById(R.id.ciiIndicator);
		// Idling lets the pager lay out its pages and the indicator follow before the checks run.
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, indicator.getCount());
		assertEquals(1, indicator.getCurrentIndex());

		// a pinch leaves the picture on its own matrix; another page puts it back to fitted
		ImageView second = page(pager, 1);
		View third = page(pager, 2);
		// A page left in MATRIX must be back to FIT_CENTER once the pager moves off it.
		second.setScaleType(ImageView.ScaleType.MATRIX);
		pager.setCurrentItem(2);
		idle();
		assertEquals(2, indicator.getCurrentIndex());
		assertEquals(ImageView.ScaleType.FIT_CENTER, second.getScaleType());

		long t = SystemClock.uptimeMillis();
		// A down at 10,10 and an up 50 ms later at the same point make one tap on the third page.
		third.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		third.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Idling past the double-tap timeout, plus 50 ms, lets the tap count as a single tap
		// rather than the first half of a double tap.
		idleFor(ViewConfiguration.getDoubleTapTimeout() + 50);
		assertTrue(activity.isFinishing());
	}

	/** The page laid out at position i (pages sit side by side, the current one in view). */
	static ImageView page(ViewPager pager, int i) {
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).getLeft() - pager.getScrollX() == (i - pager.getCurrentItem()) * pager.getWidth())
				return (ImageView) pager.getChildAt(c);
		}
		throw new AssertionError("no page " + i);
	}

	@Test
	public void shareErrorShowsTheFailedToast() {
		// The feedback screen serves only as the host activity for the share call.
		FeedBackActivity activity = start(FeedBackActivity.class, null);
		// no share sheet can be started: the share SDK reports an error
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		App.get().getService(IShareService.class).generalShare(activity, "title", "tip", null, server.baseUrl());
		// Idling lets the share error reach the screen before the toast is read.
		idle();
		assertEquals(activity.getString(R.string.share_fail_tip), lastToast());
	}
}
