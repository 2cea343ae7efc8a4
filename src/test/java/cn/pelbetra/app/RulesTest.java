/*
 * Robolectric tests of the rules inside models and the data service, building each model from JSON
 * through GsonHelper with only the fields the rule reads. They check that the envelope's status
 * decides success; that a feedback call answers with null, the empty-content error, or the network
 * error tip; which tip each product type and order state gives; and that refreshing an empty order
 * list answers at once.
 */
package cn.pelbetra.app;

import static org.junit.Assert.*;

import cn.pelbetra.app.models.Conclusion;
import cn.pelbetra.app.models.Order;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.services.IDataService;

import com.momock.app.App;
import com.momock.message.IMessageHandler;
import com.momock.service.IMessageService;
import com.momock.util.GsonHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the screens rest on: the envelope's status, product type tips, order state tips, paging. */
public class RulesTest extends AppTestBase {

	/**
	 * Reads a string resource through the app, so the checks compare against the text the app
	 * shows.
	 */
	static String text(int id) {
		return App.get().getString(id);
	}

	@Test
	public void envelopeStatusDecidesSuccessAndTheErrorText() {
		// Only status 200 is OK, while a 400 or a missing status is not.
		assertTrue(GsonHelper.fromJson("{\"status\":200}", Conclusion.class).isStatusOK());
		assertFalse(GsonHelper.fromJson("{\"status\":400,\"msg\":\"m\"}", Conclusion.class).isStatusOK());
		assertFalse(GsonHelper.fromJson("{\"msg\":\"m\"}", Conclusion.class).isStatusOK());

		List<Object> answers = new ArrayList<>();
		IMessageService messages = App.get().getService(IMessageService.class);
		// Other handlers on this topic are cleared, and the new one collects each answer's data in
		// arrival order.
		messages.removeAllHandlers("msg://feed_back_sent");
		messages.addHandler("msg://feed_back_sent", (IMessageHandler) (sender, msg) -> answers.add(msg.getData()));
		IDataService data = App.get().getService(IDataService.class);
		data.sendFeedBack("fine");
		data.sendFeedBack(" ");
		// Answers arrive in call order: null data for the sent text, then the empty-content error
		// for the blank one.
		waitFor(() -> answers.size() == 2);
		assertEquals(null, answers.get(0));
		assertEquals("反馈内容不能为空", answers.get(1));
		// Port 1 on loopback refuses the connection, so the third send fails as a network error.
		// The finally block puts the test server's URL back.
		System.setProperty("shop.baseUrl", "http://127.0.0.1:1");
		try {
			data.sendFeedBack("fine");
			waitFor(() -> answers.size() == 3);
		} finally {
			System.setProperty("shop.baseUrl", server.baseUrl());
		}
		assertEquals(text(R.string.network_error_tip), answers.get(2));
	}

	static Product product(int type, int state) {
		// Only type and state are set, and every other field keeps the Gson default.
		return GsonHelper.fromJson("{\"ProductType\":" + type + ",\"ProductState\":" + state + "}", Product.class);
	}

	@Test
	public void productTypeTips() {
		assertEquals(text(R.string.product_type_one_yuan_tip), product(1, 0).getProductTypeTip());
		assertEquals(text(R.string.product_type_full_price_tip), product(2, 0).getProductTypeTip());
		assertEquals(text(R.string.product_type_off_price_tip), product(3, 0).getProductTypeTip());
		// An unknown type such as 7 has no tip.
		assertNull(product(7, 0).getProductTypeTip());
	}

	static Order order(int state, int type, int productState) {
		return GsonHelper.fromJson("{\"OrderState\":" + state + ",\"product\":{\"ProductType\":" + type
				+ ",\"ProductState\":" + productState + "}}", Order.class);
	}

	@Test
	public void orderStateTips() {
		int[][] cases = { // state, short tip, detail tip
				{ 1, R.string.order_state_waiting_pay_tip, R.string.order_state_waiting_pay_tip },
				{ 3, R.string.order_state_sent_tip, R.string.order_state_sent_detail_tip },
				{ 4, R.string.order_state_lucky_tip, R.string.order_state_lucky_detail_tip },
				{ 500, R.string.order_state_lost_tip, R.string.order_state_lost_detail_tip },
				{ 9, R.string.order_state_canceled, R.string.order_state_canceled } };
		for (int[] c : cases) {
			assertEquals(text(c[1]), order(c[0], 1, 0).getStateTip());
			assertEquals(text(c[2]), order(c[0], 1, 0).getStateDetailTip());
		}
		// paid: the detail depends on the product's type and state
		assertEquals(text(R.string.order_state_paid_tip), order(2, 1, 0).getStateTip());
		// For a one-yuan paid order, product state 0 gives the in-progress detail, while states 1
		// and 2 give the not-opened detail.
		assertEquals(text(R.string.order_state_oneyuan_paid_doing_detail_tip), order(2, 1, 0).getStateDetailTip());
		assertEquals(text(R.string.order_state_oneyuan_paid_noopen_detail_tip), order(2, 1, 1).getStateDetailTip());
		assertEquals(text(R.string.order_state_oneyuan_paid_noopen_detail_tip), order(2, 1, 2).getStateDetailTip());
		// Types 2 and 3 share the full-price paid detail.
		assertEquals(text(R.string.order_state_full_price_paid_detail_tip), order(2, 2, 0).getStateDetailTip());
		assertEquals(text(R.string.order_state_full_price_paid_detail_tip), order(2, 3, 0).getStateDetailTip());
	}

	/** Paging a list that holds nothing asks for nothing and answers that no page follows. */
	@Test
	public void pagingWithNothingLoadedEndsTheList() {
		Object[] sender = { null };
		// The sender is read straight after the call with no wait, so the answer is sent during
		// refreshMyOrders itself, with true as the sender.
		App.get().getService(IMessageService.class).addHandler("msg://my_orders_refreshed", (s, msg) -> sender[0] = s);
		App.get().getService(IDataService.class).refreshMyOrders();
		assertEquals(true, sender[0]);
	}
}
