// Stands in for the momock framework's com.momock.data.Settings: named properties kept in SharedPreferences.
package com.momock.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	SharedPreferences prefs;

	public Settings(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Stores a Boolean or an Integer as such, anything else as its text; null removes the property.
	 */
	public void setProperty(String name, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value == null)
			editor.remove(name);
		else if (value instanceof Boolean)
			editor.putBoolean(name, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(name, (Integer) value);
		else
			editor.putString(name, value.toString());
		editor.commit();
	}

	public String getStringProperty(String name, String defaultValue) {
		return prefs.getString(name, defaultValue);
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return prefs.getBoolean(name, defaultValue);
	}

	public void removeAllProperties() {
		prefs.edit().clear().commit();
	}
}
