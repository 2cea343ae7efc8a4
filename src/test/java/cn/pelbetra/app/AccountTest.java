/*
 * Drives the account screens under Robolectric against the shop server that AppTestBase starts.
 * Each test builds activities, types into fields and clicks, then calls waitFor, which runs the
 * main looper until an answer from an HTTP thread has been applied. Activities started for a
 * result are built by hand from the captured intent, and their result is handed back with
 * receiveResult, because Robolectric only records the start. The assertions rely on the server's
 * seed data: the seed user with two addresses, thirteen orders and three shows.
 */
package cn.pelbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.pelbetra.app.activity.AddressActivity;
import cn.pelbetra.app.activity.CreateAddressActivity;
import cn.pelbetra.app.activity.LoginActivity;
import cn.pelbetra.app.activity.MyShowActivity;
import cn.pelbetra.app.activity.OrdersActivity;
import cn.pelbetra.app.activity.PayActivity;
import cn.pelbetra.app.activity.RegisterActivity;
import cn.pelbetra.app.activity.SaveOrderActivity;
import cn.pelbetra.app.models.Order;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import payment.PayStandIn;

/** Login, register, the address list, my orders, my shows and pay, against the stand-in server. */
public class AccountTest extends AppTestBase {

	@Test
	public void loginSignsInWithTheRightPassword() {
		LoginActivity login = start(LoginActivity.class, null);
		View button = login.findViewById(R.id.rlLoginButton);
		type(login, SEED_TEL, "");
		button.performClick();
		// The empty password is caught on the screen: the toast is there with no waiting and the
		// button stays enabled.
		assertEquals(login.getString(R.string.register_password_empty_tip), lastToast());
		assertTrue(button.isEnabled());
		type(login, SEED_TEL, "wrong");
		button.performClick();
		// The button is disabled while the login request is out and enabled again when the answer
		// arrives, so waiting for it means the answer has been handled.
		assertFalse(button.isEnabled());
		waitFor(button::isEnabled);
		// This toast is the server's own message, not a string resource.
		assertEquals("手机号或密码错误", lastToast());
		assertFalse(login.isFinishing() || profile().isSigIn());
		type(login, SEED_TEL, SEED_PWD);
		button.performClick();
		waitFor(login::isFinishing);
		assertTrue(profile().isSigIn());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void registerFromLoginThenSignInWithTheNewAccount() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tvRegisterEntry).performClick();
		// Login opens the register screen for a result. The test builds it from that intent so the
		// result can be handed back to login later.
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
		View button = register.findViewById(R.id.rlRegistButton);
		button.performClick();
		// A blank username is reported before a blank password is checked.
		assertEquals(login.getString(R.string.register_username_empty_tip), lastToast());
		type(register, "13911112222", "");
		button.performClick();
		assertEquals(login.getString(R.string.register_password_empty_tip), lastToast());
		type(register, "13911112222", "pw2222");
		button.performClick();
		waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// The result carries no data, yet the username field is filled, so the login screen does
		// not read the number from the result intent.
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("13911112222", text(login, R.id.etUsername));
		// No password is typed here and the login still succeeds, so the new account's password
		// has reached the login screen as well.
		login.findViewById(R.id.rlLoginButton).performClick();
		waitFor(login::isFinishing);
		assertTrue(profile().isSigIn());

		// Registering the seed number a second time must fail: the button comes back, the failure
		// toast shows and the screen stays open.
		RegisterActivity again = start(RegisterActivity.class, null);
		type(again, SEED_TEL, "x");
		again.findViewById(R.id.rlRegistButton).performClick();
		waitFor(() -> again.findViewById(R.id.rlRegistButton).isEnabled());
		assertEquals(login.getString(R.string.register_fail_tip), lastToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void addressListAddsDeletesAndPicksForAnOrder() {
		// Address calls need a token; without sign-in they fail, as accountCallsWithoutATokenFail
		// shows.
		signIn();
		AddressActivity addresses = start(AddressActivity.class, null);
		ListView list = (ListView) addresses.findViewById(R.id.lvAddress);
		waitFor(() -> list.getAdapter() != null);
		// The seed user has two addresses. The first row joins the address parts with single
		// spaces.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("张三", text(first, R.id.tvReceiverName));
		assertEquals("北京市 北京市 朝阳区 建国路 88 号 1 单元 101", text(first, R.id.tvReceiverAddress));

		RoboMenu menu = new RoboMenu(addresses);
		addresses.onCreateOptionsMenu(menu);
		// Item 0 of the options menu starts CreateAddressActivity for a result, and item 0 of that
		// screen's menu saves.
		addresses.onOptionsItemSelected(menu.getItem(0));
		IntentForResult started = shadowOf(addresses).getNextStartedActivityForResult();
		CreateAddressActivity create = Robolectric.buildActivity(CreateAddressActivity.class, started.intent).setup().get();
		// The field ids and the typed values are paired by index.
		int[] fields = { R.id.etReceiver, R.id.etPhoneNumber, R.id.etPostalCode, R.id.etDetailAddress };
		String[] typed = { "王五", "13700000000", "310000", "文一路 1 号" };
		for (int i = 0; i < fields.length; i++)
			((EditText) create.findViewById(fields[i])).setText(typed[i]);
		menu = new RoboMenu(create);
		create.onCreateOptionsMenu(menu);
		create.onOptionsItemSelected(menu.getItem(0));
		waitFor(create::isFinishing);
		// The count is checked without waitFor, so the list adds the new address from the returned
		// intent and not through another request.
		shadowOf(addresses).receiveResult(started.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("王五", text(row(list, 2), R.id.tvReceiverName));

		row(list, 0).findViewById(R.id.tvDeleteAddressButton).performClick();
		// Deleting asks for confirmation first, and only the positive button removes the row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Reading the server's list directly shows that the delete and the add reached the server,
		// not just the screen.
		String onServer = get("/get/addressList/?userid=1&accesstoken=" + profile().getAccessToken());
		assertFalse(onServer.contains("张三"));
		assertTrue(onServer.contains("王五"));

		Bundle extras = new Bundle();
		// SaveOrderActivity takes the product as JSON text: the result object of the server's
		// product detail answer.
		extras.putString(SaveOrderActivity.EXTRAS_PRODUCT, JsonParser.parseString(get("/get/productDetail/?pid=101"))
				.getAsJsonObject().get("result").toString());
		SaveOrderActivity save = start(SaveOrderActivity.class, extras);
		// The order screen fills in a default receiver by its own request, so the test waits for
		// the name before picking another.
		waitFor(() -> "李四".equals(text(save, R.id.tvReceiverName)));
		save.findViewById(R.id.llReceiverInfoContainer).performClick();
		started = shadowOf(save).getNextStartedActivityForResult();
		assertEquals(61444, started.requestCode);
		AddressActivity pick = Robolectric.buildActivity(AddressActivity.class, started.intent).setup().get();
		ListView pickList = (ListView) pick.findViewById(R.id.lvAddress);
		waitFor(() -> pickList.getAdapter() != null);
		// In the picker a row click finishes at once with that address. Row 1 is the one added
		// above, because the delete left the other seed address at row 0.
		pickList.performItemClick(row(pickList, 1), 1, 1);
		assertTrue(pick.isFinishing());
		shadowOf(save).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("王五", text(save, R.id.tvReceiverName));
	}

	@Test
	public void myOrdersShowTenThenPageAndPayOpensPayActivity() {
		signIn();
		OrdersActivity orders = start(OrdersActivity.class, null);
		ListView list = ordersList(orders);
		// The first page holds ten orders. rows() looks past the list's header and footer wrapper.
		assertEquals(10, rows(list).getCount());
		assertTrue(laidOut(list));
		// Each call acts like scrolling to the end. The second page brings the last three orders,
		// and the next call finds no more and turns the footer to the all-loaded tip.
		lastItemVisible(orders.findViewById(R.id.ptrlvOrders));
		waitFor(() -> rows(list).getCount() == 13);
		lastItemVisible(orders.findViewById(R.id.ptrlvOrders));
		waitFor(() -> orders.getString(R.string.list_loaded_all_tip).equals(text(list, R.id.tvRefreshingTip)));
		// each row tells its order's state; a waiting one offers pay instead of the detail
		for (int i = 0; i < 13; i++) {
			// getItem on the whole adapter needs the header count added, while row() indexes the
			// inner adapter directly.
			Order order = (Order) list.getAdapter().getItem(i + list.getHeaderViewsCount());
			View row = row(list, i);
			boolean waiting = order.getOrderState() == Order.STATE_WAITING_PAY;
			assertEquals(order.getStateTip(), text(row, R.id.tvOrderStateTip));
			assertEquals(waiting, shown(row.findViewById(R.id.tvOrderPayButton)));
			View detail = row.findViewById(R.id.tvOrderStateDetailTip);
			// A waiting order must hide the detail view. Any other order must show it with its
			// detail tip.
			assertEquals(waiting ? null : order.getStateDetailTip(), shown(detail) ? text(row, detail.getId()) : null);
		}

		// The pay button hands PayActivity the order id, count, product and address as string
		// extras.
		row(list, 0).findViewById(R.id.tvOrderPayButton).performClick();
		Intent pay = started(orders, PayActivity.class);
		assertEquals("20240601000601", pay.getStringExtra("extras://orderid"));
		assertEquals("3", pay.getStringExtra("extras://buy_count"));
		assertTrue(pay.getStringExtra("extras://product").contains("\"pid\":\"101\""));
		assertTrue(pay.getStringExtra("extras://address").contains("李四"));
	}

	@Test
	public void myShowsListTheUsersShows() {
		signIn();
		MyShowActivity shows = start(MyShowActivity.class, null);
		ListView list = list(shows, R.id.ptrlvMyShows);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, rows(list).getCount());
		assertTrue(laidOut(list));
		// Since the user has shows, the empty tip must stay hidden.
		assertFalse(shown(shows.findViewById(R.id.tvMyShowEmptyTip)));
	}

	/** The total is per price for a one-yuan product, current price otherwise; only a paid answer closes. */
	@Test
	public void payShowsTheTotalAndAnswersNotPaid() {
		signIn();
		OrdersActivity orders = start(OrdersActivity.class, null);
		ListView list = ordersList(orders);
		// Row 7 and row 0 are both waiting orders, so each has a pay button that starts
		// PayActivity.
		row(list, 7).findViewById(R.id.tvOrderPayButton).performClick();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, nextStarted(orders)).setup().get();
		assertEquals("￥9.9", text(pay, R.id.tvTotalPrice));
		row(list, 0).findViewById(R.id.tvOrderPayButton).performClick();
		pay = Robolectric.buildActivity(PayActivity.class, nextStarted(orders)).setup().get();
		assertEquals("￥3.0", text(pay, R.id.tvTotalPrice));
		assertEquals("李四", text(pay, R.id.tvReceiverName));
		pay.findViewById(R.id.tvPayButton).performClick();
		// By default the pay step answers "not paid": a tip shows and the screen stays open.
		assertEquals(pay.getString(R.string.pay_not_paid_tip), lastToast());
		assertFalse(pay.isFinishing());
		// setAnswerForTest(true) makes the next pay answer "paid". The finally block resets it so
		// later tests get "not paid" again.
		PayStandIn.setAnswerForTest(true);
		try {
			pay.findViewById(R.id.tvPayButton).performClick();
		} finally {
			PayStandIn.setAnswerForTest(false);
		}
		assertEquals(pay.getString(R.string.pay_paid_tip), lastToast());
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void accountCallsWithoutATokenFail() {
		OrdersActivity orders = start(OrdersActivity.class, null);
		// The answer comes from another thread, so the test waits for a toast before reading it.
		waitForToast();
		assertEquals("请先登录", lastToast());
		// A failed load must still hide the loading view.
		assertFalse(shown(orders.findViewById(R.id.llLoadingContainer)));
	}

	/**
	 * The adapter is set only once the first page has arrived, so after this wait the rows can be
	 * counted straight away.
	 */
	static ListView ordersList(OrdersActivity orders) {
		ListView list = list(orders, R.id.ptrlvOrders);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}
}
