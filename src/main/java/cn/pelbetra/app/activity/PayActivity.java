package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.Address;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.GlobalHelper;

import com.momock.app.App;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.service.IImageService;
import com.momock.util.GsonHelper;

import javax.inject.Inject;

import payment.PayStandIn;

/**
 * Shows an order to pay (as SaveOrderActivity and the order binder hand it over) and pays it. When
 * it is paid it sets RESULT_OK and closes; otherwise it says so and stays.
 */
public class PayActivity extends BaseActivity {
	
	@Inject IImageService imageService;
	
	String orderId;
	int buyCount;
	Product product;
	Address address;
	float totalPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		App.get().inject(this);
		Bundle extras = getIntent().getExtras();
		orderId = extras.getString("extras://orderid");
		buyCount = Integer.parseInt(extras.getString("extras://buy_count"));
		product = GsonHelper.fromJson(extras.getString("extras://product"), Product.class);
		address = GsonHelper.fromJson(extras.getString("extras://address"), Address.class);
		// Type 1 is priced by the per price, others by the current price, as in SaveOrderActivity.
		if (product.getProductType() == 1)
			totalPrice = product.getProductPerPrice() * buyCount;
		else totalPrice = product.getProductCurrentPrice() * buyCount;
		onAttach();
	}
	
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_pay);
		
		TextView tvOrderId = ViewHolder.get(this, R.id.tvOrderId).getView();
		tvOrderId.setText(TextHolder.get(R.string.pay_order_id_tip, orderId).getText());
		ImageView ivProductPreview = ViewHolder.get(this, R.id.ivProductPreview).getView();
		if (!product.getProductPics().isEmpty())
			imageService.bind(product.getProductPics().get(0), ivProductPreview);
		TextView tvProductDesc = ViewHolder.get(this, R.id.tvProductDesc).getView();
		tvProductDesc.setText(product.getProductDesc());
		TextView tvBuyCount = ViewHolder.get(this, R.id.tvBuyCount).getView();
		tvBuyCount.setText(TextHolder.get(R.string.pay_buy_count_tip, buyCount).getText());
		TextView tvTotalPrice = ViewHolder.get(this, R.id.tvTotalPrice).getView();
		tvTotalPrice.setText("\uffe5" + totalPrice);
		
		TextView tvReceiverName = ViewHolder.get(this, R.id.tvReceiverName).getView();
		tvReceiverName.setText(address.getReceiveName());
		TextView tvReceiverPhone = ViewHolder.get(this, R.id.tvReceiverPhone).getView();
		tvReceiverPhone.setText(address.getReceiveTel());
		TextView tvReceiverAddress = ViewHolder.get(this, R.id.tvReceiverAddress).getView();
		tvReceiverAddress.setText(TextHolder.get(R.string.save_order_receiver_address_tip).getText() +
				address.getReceiveProvince() + " " +
				address.getReceiveCity() + " " +
				address.getReceiveArea() + " " +
				address.getReceiveDetailAddress());
		
		ViewHolder.get(this, R.id.tvPayButton).getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The payment service can't be had here: the stand-in answers not paid.
				if (PayStandIn.pay(orderId, totalPrice)) {
					GlobalHelper.popupToast(R.string.pay_paid_tip);
					setResult(RESULT_OK);
					finish();
				} else {
					GlobalHelper.popupToast(R.string.pay_not_paid_tip);
				}
			}
		});
	}
}
