/*
 * Robolectric tests that drive the shop screens against the shop server: product detail with its
 * paged buy history, the nine-yuan list, the categories, reuse of list rows, and what is left
 * after a list screen closes. Each test starts a screen with helpers from AppTestBase and waits
 * until its list adapter holds the expected number of rows as answers arrive. It then reads row
 * views, clicks them, and checks which activity was started and with what extras. pull runs a
 * list's refresh directly, and served decodes a product the same way the app receives it.
 */
package cn.pelbetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelbetra.app.activity.LoginActivity;
import cn.pelbetra.app.activity.PreviewActivity;
import cn.pelbetra.app.activity.ProductDetailActivity;
import cn.pelbetra.app.activity.SaveOrderActivity;
import cn.pelbetra.app.activity.SexyCategoryActivity;
import cn.pelbetra.app.activity.SpecialProductsActivity;
import cn.pelbetra.app.models.BuyHistory;
import cn.pelbetra.app.models.Conclusion;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.utils.BinderFactory;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.momock.app.App;
import com.momock.binder.ItemBinder;
import com.momock.service.IMessageService;
import com.momock.util.GsonHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class ShopTest extends AppTestBase {

	@Test
	public void productDetailShowsProductAndPagesItsBuyHistory() throws Exception {
		ProductDetailActivity detail = detail("101");
		ListView list = list(detail, R.id.ptrlvProductDetail);
		assertEquals("商品详情", title(detail));
		// Rows arrive asynchronously, so the test waits for the first answer to fill the list
		// before reading any row.
		waitFor(() -> rows(list).getCount() == 12);
		View product = row(list, 0);
		assertEquals("￥5999.0", text(product, R.id.tvProductPrice));
		assertEquals("￥1.0", text(product, R.id.tvProductPerPrice));
		assertEquals("999", text(product, R.id.tvProductJoined));
		assertEquals("5000", text(product, R.id.tvProductLeftJoin));
		// The bar's progress is the joined count itself (999), the same value shown in
		// tvProductJoined.
		assertEquals(999, ((ProgressBar) product.findViewById(R.id.pbProductProgress)).getProgress());
		// The first child of the picture grid holds one view per picture, and product 101 has one
		// picture.
		assertEquals(1, ((ViewGroup) ((ViewGroup) product.findViewById(R.id.pgvProductPics)).getChildAt(0)).getChildCount());
		// The row right after the product row uses view type 2.
		assertEquals(2, rows(list).getItemViewType(1));
		assertTrue(text(row(list, 2), R.id.tvBuyerTip).contains("阿杰"));
		// Reaching the last item asks for the next page, which takes the list from 12 to 15 rows.
		// Its last row, 14, is a BuyHistory and not a footer.
		lastItemVisible(detail.findViewById(R.id.ptrlvProductDetail));
		waitFor(() -> rows(list).getCount() == 15);
		assertEquals("713", ((BuyHistory) rows(list).getItem(14)).getOid());
		// A refresh drops the paged rows, so the count falls back to the first page's 12.
		pull(detail, R.id.ptrlvProductDetail);
		waitFor(() -> rows(list).getCount() == 12);
	}

	/** The normal kind, a picture's preview, buy signed out and in, and a finished product's button. */
	@Test
	public void productDetailPictureAndBuyButton() {
		ProductDetailActivity detail = detail("112");
		ListView list = list(detail, R.id.ptrlvProductDetail);
		View product = row(list, 0);
		TextView ever = product.findViewById(R.id.tvProductEverPrice);
		assertEquals("￥29", ever.getText().toString());
		// The earlier price is struck through, so it is not read as the current price.
		assertTrue((ever.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("￥9.9", text(product, R.id.tvProductCurrentPrice));

		((ViewGroup) ((ViewGroup) product.findViewById(R.id.pgvProductPics)).getChildAt(0)).getChildAt(1).performClick();
		Intent preview = started(detail, PreviewActivity.class);
		// The preview gets every picture url plus the clicked index, so it opens on that picture
		// and can still page through the rest.
		assertEquals(server.baseUrl() + "/img/p112_2.png", preview.getStringArrayListExtra(PreviewActivity.EXTRA_URL_ARRAY).get(1));
		assertEquals(1, preview.getIntExtra(PreviewActivity.EXTRA_URL_CURRENT_INDEX, 0));

		View buy = product.findViewById(R.id.tvBuyButton);
		buy.performClick();
		// While signed out, buying opens login instead of an order.
		started(detail, LoginActivity.class);
		signIn();
		buy.performClick();
		// Once signed in, the same button opens the order screen. The product travels there as
		// Gson JSON, so decoding it gives pid 112 back.
		String json = started(detail, SaveOrderActivity.class).getStringExtra(SaveOrderActivity.EXTRAS_PRODUCT);
		assertEquals("112", new Gson().fromJson(json, Product.class).getPid());

		ProductDetailActivity finished = detail("124");
		TextView done = row(list(finished, R.id.ptrlvProductDetail), 0).findViewById(R.id.tvBuyButton);
		assertEquals("等待揭晓", done.getText().toString());
		assertEquals(finished.getResources().getColor(R.color.text_color_light_gary), ((ColorDrawable) done.getBackground()).getColor());
		// performClick returns false only when no click listener is set, so a finished product's
		// button has none and starts nothing.
		assertFalse(done.performClick());
		assertNull(nextStarted(finished));
	}

	@Test
	public void nineYuanProductsPageOpenDetailAndShare() {
		// No extras are given, so the screen shows its default nine-yuan list.
		SpecialProductsActivity special = start(SpecialProductsActivity.class, null);
		ListView list = list(special, R.id.ptrlvSpecialProducts);
		waitFor(() -> rows(list) != null);
		assertEquals("九元专区", title(special));
		assertEquals(10, rows(list).getCount());
		lastItemVisible(special.findViewById(R.id.ptrlvSpecialProducts));
		// The second page adds 3 products (10 to 13) and ends with pid 124.
		waitFor(() -> rows(list).getCount() == 13);
		assertEquals("124", ((Product) rows(list).getItem(12)).getPid());

		// ListView positions count header views, so adding getHeaderViewsCount() selects the
		// second product, pid 113.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals("113", started(special, ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRAS_PRODUCT_ID));

		row(list, 0).findViewById(R.id.llShareButton).performClick();
		// The OnekeyShare stub opens a chooser, and the chooser carries the real ACTION_SEND
		// intent in EXTRA_INTENT.
		Intent shared = nextStarted(special).getParcelableExtra(Intent.EXTRA_INTENT);
		// The text is the share text, a space, then the share url.
		assertEquals("我在拼贝发现了好东西：香薰蜡烛礼盒 http://shop.example/app/", shared.getStringExtra(Intent.EXTRA_TEXT));
		// The picture handed over is product 112's first picture.
		assertEquals(Uri.parse(server.baseUrl() + "/img/p112_1.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sexyCategoriesOpenTheirProducts() throws Exception {
		SexyCategoryActivity categories = start(SexyCategoryActivity.class, null);
		ListView list = list(categories, R.id.ptrlvSexyCategory);
		waitFor(() -> rows(list) != null);
		assertEquals(3, rows(list).getCount());
		assertEquals("按摩放松", text(row(list, 1), R.id.tvCategoryName));
		Adapter before = rows(list);
		pull(categories, R.id.ptrlvSexyCategory);
		// A refresh installs a new adapter, so the test waits for the instance to change instead
		// of the count, which stays at 3.
		waitFor(() -> rows(list) != before);
		assertEquals(3, rows(list).getCount());

		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent intent = started(categories, SpecialProductsActivity.class);
		// The second category passes product type 3 to the product list.
		assertEquals(3, intent.getIntExtra(SpecialProductsActivity.EXTRAS_PRODUCT_TYPE, 0));
		// The screen is built from the started intent itself, so its title and products come from
		// that type.
		SpecialProductsActivity special = Robolectric.buildActivity(SpecialProductsActivity.class, intent).setup().get();
		ListView products = list(special, R.id.ptrlvSpecialProducts);
		waitFor(() -> rows(products) != null);
		assertEquals("按摩放松", title(special));
		assertEquals(3, rows(products).getCount());
		assertEquals("112", ((Product) rows(products).getItem(0)).getPid());
	}

	/** A list row that showed a finished product reads as a buy button again once reused for one on sale. */
	@Test
	public void reusedRowOfAFinishedProductShowsTheBuyText() {
		// The activity serves only as the context and parent for views built by hand.
		ProductDetailActivity detail = detail("101");
		ListView list = list(detail, R.id.ptrlvProductDetail);
		// Each pair is a finished pid followed by an on-sale pid.
		for (String[] pids : new String[][] { { "109", "101" }, { "124", "116" } }) {
			Product finished = served(pids[0]);
			// The binder is chosen from the finished product's type, and that same binder rebinds
			// the row afterwards, just as one adapter recycles a row.
			ItemBinder binder = finished.getProductType() == 1 ? BinderFactory.createProductBinder(detail)
					: BinderFactory.createNormalProductBinder(detail);
			// A null convertView makes a fresh row.
			View row = binder.onCreateItemView(null, finished, list);
			assertEquals("等待揭晓", text(row, R.id.tvBuyButton));
			// Passing the row back as convertView reuses it, so the button text must be set again
			// and not kept from the finished product.
			binder.onCreateItemView(row, served(pids[1]), list);
			assertEquals("立即购买", text(row, R.id.tvBuyButton));
		}
	}

	/** The product as the server gives it. */
	static Product served(String pid) {
		// The response is a Conclusion whose content is itself a JSON string, so the product needs
		// a second decode.
		return GsonHelper.fromJson(GsonHelper.fromJson(get("/get/productDetail/?pid=" + pid), Conclusion.class).getContent(), Product.class);
	}

	/** A closed screen takes its handlers along: a late answer on its topic reaches nothing. */
	@Test
	public void closedListScreensLeaveNoHandler() {
		for (Class<? extends Activity> screen : List.of(SexyCategoryActivity.class, SpecialProductsActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			// A hidden loading container means the first load has finished before the screen is
			// closed.
			waitFor(() -> !shown(controller.get().findViewById(R.id.llLoadingContainer)));
			controller.pause().stop().destroy();
			// Each screen gets the topic its load result is sent on.
			String topic = screen == SexyCategoryActivity.class ? "msg://sexy_categorys_loaded" : "msg://special_products_loaded";
			App.get().getService(IMessageService.class).send(null, topic, "late");
			// If a handler of the destroyed screen still ran, the message could surface as a
			// "late" toast.
			assertNotEquals("late", lastToast());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(Activity activity, int id) throws Exception {
		// The private refresh listener is read by reflection and called directly, which runs the
		// same refresh a pull gesture would without simulating touches. A renamed field throws
		// NoSuchFieldException, and a missing listener makes the call fail with a
		// NullPointerException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		PullToRefreshBase view = activity.findViewById(id);
		((PullToRefreshBase.OnRefreshListener) f.get(view)).onRefresh(view);
	}
}
