// Stands in for the momock framework's com.momock.util.Logger (android.util.Log with one tag).
package com.momock.util;

import android.util.Log;

public class Logger {
	static final String TAG = "momock";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	/**
	 * Logs msg as an error when the condition is false; it does not throw.
	 */
	public static void check(boolean condition, String msg) {
		if (!condition)
			error(msg);
	}
}
