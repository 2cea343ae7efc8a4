/*
 * Mutable category entry: Gson fills it from JSON through the keys below, and unlike the other
 * models it also has setters, so code can build or change instances after parsing.
 */
package cn.pelbetra.app.models;

import com.google.gson.annotations.SerializedName;

public class SexyCategory {
	@SerializedName(Id)
	private String id;
	@SerializedName(CategroyFlag)
	private int categroyFlag;
	@SerializedName(CategroyIcon)
	private String categroyIcon;
	@SerializedName(CategroyName)
	private String categroyName;	
	@SerializedName(CategroyShow)
	private int categroyShow;

	/**
	 * All keys start lowercase and must match the JSON exactly; the id is kept as a String here,
	 * while MyZone parses its category id as an int.
	 */
	public static final String Id = "id";
	public static final String CategroyFlag = "categroyFlag";
	public static final String CategroyIcon = "categroyIcon";
	public static final String CategroyName = "categroyName";
	public static final String CategroyShow = "categroyShow";
	/**
	 * The no-arg constructor lets callers create an empty instance and fill it through the
	 * setters.
	 */
	public SexyCategory() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCategroyFlag() {
		return categroyFlag;
	}

	public void setCategroyFlag(int categroyFlag) {
		this.categroyFlag = categroyFlag;
	}

	public String getCategroyIcon() {
		return categroyIcon;
	}

	public void setCategroyIcon(String categroyIcon) {
		this.categroyIcon = categroyIcon;
	}

	public String getCategroyName() {
		return categroyName;
	}

	public void setCategroyName(String categroyName) {
		this.categroyName = categroyName;
	}

	public int getCategroyShow() {
		return categroyShow;
	}

	public void setCategroyShow(int categroyShow) {
		this.categroyShow = categroyShow;
	}

	
}
