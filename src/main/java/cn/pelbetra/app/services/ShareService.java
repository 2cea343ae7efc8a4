/*
 * Opens a one-key share dialog for a title, tip, picture and link, and adjusts the content for the
 * two WeChat platforms. start builds the two listeners; it must run before generalShare, or null
 * is passed as both callbacks. generalShare stores its arguments in fields that the content
 * callback reads when a platform is picked, so those fields hold the latest call's values. Share
 * errors become a toast that is posted through the UI task service.
 */
package cn.pelbetra.app.services;

import android.content.Context;

import cn.pelbetra.app.R;
import cn.pelbetra.app.utils.GlobalHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.momock.holder.TextHolder;
import com.momock.service.IUITaskService;

import java.util.HashMap;

import javax.inject.Inject;

public class ShareService implements IShareService {

	@Inject
	IUITaskService uiTask;
	
	@Inject
	IConfigService configService;
	
	PlatformActionListener onShareCompletedListener;
	ShareContentCustomizeCallback onCreateShareContentListener;
	String shareTitle;
	String shareContent;
	String shareUrl;
	String shareIconUrl;

	public ShareService() {
	}

	@Override
	public void start() {
		onShareCompletedListener = new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// The toast is posted through uiTask so that the UI task service shows it, not the
				// callback's own thread.
				uiTask.run(new Runnable() {
					public void run() {
						GlobalHelper.popupToast(TextHolder.get(
								R.string.share_fail_tip).getText());
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				uiTask.run(new Runnable() {
					public void run() {
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// ignored
			}
		};

		onCreateShareContentListener = new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams shareParams) {
				// Only WeChat and Moments are changed here. Every other platform keeps the
				// parameters set on the OnekeyShare in generalShare.
				if (Wechat.NAME.equals(platform.getName())) {
					// set wechat share params
					shareParams.setShareType(4);
					// Type 4 is kept only when a link exists; with no link it falls back to type
					// 1.
					if (shareUrl == null) {
						shareParams.setShareType(1);
					}
					// WeChat friends get the text with no title. Moments, below, also gets the
					// title.
					shareParams.setTitle(null);
					shareParams.setText(shareContent);
					shareParams.setImageUrl(shareIconUrl);
					shareParams.setUrl(shareUrl);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					// set wechat moments share params
					shareParams.setShareType(4);
					if (shareUrl == null) {
						shareParams.setShareType(1);
					}
					shareParams.setTitle(shareTitle);
					shareParams.setText(shareContent);
					shareParams.setImageUrl(shareIconUrl);
					shareParams.setUrl(shareUrl);
				}
			}
		};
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
	public void generalShare(Context context, String shareTitle,
			String shareTip, String sharePicUrl, String shareUrl) {
		OnekeyShare oneKeyShare = new OnekeyShare();
		// These fields are overwritten on every call, and the content callback reads them later,
		// when the user picks a platform.
		shareIconUrl = sharePicUrl;
		this.shareUrl = shareUrl;
		this.shareTitle = shareTitle;
		this.shareContent = shareTip;

		// The link is appended after a space. With no link the string still ends in a space: a
		// title of "Deal" gives "Deal ". The text below works the same way.
		oneKeyShare.setTitle(this.shareTitle + " "
				+ (this.shareUrl == null ? "" : this.shareUrl));
		oneKeyShare.setText(this.shareContent + " "
				+ (this.shareUrl == null ? "" : this.shareUrl));
		oneKeyShare.setImageUrl(shareIconUrl);
		oneKeyShare.setUrl(this.shareUrl);

		oneKeyShare.setCallback(onShareCompletedListener);
		oneKeyShare.setShareContentCustomizeCallback(onCreateShareContentListener);
		oneKeyShare.show(context);
	}

}
