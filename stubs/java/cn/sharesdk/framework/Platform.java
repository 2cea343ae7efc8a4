// Stands in for ShareSDK's cn.sharesdk.framework.Platform (a share target and its share parameters).
package cn.sharesdk.framework;

/**
 * Only stores the share parameters and the platform name; unlike ShareSDK's Platform, it has no
 * share or authorize calls.
 */
public abstract class Platform {
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		int shareType;
		String title;
		String text;
		String imageUrl;
		String url;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public abstract String getName();
}
