/*
 * Robolectric tests for buying: the order form from a product detail through to payment, the buy
 * count and total rules, adding a first address through CreateAddressActivity, and that form's
 * input checks. The tests sign in or register against the test server and start screens with the
 * extras the app's own buttons would put. When a screen asks for a result, the test builds the
 * next activity from the recorded intent and hands its result back by hand. Static helpers fill in
 * and save the address form and run a data-service call until its answer message arrives.
 */
package cn.pelbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pelbetra.app.activity.CreateAddressActivity;
import cn.pelbetra.app.activity.PayActivity;
import cn.pelbetra.app.activity.ProductDetailActivity;
import cn.pelbetra.app.activity.SaveOrderActivity;
import cn.pelbetra.app.models.Address;
import cn.pelbetra.app.models.Order;
import cn.pelbetra.app.services.IDataService;

import com.momock.app.App;
import com.momock.service.IMessageService;
import com.momock.util.GsonHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

public class OrderFormTest extends AppTestBase {

	@Test
	public void saveOrderSubmitsAndOpensPay() {
		// The seeded user must be signed in for the form to load a receiver.
		signIn();
		ProductDetailActivity detail = detail("101");
		row(list(detail, R.id.ptrlvProductDetail), 0).findViewById(R.id.tvBuyButton).performClick();
		SaveOrderActivity order = follow(detail, SaveOrderActivity.class);
		// The receiver block appears only after the address loads, so the text checks wait for it.
		waitFor(() -> shown(order.findViewById(R.id.llReceiverInfoContainer)));
		assertEquals("张三", text(order, R.id.tvReceiverName));
		assertEquals("收货地址：北京市 北京市 朝阳区 建国路 88 号 1 单元 101", text(order, R.id.tvReceiverAddress));
		order.findViewById(R.id.tvBuyCountIncrease).performClick();
		// One increment takes the count from 1 to 2 at one yuan each, giving a total of ￥2.0.
		assertEquals("￥2.0", text(order, R.id.tvTotalPrice));
		order.findViewById(R.id.tvBuyButton).performClick();
		// Buying finishes the form and starts the pay screen with the new order id and the count
		// as the string "2".
		waitFor(order::isFinishing);
		Intent pay = started(order, PayActivity.class);
		String orderId = pay.getStringExtra("extras://orderid");
		assertEquals("2", pay.getStringExtra("extras://buy_count"));

		IDataService data = App.get().getService(IDataService.class);
		// The new order is checked against the server's list, with the test expecting it at item 0
		// in waiting-pay state, with 2 bought and address 501.
		await("msg://my_orders_loaded", data::loadMyOrders);
		Order saved = data.getMyOrders().getItem(0);
		assertEquals(orderId, saved.getOrderId());
		assertEquals(Order.STATE_WAITING_PAY, saved.getOrderState());
		assertEquals(2, saved.getBuyNumber());
		assertEquals("501", saved.getAddress().getAddressId());
	}

	/** Per price for type 1 and + stops at 100; current price otherwise; an emptied or 0 count is 1. */
	@Test
	public void saveOrderCountAndTotalRules() {
		SaveOrderActivity oneYuan = order("101");
		TextView count = (TextView) oneYuan.findViewById(R.id.etBuyCount);
		// Setting the text recomputes the total at once: 100 × 1.0 gives ￥100.0.
		count.setText("100");
		assertEquals("￥100.0", text(oneYuan, R.id.tvTotalPrice));
		// For this product the + button stops at 100 with a toast, and the count stays 100.
		oneYuan.findViewById(R.id.tvBuyCountIncrease).performClick();
		assertEquals("最多只能购买100人次", lastToast());
		assertEquals("100", count.getText().toString());
		oneYuan.findViewById(R.id.tvBuyCountDecrease).performClick();
		assertEquals("￥99.0", text(oneYuan, R.id.tvTotalPrice));
		// Both "0" and "" are rewritten to "1" as they are set, so the field never holds less than
		// 1.
		count.setText("0");
		assertEquals("1", count.getText().toString());
		count.setText("");
		assertEquals("1", count.getText().toString());
		// Pressing − at 1 keeps 1, and the total falls to ￥1.0.
		oneYuan.findViewById(R.id.tvBuyCountDecrease).performClick();
		assertEquals("1", count.getText().toString());
		assertEquals("￥1.0", text(oneYuan, R.id.tvTotalPrice));

		// Product 112 has no cap of 100, so 100 plus one gives 101. The expected total is written
		// as the float product 9.9f × 101 so its digits match float arithmetic, which may differ
		// from a decimal 999.9.
		SaveOrderActivity normal = order("112");
		((TextView) normal.findViewById(R.id.etBuyCount)).setText("100");
		normal.findViewById(R.id.tvBuyCountIncrease).performClick();
		assertEquals("101", text(normal, R.id.etBuyCount));
		assertEquals("￥" + 9.9f * 101, text(normal, R.id.tvTotalPrice));
	}

	/** A new user's order form: buy asks for an address, the tip adds one, the form shows it. */
	@Test
	public void noAddressAddsOneThroughCreateAddress() {
		IDataService data = App.get().getService(IDataService.class);
		// Registers a fresh number and waits for that answer before logging in, then polls the
		// profile until it reports sign-in.
		await("msg://regist_result_loaded", () -> data.loadRegistResult("13911112222", "abc123"));
		data.loadLoginResult("13911112222", "abc123");
		waitFor(() -> profile().isSigIn());
		SaveOrderActivity order = order("101");
		TextView tip = (TextView) order.findViewById(R.id.tvAddressEmptyTip);
		// A user with no address sees the empty-address tip instead of a receiver.
		waitFor(() -> shown(tip));
		order.findViewById(R.id.tvBuyButton).performClick();
		// Buying without an address only gives a toast and starts nothing.
		assertEquals("请先选择收货地址", lastToast());
		tip.performClick();
		// Tapping the tip starts CreateAddressActivity for a result, and the test runs that
		// activity from the recorded intent.
		ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(CreateAddressActivity.class.getName(), request.intent.getComponent().getClassName());

		CreateAddressActivity create = Robolectric.buildActivity(CreateAddressActivity.class, request.intent).setup().get();
		Spinner provinces = (Spinner) create.findViewById(R.id.spProvinces), cities = (Spinner) create.findViewById(R.id.spCities);
		Spinner areas = (Spinner) create.findViewById(R.id.spAreas);
		// Waits until the area spinner has an adapter, then expects the server's 3 provinces and 2
		// cities.
		waitFor(() -> areas.getAdapter() != null);
		assertEquals(3, provinces.getAdapter().getCount());
		assertEquals(2, cities.getAdapter().getCount());
		// Choosing a province reloads the cities, and choosing a city reloads the areas, so each
		// wait is on the new list's entry at index 1.
		provinces.setSelection(1);
		waitFor(() -> "深圳市".equals(cities.getAdapter().getItem(1)));
		cities.setSelection(1);
		waitFor(() -> "南山区".equals(areas.getAdapter().getItem(1)));
		areas.setSelection(1);
		// Idling lets the last selection settle before the form is saved.
		idle();
		fill(create, "王五", "13911112222", "518000", "科技园 1 号");
		save(create);
		waitFor(create::isFinishing);
		// Saving ends with RESULT_OK and the added address as JSON in the result.
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		Intent result = shadowOf(create).getResultIntent();
		Address added = GsonHelper.fromJson(result.getStringExtra(CreateAddressActivity.EXTRA_ADDED_ADDRESS), Address.class);
		assertEquals("南山区", added.getReceiveArea());
		await("msg://my_address_loaded", data::loadMyAddress);
		Address stored = data.getMyAddress().getItem(0);
		// The id returned in the result matches the one the server stored, so the form saved the
		// address before it closed.
		assertEquals(stored.getAddressId(), added.getAddressId());
		assertEquals("广东省 深圳市 南山区 王五", stored.getReceiveProvince() + " " + stored.getReceiveCity() + " " + stored.getReceiveArea() + " " + stored.getReceiveName());

		// Handing the result back to the order form shows the new receiver and hides the tip.
		shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals("王五", text(order, R.id.tvReceiverName));
		assertFalse(shown(tip));
	}

	/** Each empty field, a phone number not of 11 digits and a non-digit postal code give their toast and send nothing. */
	@Test
	public void createAddressChecks() {
		signIn();
		CreateAddressActivity create = start(CreateAddressActivity.class, null);
		// Each row holds receiver, phone, postal code and detail, followed by the toast expected
		// for the one rule that row breaks.
		String[][] cases = {
				{ "", "13800000000", "100000", "路 1 号", "请填写收货人" },
				{ "张三", "", "100000", "路 1 号", "请填写手机号码" },
				{ "张三", "1380000", "100000", "路 1 号", "手机号码格式不正确" },
				{ "张三", "13800000000", "", "路 1 号", "请填写邮政编码" },
				{ "张三", "13800000000", "10a000", "路 1 号", "邮政编码格式不正确" },
				{ "张三", "13800000000", "100000", "", "请填写详细地址" } };
		for (String[] c : cases) {
			// The same activity is reused, and every round overwrites all four fields, so each row
			// is checked on its own.
			fill(create, c[0], c[1], c[2], c[3]);
			save(create);
			assertEquals(c[4], lastToast());
		}
		IDataService data = App.get().getService(IDataService.class);
		// the app's calls go out one at a time, so any save sent above would be answered first
		await("msg://my_address_loaded", data::loadMyAddress);
		// The count still being 2 shows that no invalid case saved an address, and the form stays
		// open.
		assertEquals(2, data.getMyAddress().getItemCount());
		assertFalse(create.isFinishing());
	}

	/** SaveOrderActivity with the product as the detail's buy button puts it. */
	static SaveOrderActivity order(String pid) {
		ProductDetailActivity detail = detail(pid);
		Bundle extras = new Bundle();
		// Row 0 of the detail list holds the product, which is passed as JSON just as the buy
		// button passes it.
		extras.putString(SaveOrderActivity.EXTRAS_PRODUCT, GsonHelper.toJson(rows(list(detail, R.id.ptrlvProductDetail)).getItem(0)));
		return start(SaveOrderActivity.class, extras);
	}

	static void fill(Activity create, String receiver, String phone, String postalCode, String detail) {
		((TextView) create.findViewById(R.id.etReceiver)).setText(receiver);
		((TextView) create.findViewById(R.id.etPhoneNumber)).setText(phone);
		((TextView) create.findViewById(R.id.etPostalCode)).setText(postalCode);
		((TextView) create.findViewById(R.id.etDetailAddress)).setText(detail);
	}

	/** Taps the save action that the screen puts in its menu. */
	static void save(Activity create) {
		// The activity fills a RoboMenu with its own menu code, and the first item is taken as the
		// save action.
		Menu menu = new RoboMenu(create);
		create.onCreateOptionsMenu(menu);
		create.onOptionsItemSelected(menu.getItem(0));
	}

	/** Runs the app's call and waits for the message it answers with. */
	static void await(String topic, Runnable call) {
		boolean[] done = { false };
		// The handler is added before the call runs, so an answer sent during the call is still
		// seen. The one-element array lets the lambda set the flag.
		App.get().getService(IMessageService.class).addHandler(topic, (sender, msg) -> done[0] = true);
		call.run();
		waitFor(() -> done[0]);
	}}
