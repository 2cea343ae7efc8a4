/*
 * Robolectric tests of the zone screens: the my-zone tab on the home screen, paging of a zone's
 * posts and of a post's comments, sending a comment, sharing, post kinds, an unknown zone, and
 * recovery after failed requests. Failures are forced in two ways: by stopping the shop server and
 * restarting it on the same port, or by pointing the shop.baseUrl system property at closedUrl().
 * Both are undone in finally blocks so later steps and tests reach the server again. zone opens a
 * zone's detail screen with the extras from extras and waits for its first page.
 */
package cn.pelbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelbetra.app.activity.HomeActivity;
import cn.pelbetra.app.activity.LoginActivity;
import cn.pelbetra.app.activity.ZoneCommentActivity;
import cn.pelbetra.app.activity.ZoneDetailActivity;
import cn.pelbetra.app.models.ZoneComment;
import cn.pelbetra.app.models.ZoneDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class ZoneTest extends AppTestBase {

	@Test
	public void myZoneOpensItsPagedPosts() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Tab 2 of the home tab bar shows the my-zone list.
		tabBar(home.findViewById(R.id.flHomeContainer)).getChildAt(2).performClick();
		ListView zones = (ListView) home.findViewById(R.id.lvMyZoneSubjects);
		waitFor(() -> shown(zones) && zones.getAdapter() != null);
		assertEquals(4, zones.getAdapter().getCount());
		zones.performItemClick(null, 0, 0);
		ZoneDetailActivity detail = follow(home, ZoneDetailActivity.class);
		assertEquals("晒图秀", title(detail));
		ListView list = list(detail, R.id.ptrlvZoneDetail);
		// The first page fills 11 rows.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 11);
		assertEquals("201", ((ZoneDetail) rows(list).getItem(0)).getOid());
		assertEquals("1", text(list, 0, R.id.tvPicCountTip));
		lastItemVisible(detail.findViewById(R.id.ptrlvZoneDetail));
		waitFor(() -> rows(list).getCount() == 14);
		assertEquals("213", ((ZoneDetail) rows(list).getItem(12)).getOid());
		// Row 13 still shows the loading tip after the second page.
		assertEquals(detail.getString(R.string.list_loading_tip), text(list, 13, R.id.tvRefreshingTip));
	}

	@Test
	public void zoneCommentsPageAndSend() {
		ZoneDetailActivity detail = zone(1);
		row(list(detail, R.id.ptrlvZoneDetail), 0).performClick();
		// Clicking a post opens its comment screen.
		ZoneCommentActivity comments = follow(detail, ZoneCommentActivity.class);
		ListView list = list(comments, R.id.ptrlvZoneComments);
		waitFor(() -> rows(list).getCount() == 11);
		// Row 0 of the comment list is the post itself (a ZoneDetail), and the comments start at
		// row 1.
		assertEquals("201", ((ZoneDetail) rows(list).getItem(0)).getOid());
		assertEquals("第1条评论，真不错", text(list, 1, R.id.tvContent));
		lastItemVisible(comments.findViewById(R.id.ptrlvZoneComments));
		waitFor(() -> rows(list).getCount() == 14);
		assertEquals("313", ((ZoneComment) rows(list).getItem(13)).getOid());

		View send = comments.findViewById(R.id.tvSendBtn);
		send.performClick();
		// Sending while signed out opens login, as buying does.
		started(comments, LoginActivity.class);
		signIn();
		send.performClick();
		assertEquals(comments.getString(R.string.zone_comment_empty_tip), lastToast());
		// Empty text only gives a toast and opens no sending dialog.
		assertNull(ShadowDialog.getLatestDialog());
		((TextView) comments.findViewById(R.id.etChatContent)).setText("说得好");
		send.performClick();
		Dialog sending = ShadowDialog.getLatestDialog();
		// The dialog stays up while the comment is sent and closes once the list has reloaded with
		// it.
		assertTrue(sending.isShowing());
		waitFor(() -> rows(list).getCount() == 15);
		assertFalse(sending.isShowing());
		// The new comment appears at row 1, right under the post.
		assertEquals("说得好", text(list, 1, R.id.tvContent));
		// The server now lists the comment under post 201.
		assertTrue(get("/get/comment/?oid=201").contains("说得好"));
	}

	@Test
	public void zonePostShareHandsItsTextAndPicture() {
		ZoneDetailActivity pictures = zone(1);
		row(list(pictures, R.id.ptrlvZoneDetail), 1).findViewById(R.id.itvShareButton).performClick();
		Intent shared = nextStarted(pictures).getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject is the fixed prefix followed by the post's text.
		assertEquals("分享一条动态：周末的小确幸", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// The url comes after the text, as the OnekeyShare stub joins them.
		assertEquals("分享一条动态：周末的小确幸 http://shop.example/app/", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse(server.baseUrl() + "/img/post202_1.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
		ZoneDetailActivity texts = zone(2);
		row(list(texts, R.id.ptrlvZoneDetail), 0).findViewById(R.id.itvShareButton).performClick();
		shared = nextStarted(texts).getParcelableExtra(Intent.EXTRA_INTENT);
		// A text post's share ends without a url and carries no picture stream.
		assertEquals("分享一条动态：异地恋怎么坚持？", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Picture kind for zones 1, 3, 7, text kind otherwise; a first page under 10 is the last. */
	@Test
	public void postKindsLastPageAndRefusedZone() {
		ListView three = list(zone(3), R.id.ptrlvZoneDetail);
		assertEquals(4, rows(three).getCount());
		assertEquals("琳琳的分享 1", text(three, 0, R.id.tvContent));
		// In both kinds, the row after the last post has view type 3.
		assertEquals(3, rows(three).getItemViewType(3));
		ListView two = list(zone(2), R.id.ptrlvZoneDetail);
		assertEquals("异地恋怎么坚持？", text(two, 0, R.id.tvDetailContent));
		// A text-kind post fills tvDetailContent and hides the picture view.
		assertFalse(shown(row(two, 0).findViewById(R.id.ivContent)));
		assertEquals(3, rows(two).getItemViewType(4));

		ListView refused = list(start(ZoneDetailActivity.class, extras(99)), R.id.ptrlvZoneDetail);
		// Zone 99 gets no rows; its empty view is set with the refusal text and shown.
		waitFor(() -> refused.getEmptyView() != null);
		assertEquals("该圈子不存在", ((TextView) refused.getEmptyView()).getText().toString());
		assertTrue(shown(refused.getEmptyView()));
	}

	@Test
	public void failedPageGivesRetryRow() throws Exception {
		ZoneDetailActivity detail = zone(1);
		ListView list = list(detail, R.id.ptrlvZoneDetail);
		int port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
		server.stop();
		try {
			lastItemVisible(detail.findViewById(R.id.ptrlvZoneDetail));
			// The failed page shows a retry row (type 2) at position 10, in place of the loading
			// tip.
			waitFor(() -> rows(list).getItemViewType(10) == 2);
		} finally {
			// Restarting on the same port keeps server.baseUrl() valid for the retry below and for
			// later tests.
			server = ShopServer.start(port);
		}
		View retry = row(list, 10);
		assertEquals(detail.getString(R.string.list_loaded_fail_tip), text(retry, R.id.tvRefreshingTip));
		retry.performClick();
		// Retrying loads the page, giving 14 rows as in the paging test.
		waitFor(() -> rows(list).getCount() == 14);
	}

	/** A failed load or page is told and ends its refresh; paging goes on after it, and after a load. */
	@Test
	public void commentFailuresAreToldAndPagingGoesOn() throws Exception {
		ZoneDetailActivity detail = zone(1);
		row(list(detail, R.id.ptrlvZoneDetail), 0).performClick();
		// The original value is kept so every branch can restore it.
		String baseUrl = System.getProperty("shop.baseUrl");
		try {
			System.setProperty("shop.baseUrl", closedUrl());
			ZoneCommentActivity comments = follow(detail, ZoneCommentActivity.class);
			View ptr = comments.findViewById(R.id.ptrlvZoneComments);
			ListView list = list(comments, R.id.ptrlvZoneComments);
			waitForToast();
			// The first load of comments fails, and the failure is told as a network-error toast.
			assertEquals(comments.getString(R.string.network_error_tip), lastToast());
			// the end is reached while only the post is shown
			lastItemVisible(ptr);
			// With the server reachable again, a refresh must work after the failed load.
			System.setProperty("shop.baseUrl", baseUrl);
			ShopTest.pull(comments, R.id.ptrlvZoneComments);
			waitFor(() -> rows(list).getCount() == 11);
			System.setProperty("shop.baseUrl", closedUrl());
			lastItemVisible(ptr);
			// A failed page also gives a toast, which makes the second one counted.
			waitFor(() -> ShadowToast.shownToastCount() == 2);
			System.setProperty("shop.baseUrl", baseUrl);
			lastItemVisible(ptr);
			// Paging must keep working after a failed page, and the list grows past its first 11
			// rows.
			waitFor(() -> rows(list).getCount() > 11);
		} finally {
			// This restores the url even when an assertion fails, so other tests still reach the
			// server.
			System.setProperty("shop.baseUrl", baseUrl);
		}
	}

	static Bundle extras(int zoneId) {
		Bundle extras = new Bundle();
		// The name is arbitrary here; the title test goes through the home screen instead.
		extras.putString(ZoneDetailActivity.EXTRAS_ZONE_NAME, "zone");
		extras.putInt(ZoneDetailActivity.EXTRAS_ZONE_ID, zoneId);
		return extras;
	}

	/** ZoneDetailActivity with the extras HomeMyZoneCase puts, after its first page. */
	static ZoneDetailActivity zone(int zoneId) {
		ZoneDetailActivity detail = start(ZoneDetailActivity.class, extras(zoneId));
		// Waiting for the adapter means the first page has been answered, so callers can read rows
		// at once.
		waitFor(() -> rows(list(detail, R.id.ptrlvZoneDetail)) != null);
		return detail;
	}

	static String text(ListView list, int i, int id) {
		return text(row(list, i), id);
	}
}
