package cn.pelbetra.app.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a home banner. Type 0 opens its url in a web view, type 1 the product of its pid.
 */
public class Banner {
	@SerializedName(Img)
	private String img;
	@SerializedName(Title)
	private String title;
	@SerializedName(Type)
	private int type;
	@SerializedName(Url)
	private String url;
	@SerializedName(Pid)
	private String pid;

	public static final String Img = "img";
	public static final String Title = "title";
	public static final String Type = "type";
	public static final String Url = "url";
	public static final String Pid = "pid";

	public String getImg() {
		return img;
	}
	public String getTitle() {
		return title;
	}
	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getPid() {
		return pid;
	}
}
