// Stands in for ShareSDK's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (adjusts the share for a platform).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
