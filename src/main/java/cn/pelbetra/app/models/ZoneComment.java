/*
 * Represents one comment, either parsed by Gson from JSON or created locally through the
 * three-argument constructor, which stamps the current time.
 */
package cn.pelbetra.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ZoneComment {
	@SerializedName(Objectid)
	private String objectid;
	@SerializedName(Oid)
	private String oid;
	@SerializedName(Username)
	private String username;
	@SerializedName(Content)
	private String content;
	@SerializedName(Userphoto)
	private String userphoto;
	@SerializedName(Time)
	private long time;
	
	public static final String Objectid = "objectid";
	public static final String Oid = "oid";
	public static final String Username = "username";
	public static final String Content = "content";
	public static final String Userphoto = "userphoto";
	public static final String Time = "time";
	
	
	/**
	 * Empty constructor for instances whose fields all come from elsewhere, as when Gson parses
	 * them.
	 */
	public ZoneComment() {
	}
	
	/**
	 * Comments built here leave objectid and oid null, and no setter fills them.
	 */
	public ZoneComment(String username, String content, String userphoto) {
		this.username = username;
		this.content = content;
		this.userphoto = userphoto;
		// Stores seconds, not milliseconds: 12,345 ms since the epoch becomes 12, because integer
		// division drops the remainder.
		this.time = new Date().getTime()/1000;
	}

	public String getUsername() {
		return username;
	}
	public String getObjectid() {
		return objectid;
	}
	public String getOid() {
		return oid;
	}
	public String getContent() {
		return content;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public long getTime() {
		return time;
	}
	
	
}
