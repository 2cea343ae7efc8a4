/*
 * Models a product that Gson parses from JSON, including a list of picture strings and a nested
 * list of BuyHistory records, and exposes read-only getters. Order shares its type and state
 * constants: its detail tip reads getProductType and getProductState. getProductTypeTip maps the
 * type to display text.
 */
package cn.pelbetra.app.models;

import cn.pelbetra.app.R;

import com.google.gson.annotations.SerializedName;
import com.momock.holder.TextHolder;

import java.util.List;

public class Product {
	@SerializedName(Pid)
	private String pid;
	@SerializedName(ProductOwnerCode)
	private String productOwnerCode;
	@SerializedName(ProductPrice)
	private float productPrice;
	@SerializedName(ProductEndTime)
	private long productEndTime;
	@SerializedName(ProductIsFinished)
	private int productIsFinished;
	@SerializedName(ProductState)
	private int productState;
	@SerializedName(ProductShowNumber)
	private int productShowNumber;
	@SerializedName(ProductType)
	private int productType;
	@SerializedName(ProductCurrentPrice)
	private float productCurrentPrice;
	/**
	 * Unlike the float prices this one is parsed as an int, so the JSON value must be a whole
	 * number for Gson to read it.
	 */
	@SerializedName(ProductEverPrice)
	private int productEverPrice;
	@SerializedName(SumPerCount)
	private int sumPerCount;
	@SerializedName(JoinedPersonNumber)
	private int joinedPersonNumber;
	@SerializedName(ProductDesc)
	private String productDesc;
	@SerializedName(ProductPerPrice)
	private float productPerPrice;
	@SerializedName(ProductPics)
	private List<String> productPics;
	/**
	 * The generic argument resolves to the BuyHistory class even though a String constant of that
	 * name exists here, because the annotation argument is an expression and the generic argument
	 * is a type.
	 */
	@SerializedName(BuyHistory)
	private List<BuyHistory> buyHistory;
	
	/**
	 * Keys are matched case-sensitively; only "pid" starts lowercase, and every other key equals
	 * its constant's name.
	 */
	public static final String Pid = "pid";
	public static final String ProductOwnerCode = "ProductOwnerCode";
	public static final String ProductPrice = "ProductPrice";
	public static final String ProductEndTime = "ProductEndTime";
	public static final String ProductIsFinished = "ProductIsFinished";
	public static final String ProductState = "ProductState";
	public static final String ProductShowNumber = "ProductShowNumber";
	public static final String ProductType = "ProductType";
	public static final String ProductCurrentPrice = "ProductCurrentPrice";
	public static final String ProductEverPrice = "ProductEverPrice";
	public static final String SumPerCount = "SumPerCount";
	public static final String JoinedPersonNumber = "JoinedPersonNumber";
	public static final String ProductDesc = "ProductDesc";
	public static final String ProductPerPrice = "ProductPerPrice";
	public static final String ProductPics = "ProductPics";
	public static final String BuyHistory = "BuyHistory";
	/**
	 * When choosing paid text, Order.getStateDetailTip only tells STATE_DOING apart from all other
	 * states.
	 */
	public static final int STATE_DOING = 0; // 正在送宝
	public static final int STATE_DONE_BUT_NO_OPEN = 1; // 备货完成
	public static final int STATE_OPENED = 2; // 已开奖
	
	/**
	 * Type 1 is the only type Order treats specially; types 2 and 3 share the full-price paid
	 * text.
	 */
	public static final int TYPE_ONE_YUAN = 1; // 一元送宝
	public static final int TYPE_FULL_PRICE = 2; // 全额购买
	public static final int TYPE_OFF_PRICE = 3; // 优惠
	
	
	
	public String getPid() {
		return pid;
	}
	public int getProductEverPrice() {
		return productEverPrice;
	}
	public int getSumPerCount() {
		return sumPerCount;
	}
	public int getJoinedPersonNumber() {
		return joinedPersonNumber;
	}
	public int getProductIsFinished() {
		return productIsFinished;
	}
	public List<BuyHistory> getBuyHistory() {
		return buyHistory;
	}
	public int getProductState() {
		return productState;
	}
	public String getProductOwnerCode() {
		return productOwnerCode;
	}
	public long getProductEndTime() {
		return productEndTime;
	}
	public int getProductShowNumber() {
		return productShowNumber;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public int getProductType() {
		return productType;
	}
	public float getProductPerPrice() {
		return productPerPrice;
	}
	public float getProductCurrentPrice() {
		return productCurrentPrice;
	}
	public List<String> getProductPics() {
		return productPics;
	}
	public float getProductPrice() {
		return productPrice;
	}
	
	
	/**
	 * Returns null for any type outside 1 to 3, for example 0 or 4, so callers that display it
	 * must handle null.
	 */
	public String getProductTypeTip(){
		String text = null;
		switch(getProductType()){
			case TYPE_ONE_YUAN:
				text = TextHolder.get(R.string.product_type_one_yuan_tip).getText();
				break;
			case TYPE_FULL_PRICE:
				text = TextHolder.get(R.string.product_type_full_price_tip).getText();
				break;
			case TYPE_OFF_PRICE:
				text = TextHolder.get(R.string.product_type_off_price_tip).getText();
				break;
		}
		return text;
	}
	
	
}
