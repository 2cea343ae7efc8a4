// Stands in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: ShareSDK can't be had, so the
// content goes, as the WeChat moments platform would get it, to Android's share sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {
	Platform.ShareParams params = new Platform.ShareParams();
	PlatformActionListener callback;
	ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	/**
	 * Opens the share sheet, titled with the title set here, with the subject, text, url and picture
	 * the customize callback leaves; then tells the callback it is done, or of the error when the sheet
	 * can't be opened.
	 */
	public void show(Context context) {
		String chooserTitle = params.getTitle();
		Platform platform = new WechatMoments();
		customizeCallback.onShare(platform, params);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, params.getText() + (params.getUrl() == null ? "" : " " + params.getUrl()));
		if (params.getImageUrl() != null)
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(params.getImageUrl()));
		try {
			context.startActivity(Intent.createChooser(intent, chooserTitle));
		} catch (Exception e) {
			callback.onError(platform, Platform.ACTION_SHARE, e);
			return;
		}
		callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
	}
}
