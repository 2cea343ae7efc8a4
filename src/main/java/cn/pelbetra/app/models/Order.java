/*
 * Models an order parsed by Gson, with nested Address and Product objects, and turns its numeric
 * state into display text. getStateTip and getStateDetailTip both start from the canceled text and
 * replace it per state; when the order is paid, the detail version also checks the nested
 * product's type and state.
 */
package cn.pelbetra.app.models;

import cn.pelbetra.app.R;

import com.google.gson.annotations.SerializedName;
import com.momock.holder.TextHolder;

public class Order {
	@SerializedName(Oid)
	private String oid;
	@SerializedName(OrderId)
	private String orderId;
	@SerializedName(PayMoney)
	private float payMoney;
	@SerializedName(BuyNumber)
	private int buyNumber;
	@SerializedName(BuyTime)
	private long buyTime;
	@SerializedName(OrderState)
	private int orderState;
	/**
	 * Here the String constants Address and Product serve as annotation values, while the field
	 * types still resolve to the classes of the same names.
	 */
	@SerializedName(Address)
	private Address address;
	@SerializedName(Product)
	private Product product;
	@SerializedName("alipay_trade_no")
	private String alipayOrderId;
	
	public static final String Oid = "oid";
	public static final String OrderId = "orderId";
	public static final String PayMoney = "PayMoney";
	public static final String BuyNumber = "BuyNumber";
	public static final String BuyTime = "BuyTime";
	public static final String OrderState = "OrderState";
	public static final String Address = "address";
	public static final String Product = "product";
	
	/**
	 * Only states 1 to 4 and 500 have text of their own; any other value, such as 0, keeps the
	 * canceled text in both tip methods.
	 */
	public static final int STATE_LOST = 500;
	public static final int STATE_WAITING_PAY = 1; // 待支付
	public static final int STATE_PAID = 2; // 已支付
	public static final int STATE_SENT = 3; // 已发货
	public static final int STATE_GAINED = 4;
	
	public String getOrderId() {
		return orderId;
	}
	public int getBuyNumber() {
		return buyNumber;
	}
	public float getPayMoney() {
		return payMoney;
	}
	public long getBuyTime() {
		return buyTime;
	}
	public int getOrderState() {
		return orderState;
	}
	public String getOid() {
		return oid;
	}
	public Address getAddress() {
		return address;
	}
	public Product getProduct() {
		return product;
	}
	public String getAlipayOrderId() {
		return alipayOrderId;
	}
	
	public String getStateTip(){
		String text = TextHolder.get(R.string.order_state_canceled).getText();
		switch(getOrderState()){
			case STATE_WAITING_PAY:
				text = TextHolder.get(R.string.order_state_waiting_pay_tip).getText();
				break;
			case STATE_PAID:
				text = TextHolder.get(R.string.order_state_paid_tip).getText();
				break;
			case STATE_SENT:
				text = TextHolder.get(R.string.order_state_sent_tip).getText();
				break;
			case STATE_GAINED:
				text = TextHolder.get(R.string.order_state_lucky_tip).getText();
				break;
			case STATE_LOST:
				text = TextHolder.get(R.string.order_state_lost_tip).getText();
				break;
		}
		
		return text;
	}
	
	/**
	 * Worked example: a paid order (2) whose product has type 1 and state 0 gets the one-yuan
	 * doing text; type 1 with state 1 gets the one-yuan not-open text; type 2 or 3 gets the
	 * full-price paid text.
	 */
	public String getStateDetailTip(){
		String text = TextHolder.get(R.string.order_state_canceled).getText();
		switch(getOrderState()){
			case STATE_WAITING_PAY:
				text = TextHolder.get(R.string.order_state_waiting_pay_tip).getText();
				break;
			// This case needs the nested product to be present, because its type and state choose
			// the text.
			case STATE_PAID:
				// the String constant Product hides the class name here, so it is qualified
				if(getProduct().getProductType() == cn.pelbetra.app.models.Product.TYPE_ONE_YUAN){
					// Any product state other than doing, including opened (2), gets the not-open
					// text.
					if(getProduct().getProductState() == cn.pelbetra.app.models.Product.STATE_DOING){
						text = TextHolder.get(R.string.order_state_oneyuan_paid_doing_detail_tip).getText();
					}else{
						text = TextHolder.get(R.string.order_state_oneyuan_paid_noopen_detail_tip).getText();
					}
				}else{
					text = TextHolder.get(R.string.order_state_full_price_paid_detail_tip).getText();
				}
				break;
			case STATE_SENT:
				text = TextHolder.get(R.string.order_state_sent_detail_tip).getText();
				break;
			case STATE_GAINED:
				text = TextHolder.get(R.string.order_state_lucky_detail_tip).getText();
				break;
			case STATE_LOST:
				text = TextHolder.get(R.string.order_state_lost_detail_tip).getText();
				break;
		}
		
		return text;
	}
}
