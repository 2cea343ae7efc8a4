// Stands in for the momock framework's com.momock.util.SystemHelper (screen and device facts).
package com.momock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class SystemHelper {
	public static class PhoneInfo {
		String imei;

		PhoneInfo(String imei) {
			this.imei = imei;
		}

		/**
		 * An id of this device, never null.
		 */
		public String getImei() {
			return imei;
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The device id is Settings.Secure.ANDROID_ID; when there is none, an id made once and kept in
	 * the app's preferences.
	 */
	public static PhoneInfo getPhoneInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			SharedPreferences prefs = context.getSharedPreferences("momock_system", Context.MODE_PRIVATE);
			id = prefs.getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("device_id", id).commit();
			}
		}
		return new PhoneInfo(id);
	}
}
