/*
 * Shows the order-confirmation screen for one product passed in as JSON. It lets the buyer pick or
 * create a delivery address, choose a quantity and submit the order. onCreate registers two
 * message handlers, then onAttach finds the views and starts the address load. The address handler
 * fills currAddress or shows the add-address tip, and onActivityResult replaces currAddress when
 * another screen returns an address. compluteTotalPrice keeps buyCount and totalPrice in step with
 * the quantity, and the buy button submits those fields; on success the order moves on to
 * PayActivity and this screen closes.
 */
package cn.pelbetra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.Address;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.GlobalHelper;

import com.momock.app.App;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IImageService;
import com.momock.service.IMessageService;
import com.momock.util.GsonHelper;
import com.momock.util.Logger;
import com.momock.util.SystemHelper;

import java.util.List;

import javax.inject.Inject;

public class SaveOrderActivity extends BaseActivity {
	
	/**
	 * Intent extra key under which the caller puts the product serialized as JSON; onCreate reads
	 * it and Logger.check flags its absence.
	 */
	public static final String EXTRAS_PRODUCT = "extras://curr_product";

	/**
	 * 商品对象
	 */
	Product currProduct;
	
	/**
	 * 选定的地址
	 */
	Address currAddress;
	
	/**
	 * 添加地址的提示
	 */
	TextView tvAddressEmptyTip;
	
	/**
	 * 收货人信息的容器
	 */
	View llReceiverInfoContainer;
	
	/**
	 * 收货人姓名
	 */
	TextView tvReceiverName;
	
	/**
	 * 收货人电话
	 */
	TextView tvReceiverPhone;
	
	/**
	 * 收货人地址
	 */
	TextView tvReceiverAddress;
	
	/**
	 * 商品预览图
	 */
	ImageView ivProductPreview;
	
	/**
	 * 商品描述
	 */
	TextView tvProductDesc;
	
	/**
	 * 加购买个数
	 */
	TextView tvBuyCountIncrease;
	
	/**
	 * 减购买个数
	 */
	TextView tvBuyCountDecrease;
	
	/**
	 * 购买个数
	 */
	EditText etBuyCount;
	
	/**
	 * 商品总价格
	 */
	TextView tvTotalPrice;
	
	/**
	 * 购买按钮
	 */
	TextView tvBuyButton;
	
	/**
	 * Image service
	 */
	@Inject IImageService imageService;
	
	/**
	 * Data service
	 */
	@Inject IDataService dataService;
	
	/**
	 * Message service
	 */
	@Inject IMessageService messageService;

	/**
	 * buy count
	 */
	int buyCount;
	
	/**
	 * 商品总价格
	 */
	float totalPrice = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_order);
		// Injection runs after setContentView and before the two helper methods, because the
		// handlers and the loads started in onAttach use the injected services.
		App.get().inject(this);
		
		// create activity
		onCreate();
		// attach controllers
		onAttach();
	}
	
	/**
	 * create activity
	 */
	private void onCreate() {
		// Requires the launching Intent to carry extras, since getExtras() is dereferenced
		// directly.
		String productSerial = getIntent().getExtras().getString(EXTRAS_PRODUCT);
		Logger.check(productSerial != null, "productSerial == null");
		// currProduct is parsed once here and read by every later price, binding and submit step.
		currProduct = GsonHelper.fromJson(productSerial, Product.class);
		
		// Clearing the topic first leaves exactly this handler registered, even if an earlier
		// instance left one behind; onDestroy clears it again.
		messageService.removeAllHandlers("msg://address_save_order_loaded");
		messageService.addHandler("msg://address_save_order_loaded", new IMessageHandler() {					
			@Override
			public void process(Object sender, Message msg) {
				// Null message data means success, with the sender holding the address list; any
				// non-null data is handled like having no addresses, by showing the add-address
				// tip.
				if (msg.getData() == null) {
					List<Address> addresses = (List<Address>) sender;
					if (addresses!= null && !addresses.isEmpty()) {
						// The first address in the list becomes the default receiver; the buyer
						// can swap it through the container click, whose result arrives in
						// onActivityResult.
						currAddress = addresses.get(0);
						bindReceiverInfo();
					} else {//没有地址信息，提示新增地址
						tvAddressEmptyTip.setVisibility(View.VISIBLE);
						tvAddressEmptyTip.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ActivityHelper.startActivityForResult(SaveOrderActivity.this, CreateAddressActivity.class, 61443);
							}
						});
					}
				} else {
					tvAddressEmptyTip.setVisibility(View.VISIBLE);
					tvAddressEmptyTip.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ActivityHelper.startActivityForResult(SaveOrderActivity.this, CreateAddressActivity.class, 61443);
						}
					});
				}
			}
		});
		
		messageService.removeAllHandlers("msg://save_order_loaded");
		messageService.addHandler("msg://save_order_loaded", new IMessageHandler() {								
			@Override
			public void process(Object sender, Message msg) {				
				// On success the sender is the new order id; buyCount and currAddress are the same
				// values the buy button submitted.
				if (msg.getData() == null) {
					String orderId = (String) sender;
					Bundle extras = new Bundle();
					extras.putString("extras://orderid", orderId);
					extras.putString("extras://buy_count", String.valueOf(buyCount));
					extras.putString("extras://product", GsonHelper.toJson(currProduct));
					extras.putString("extras://address", GsonHelper.toJson(currAddress));
					ActivityHelper.startActivity(SaveOrderActivity.this, PayActivity.class, extras);
					
					// Finishing removes this screen from the back stack, so leaving PayActivity
					// does not return to an order that was already saved.
					SaveOrderActivity.this.finish();
				} else GlobalHelper.popupToast((String) msg.getData());
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message service outlives this screen, so its handlers go with it.
		messageService.removeAllHandlers("msg://address_save_order_loaded");
		messageService.removeAllHandlers("msg://save_order_loaded");
	}
	
	/**
	 * bind receiver info using current address
	 */
	protected void bindReceiverInfo() {
		// The receiver container is made visible only once an address exists to fill it.
		if (llReceiverInfoContainer.getVisibility() == View.GONE)
			llReceiverInfoContainer.setVisibility(View.VISIBLE);
		tvReceiverName.setText(currAddress.getReceiveName());
		tvReceiverPhone.setText(currAddress.getReceiveTel());
		// The address line is the tip string followed by province, city, area and detail,
		// separated by single spaces.
		tvReceiverAddress.setText(TextHolder.get(R.string.save_order_receiver_address_tip).getText() + 
						currAddress.getReceiveProvince() + " " + 
						currAddress.getReceiveCity() + " " + 
						currAddress.getReceiveArea() + " " + 
						currAddress.getReceiveDetailAddress());
	}
	
	/**
	 * bind product info using current product
	 */
	protected void bindProductInfo() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ivProductPreview.getLayoutParams();
		// Shifting right by 2 divides by four, so the preview is a square a quarter of the screen
		// wide, e.g. 1080 px gives 270 x 270.
		params.width = params.height = SystemHelper.getScreenWidth(this) >> 2;		
		// Only the first product picture is shown, so the product must carry at least one.
		imageService.bind(currProduct.getProductPics().get(0), ivProductPreview);
		tvProductDesc.setText(currProduct.getProductDesc());
	}
	
	/**
	 * attach controller with UI control
	 */
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);		
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_save_order);
		
		tvAddressEmptyTip = ViewHolder.get(this, R.id.tvAddressEmptyTip).getView();		
		llReceiverInfoContainer = ViewHolder.get(this, R.id.llReceiverInfoContainer).getView();
		llReceiverInfoContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				Bundle extras = new Bundle();
				extras.putBoolean("extras://fetch_address", true);
				ActivityHelper.startActivityForResult(SaveOrderActivity.this, AddressActivity.class, 61444, extras);
			}
		});
		tvReceiverName = ViewHolder.get(this, R.id.tvReceiverName).getView();
		tvReceiverPhone = ViewHolder.get(this, R.id.tvReceiverPhone).getView();
		tvReceiverAddress = ViewHolder.get(this, R.id.tvReceiverAddress).getView();
		ivProductPreview = ViewHolder.get(this, R.id.ivProductPreview).getView();
		tvProductDesc = ViewHolder.get(this, R.id.tvProductDesc).getView();
		
		tvBuyCountIncrease = ViewHolder.get(this, R.id.tvBuyCountIncrease).getView();
		tvBuyCountIncrease.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String buyCountString = etBuyCount.getText().toString();
				// This local buyCount shadows the field; the field only changes through
				// compluteTotalPrice.
				int buyCount = Integer.parseInt(buyCountString);
				// TYPE_ONE_YUAN products stop at 100, where a tap only shows a toast; otherwise
				// the count goes up, e.g. 5 becomes 6 and the total is recomputed for 6.
				if (buyCount >= 100 && currProduct.getProductType() == Product.TYPE_ONE_YUAN) {
					GlobalHelper.popupToast(R.string.save_order_buy_count_overflow_tip);
				} else {
					etBuyCount.setText(String.valueOf(++buyCount));
					compluteTotalPrice(buyCount);
				}
			}
		});
		
		tvBuyCountDecrease = ViewHolder.get(this, R.id.tvBuyCountDecrease).getView();
		tvBuyCountDecrease.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String buyCountString = etBuyCount.getText().toString();
				int buyCount = Integer.parseInt(buyCountString);
				// The count stops at 1, so the total is never figured for 0.
				if (buyCount > 1) {
					etBuyCount.setText(String.valueOf(--buyCount));
					compluteTotalPrice(buyCount);
				}
			}
		});
		
		etBuyCount = ViewHolder.get(this, R.id.etBuyCount).getView();
		etBuyCount.addTextChangedListener(new TextWatcher() {			
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {				
				String buyCountString = s.toString();
				// Empty text, such as after the buyer deletes the digits, is reset to 1, as is 0
				// or below; that setText fires this watcher again with "1", which then takes the
				// first branch.
				if (buyCountString != null && !TextUtils.isEmpty(buyCountString)) {
					int buyCount = Integer.parseInt(s.toString());
					if (buyCount > 0)
						compluteTotalPrice(buyCount);
					else { // buy count is 0, make it to 1
						etBuyCount.setText(String.valueOf(1));
						compluteTotalPrice(1);
					}
				} else { // buy count is null, make it to 1
					etBuyCount.setText(String.valueOf(1));
					compluteTotalPrice(1);
				}
			}			
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override public void afterTextChanged(Editable s) {}
		});
		
		tvTotalPrice = ViewHolder.get(this, R.id.tvTotalPrice).getView();
		
		tvBuyButton = ViewHolder.get(this, R.id.tvBuyButton).getView();
		tvBuyButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (currAddress == null) {
					GlobalHelper.popupToast(R.string.save_order_address_empty_tip);
				} else {
					dataService.loadSaveOrderResult(currProduct.getPid(),
						currAddress.getAddressId(), buyCount, totalPrice);
				}
			}
		});
		
		// bind product info
		bindProductInfo();
		// make buy count to 1 and complute total price, by default 
		compluteTotalPrice(1);
		// The address load starts only after all views are found, since its handler writes to
		// tvAddressEmptyTip and the receiver views.
		dataService.loadMyAddressForSaveOrder();
	}
	
	/**
	 * complute total price according to buy count
	 * @param buyCount
	 */
	protected void compluteTotalPrice(int buyCount) {
		// Storing the count here keeps the submitted quantity equal to the one the total was
		// computed from.
		this.buyCount = buyCount;
		// TYPE_ONE_YUAN products use getProductPerPrice, others getProductCurrentPrice; e.g. a per
		// price of 1.0 and a count of 3 gives 3.0, shown as "￥3.0".
		if (currProduct.getProductType() == Product.TYPE_ONE_YUAN)
			totalPrice = currProduct.getProductPerPrice() * buyCount;
		else totalPrice = currProduct.getProductCurrentPrice() * buyCount;
		tvTotalPrice.setText("\uffe5" + totalPrice);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored in both branches, so a cancelled address screen
		// keeps the current address.
		if (requestCode == 61443) {//new address added
			if (resultCode == RESULT_OK) {
				String serialAddress = data.getStringExtra("extras://added_address");
				Logger.error(serialAddress);
				currAddress = GsonHelper.fromJson(serialAddress, Address.class);
				bindReceiverInfo();
				// With an address chosen the empty tip is hidden and the receiver container shown
				// by bindReceiverInfo takes its place.
				tvAddressEmptyTip.setVisibility(View.GONE);
			}
		} else if (requestCode == 61444) { // new address was fetched
			if (resultCode == RESULT_OK) {
				String serialAddress = data.getStringExtra("extras://fetched_address");
				currAddress = GsonHelper.fromJson(serialAddress, Address.class);
				bindReceiverInfo();
				tvAddressEmptyTip.setVisibility(View.GONE);
			}
		}
	}

}
