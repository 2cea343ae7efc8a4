// Stands in for the momock framework's com.momock.util.GsonHelper (JSON to objects and back with Gson).
package com.momock.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class GsonHelper {
	static final Gson gson = new Gson();

	/**
	 * null when json is null or not valid for the class.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		if (json == null)
			return null;
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			Logger.error(e);
			return null;
		}
	}

	public static <T> T fromJson(JsonElement json, Class<T> cls) {
		if (json == null)
			return null;
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			Logger.error(e);
			return null;
		}
	}

	public static <T> List<T> fromJsonToList(JsonArray array, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		for (JsonElement e : array) {
			list.add(gson.fromJson(e, cls));
		}
		return list;
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
