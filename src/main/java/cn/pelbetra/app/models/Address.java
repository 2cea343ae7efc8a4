package cn.pelbetra.app.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a receiver address. The keys are the form fields DataService posts.
 */
public class Address {
	@SerializedName(AddressId)
	private String addressId;
	@SerializedName(ReceiveName)
	private String receiveName;
	@SerializedName(ReceiveTel)
	private String receiveTel;
	@SerializedName(ReceiveCode)
	private String receiveCode;
	@SerializedName(ReceiveProvince)
	private String receiveProvince;
	@SerializedName(ReceiveCity)
	private String receiveCity;
	@SerializedName(ReceiveArea)
	private String receiveArea;
	@SerializedName(ReceiveDetailAddress)
	private String receiveDetailAddress;

	public static final String AddressId = "addressid";
	public static final String ReceiveName = "ReceiveName";
	public static final String ReceiveTel = "ReceiveTel";
	public static final String ReceiveCode = "ReceiveCode";
	public static final String ReceiveProvince = "ReceiveProvince";
	public static final String ReceiveCity = "ReceiveCity";
	public static final String ReceiveArea = "ReceiveArea";
	public static final String ReceiveDetailAddress = "ReceiveDetailAddress";

	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getReceiveName() {
		return receiveName;
	}
	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}
	public String getReceiveTel() {
		return receiveTel;
	}
	public void setReceiveTel(String receiveTel) {
		this.receiveTel = receiveTel;
	}
	public String getReceiveCode() {
		return receiveCode;
	}
	public void setReceiveCode(String receiveCode) {
		this.receiveCode = receiveCode;
	}
	public String getReceiveProvince() {
		return receiveProvince;
	}
	public void setReceiveProvince(String receiveProvince) {
		this.receiveProvince = receiveProvince;
	}
	public String getReceiveCity() {
		return receiveCity;
	}
	public void setReceiveCity(String receiveCity) {
		this.receiveCity = receiveCity;
	}
	public String getReceiveArea() {
		return receiveArea;
	}
	public void setReceiveArea(String receiveArea) {
		this.receiveArea = receiveArea;
	}
	public String getReceiveDetailAddress() {
		return receiveDetailAddress;
	}
	public void setReceiveDetailAddress(String receiveDetailAddress) {
		this.receiveDetailAddress = receiveDetailAddress;
	}
}
