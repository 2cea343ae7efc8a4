/*
 * Read-only content entry parsed by Gson: author name and photo, a content type, text, a category
 * number, a list of picture strings and an add time, each mapped from the lowerCamel JSON keys
 * declared below.
 */
package cn.pelbetra.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZoneDetail {
	@SerializedName(Oid)
	private String oid;
	@SerializedName(UserName)
	private String userName;
	@SerializedName(UserPhoto)
	private String userPhoto;
	@SerializedName(CotentType)
	private int cotentType;
	@SerializedName(Content)
	private String content;
	@SerializedName(ContentCategroy)
	private int contentCategroy;
	@SerializedName(ContentPics)
	private List<String> contentPics;
	@SerializedName(ContentAddTime)
	private long contentAddTime;
	
	public static final String Oid = "oid";
	/**
	 * Keys here are lowerCamel, such as "userName", while Show and BuyHistory use "UserName"; Gson
	 * compares keys case-sensitively, so each model's payload must use its own spelling.
	 */
	public static final String UserName = "userName";
	public static final String UserPhoto = "userPhoto";
	public static final String CotentType = "cotentType";
	public static final String Content = "content";
	public static final String ContentCategroy = "contentCategroy";
	public static final String ContentPics = "contentPics";
	public static final String ContentAddTime = "contentAddTime";
	
	public String getUserName() {
		return userName;
	}
	public String getContent() {
		return content;
	}
	public int getContentCategroy() {
		return contentCategroy;
	}
	public List<String> getContentPics() {
		return contentPics;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public int getCotentType() {
		return cotentType;
	}
	/**
	 * If the key is missing from the JSON this stays 0, just as contentPics and the other object
	 * fields stay null.
	 */
	public long getContentAddTime() {
		return contentAddTime;
	}
	public String getOid() {
		return oid;
	}
	
}
