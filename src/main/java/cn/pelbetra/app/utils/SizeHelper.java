/*
 * Formats a byte count in steps of 1024, using bytes below 1024 and at most one decimal after
 * that.
 */
package cn.pelbetra.app.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SizeHelper {

	/**
	 * A byte count as short text: 0 gives "0B", 512 "512B", 1536 "1.5KB", 2411724 "2.3MB".
	 */
	public static String getSize(long size) {
		if (size < 1024)
			return size + "B";
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		// The loop stops at GB, so 2 TB prints as "2048GB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US keeps the decimal point a dot on every device.
		return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + units[unit];
	}
}
