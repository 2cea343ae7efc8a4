package cn.pelbetra.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's times are in whole seconds since the epoch (see ZoneComment and Show.getShareTime).
 */
public class DateHelper {

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * A time in seconds as "yyyy-MM-dd HH:mm".
	 */
	public static String format(long time) {
		return format(new Date(time * 1000L), "yyyy-MM-dd HH:mm");
	}

	/**
	 * How long ago a time in seconds was: "刚刚" under a minute, then minutes, hours and days
	 * (under 30), else the date.
	 */
	public static String getFriendlyTimeDiff(long time) {
		long diff = System.currentTimeMillis() / 1000 - time;
		if (diff < 60)
			return "刚刚";
		if (diff < 3600)
			return diff / 60 + "分钟前";
		if (diff < 86400)
			return diff / 3600 + "小时前";
		if (diff < 30 * 86400)
			return diff / 86400 + "天前";
		return format(time);
	}
}
