// Stands in for the momock framework's com.momock.util.HttpHelper (URL query building).
package com.momock.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {
	/**
	 * The url with the params appended as a URL-encoded (UTF-8) query.
	 */
	public static String getFullUrl(String url, Map<String, String> params) {
		String query = getQuery(params);
		if (query.length() == 0)
			return url;
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/**
	 * name=value pairs joined by '&', both URL-encoded (UTF-8); a null value is sent empty.
	 */
	public static String getQuery(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null)
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
