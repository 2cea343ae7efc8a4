/*
 * Holds one purchase record that Gson reads from JSON, using the @SerializedName keys held in the
 * constants below; the getters only read the fields back. Product holds a list of these records.
 */
package cn.pelbetra.app.models;

import com.google.gson.annotations.SerializedName;

public class BuyHistory {
	@SerializedName(UserImage)
	private String userImage;
	@SerializedName(UserName)
	private String userName;
	@SerializedName(BuyTime)
	private long buyTime;
	@SerializedName(BuyNumber)
	private int buyNumber;
	@SerializedName(OrderType)
	private int orderType;
	@SerializedName(LeaveWord)
	private String leaveWord;
	@SerializedName(Oid)
	private String oid;
	@SerializedName(OrderState)
	private int orderState;
	
	
	/**
	 * Keys must match the server JSON exactly, case included: "oid" and "orderType" start
	 * lowercase while the other keys are capitalized.
	 */
	public static final String Oid = "oid";
	public static final String UserImage = "UserImage";
	public static final String UserName = "UserName";
	public static final String BuyTime = "BuyTime";
	public static final String BuyNumber = "BuyNumber";
	public static final String OrderType = "orderType";
	public static final String LeaveWord = "LeaveWord";
	public static final String OrderState = "orderState";
	
	
	public String getUserName() {
		return userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public long getBuyTime() {
		return buyTime;
	}

	public int getBuyNumber() {
		return buyNumber;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getLeaveWord() {
		return leaveWord;
	}

	public String getOid() {
		return oid;
	}

	public int getOrderState() {
		return orderState;
	}
	
	
}
