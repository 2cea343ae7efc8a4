/*
 * Keeps the user's profile in a Settings store named profile_settings, with one key per value.
 * sigIn writes the user id, token, icon and signed-in flag together. The getters read these back
 * and return null when a value is absent, or false for the flag. signOut clears the whole store,
 * which also drops the saved username and password.
 */
package cn.pelbetra.app.services;

import android.content.Context;

import com.momock.data.Settings;

public class ProfileService implements IProfileService {

	Settings profileSettings;
	/**
	 * These are the keys in the Settings store. Each setter and its getter must use the same
	 * constant.
	 */
	final String PROFILE_USERNAME = "settings://profile_username";
	final String PROFILE_PASSWORD = "settings://profile_password";
	final String PROFILE_USER_ID = "settings://profile_userid";
	final String PROFILE_ACCESS_TOKEN = "settings://profile_access_token";
	final String PROFILE_IS_SIGNIN = "settings://profile_is_signin";
	final String PROFILE_USER_ICON = "settings://profile_usericon";

	public ProfileService(Context context) {
		profileSettings = new Settings(context, "profile_settings");
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

	@Override
	public boolean canStop() {
		return true;
	}

	@Override
	public Class<?>[] getDependencyServices() {
		return null;
	}

	@Override
	public void saveUsername(String username) {
		profileSettings.setProperty(PROFILE_USERNAME, username);
	}

	@Override
	public void savePassword(String password) {
		profileSettings.setProperty(PROFILE_PASSWORD, password);
	}

	@Override
	public String getUsername() {
		return profileSettings.getStringProperty(PROFILE_USERNAME, null);
	}

	@Override
	public String getPassword() {
		return profileSettings.getStringProperty(PROFILE_PASSWORD, null);
	}

	@Override
	public String getUserId() {
		return profileSettings.getStringProperty(PROFILE_USER_ID, null);
	}

	@Override
	public String getAccessToken() {
		return profileSettings.getStringProperty(PROFILE_ACCESS_TOKEN, null);
	}

	@Override
	public void sigIn(String userId, String accessToken, String userIcon) {
		profileSettings.setProperty(PROFILE_USER_ID, userId);
		profileSettings.setProperty(PROFILE_ACCESS_TOKEN, accessToken);
		profileSettings.setProperty(PROFILE_USER_ICON, userIcon);
		// The flag is written last, after the three values it stands for.
		profileSettings.setProperty(PROFILE_IS_SIGNIN, true);
	}

	@Override
	public void signOut() {
		// Removes every key, not only the session keys. Afterwards getUsername and getPassword
		// also return null.
		profileSettings.removeAllProperties();
	}

	@Override
	public boolean isSigIn() {
		// Defaults to false, so an empty or cleared store reads as signed out.
		return profileSettings.getBooleanProperty(PROFILE_IS_SIGNIN, false);
	}

	@Override
	public String getUserIcon() {
		return profileSettings.getStringProperty(PROFILE_USER_ICON, null);
	}
}
