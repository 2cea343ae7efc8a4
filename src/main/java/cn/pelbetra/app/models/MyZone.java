/*
 * Read-only category entry that Gson fills from the JSON keys named by the constants below;
 * getters expose its id, name, description and icon.
 */
package cn.pelbetra.app.models;

import com.google.gson.annotations.SerializedName;

public class MyZone {
	@SerializedName(CategroyId)
	private int categroyId;
	@SerializedName(CategroyName)
	private String categroyName;
	@SerializedName(CategroyDesc)
	private String categroyDesc;
	@SerializedName(CategroyIcon)
	private String categroyIcon;
	
	
	/**
	 * The JSON key ends in uppercase "ID", unlike the constant name, and Gson matches keys
	 * case-sensitively.
	 */
	public static final String CategroyId = "categroyID";
	public static final String CategroyName = "categroyName";
	public static final String CategroyDesc = "categroyDesc";
	public static final String CategroyIcon = "categroyIcon";
	public String getCategroyName() {
		return categroyName;
	}
	public String getCategroyDesc() {
		return categroyDesc;
	}
	public String getCategroyIcon() {
		return categroyIcon;
	}
	public int getCategroyId() {
		return categroyId;
	}
	
	
}
