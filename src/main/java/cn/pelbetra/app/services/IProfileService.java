/*
 * Contract for storing the user's credentials and session: a saved username and password, plus a
 * user id, access token and icon that sigIn sets together.
 */
package cn.pelbetra.app.services;

import com.momock.service.IService;

public interface IProfileService extends IService {

	void saveUsername(String username);

	void savePassword(String password);

	String getUsername();

	String getPassword();

	String getUserId();

	String getAccessToken();

	void sigIn(String userId, String accessToken, String userIcon);

	void signOut();

	boolean isSigIn();

	String getUserIcon();
}
