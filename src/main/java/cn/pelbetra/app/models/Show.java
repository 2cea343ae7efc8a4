/*
 * Holds one shared post that Gson reads from JSON: poster name and image, title, description, a
 * list of picture strings and a share time, all exposed read-only. The field types must fit the
 * JSON, so SharePics must arrive as an array of strings and ShareTime as a number.
 */
package cn.pelbetra.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Show {
	@SerializedName(Oid)
	private String oid;
	@SerializedName(UserImage)
	private String userImage;
	@SerializedName(UserName)
	private String userName;
	@SerializedName(ShareTitle)
	private String shareTitle;
	@SerializedName(ShareDesc)
	private String shareDesc;
	@SerializedName(SharePics)
	private List<String> sharePics;
	@SerializedName(ShareTime)
	private long shareTime;
	/**
	 * Every key except "oid" is capitalized and matched exactly.
	 */
	public static final String Oid = "oid";
	public static final String UserImage = "UserImage";
	public static final String UserName = "UserName";
	public static final String ShareTitle = "ShareTitle";
	public static final String ShareDesc = "ShareDesc";
	public static final String SharePics = "SharePics";
	public static final String ShareTime = "ShareTime";
	public String getUserName() {
		return userName;
	}
	public String getUserImage() {
		return userImage;
	}
	public String getOid() {
		return oid;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public long getShareTime() {
		return shareTime;
	}
	public List<String> getSharePics() {
		return sharePics;
	}
	public String getShareDesc() {
		return shareDesc;
	}
	
	
}
