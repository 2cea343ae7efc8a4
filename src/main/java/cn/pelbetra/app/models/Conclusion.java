/*
 * Wraps the common reply envelope: Gson maps status, msg, result and orderid, and leaves result as
 * a raw JsonElement for callers to parse into a concrete model.
 */
package cn.pelbetra.app.models;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class Conclusion {
	@SerializedName("status")
	private int statusCode;
	@SerializedName("msg")
	private String message;
	@SerializedName("result")
	private JsonElement content;
	@SerializedName("orderid")
	private String orderid;
	private final int RESULT_STATUS_OK = 200;
	/**
	 * True only when the parsed status equals 200.
	 */
	public boolean isStatusOK(){
		return statusCode == RESULT_STATUS_OK;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public String getMessage() {
		return message;
	}
	public JsonElement getContent() {
		return content;
	}
	public String getOrderid() {
		return orderid;
	}
	
}
