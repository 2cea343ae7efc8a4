/*
 * Supplies the app's server endpoints and some fixed app pages. Each endpoint getter appends a
 * fixed path to getBaseUrl, so the shop.baseUrl system property switches the base for all of them
 * at once. The service keeps no state: start and stop do nothing, it can always stop, and it
 * declares no dependencies.
 */
package cn.pelbetra.app.services;

public class ConfigServcie implements IConfigService {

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
	public String getBaseUrl() {
		// The property is read on every call and not cached, so a property set later still takes
		// effect for the next URL built. When the property is unset, the fixed default is used.
		return System.getProperty("shop.baseUrl", "https://api.shop.example");
	}

	@Override
	public String getAppShareUrl() {
		// The share, about and help pages are fixed strings and do not follow the base-URL
		// override.
		return "http://shop.example/app/";
	}

	@Override
	public String getAppAboutUrl() {
		return "http://www.shop.example/app/";
	}

	@Override
	public String getAppHelpUrl() {
		return "http://www.shop.example/qa/";
	}

	@Override
	public String getAppSharePicUrl() {
		// This is a fixed absolute image address that is not built from getBaseUrl.
		return "http://ww4.sinaimg.cn/bmiddle/6b43aa77gw1ekli6404v6j2030030q2t.jpg";
	}

	@Override
	public String getBannersUrl() {
		// For a base B this yields B + "/get/banner/". A base that already ends in a slash would
		// produce a double slash, because every path here starts with one.
		return this.getBaseUrl() + "/get/banner/";
	}

	@Override
	public String getRecommendProductsUrl() {
		return this.getBaseUrl() + "/get/recommendProducts/";
	}

	@Override
	public String getDiscoverBuyingProductsUrl() {
		// Uses the same path as getDiscoverCompletedProductsUrl, so both methods return identical
		// strings.
		return this.getBaseUrl() + "/get/findProduct/";
	}

	@Override
	public String getDiscoverCompletedProductsUrl() {
		// Identical to getDiscoverBuyingProductsUrl.
		return this.getBaseUrl() + "/get/findProduct/";
	}

	@Override
	public String getMyZoneUrl() {
		return this.getBaseUrl() + "/get/Community/";
	}

	@Override
	public String getMyZoneDetailsUrl() {
		return this.getBaseUrl() + "/get/CommunityValue/";
	}

	@Override
	public String getRegistUrl() {
		// Endpoints under "/post/" and "/get/" are only path strings. No request is made here.
		return this.getBaseUrl() + "/post/signup/";
	}

	@Override
	public String getLoginUrl() {
		return this.getBaseUrl() + "/post/auth/";
	}

	@Override
	public String getLogoutUrl() {
		return this.getBaseUrl() + "/post/dauth/";
	}

	@Override
	public String getMyAddresUrl() {
		return this.getBaseUrl() + "/get/addressList/";
	}

	@Override
	public String getDeleteAddressUrl() {
		return this.getBaseUrl() + "/post/deleteAddress/";
	}

	@Override
	public String getAddAddressUrl() {
		return this.getBaseUrl() + "/post/addAddress/";
	}

	@Override
	public String getShowsUrl() {
		return this.getBaseUrl() + "/get/shareOrderList/";
	}

	@Override
	public String getProductDetailInfoUrl() {
		return this.getBaseUrl() + "/get/productDetail/";
	}

	@Override
	public String getProductDetailBuyHistoryUrl() {
		return this.getBaseUrl() + "/get/productBuyRecord/";
	}

	@Override
	public String getSaveOrderUrl() {
		return this.getBaseUrl() + "/post/saveOrder/";
	}

	@Override
	public String getMyOrdersUrl() {
		return this.getBaseUrl() + "/get/orderList/";
	}

	@Override
	public String getMyShowsUrl() {
		return this.getBaseUrl() + "/get/myshareOrderList/";
	}

	@Override
	public String getZoneCommentsUrl() {
		return this.getBaseUrl() + "/get/comment/";
	}

	@Override
	public String getFeedBackUrl() {
		return this.getBaseUrl() + "/post/suggest/";
	}

	@Override
	public String getSendZoneCommentUrl() {
		return this.getBaseUrl() + "/post/comment/";
	}

	@Override
	public String getSpeicficProductsUrl() {
		return this.getBaseUrl() + "/get/otherProduct/";
	}

	@Override
	public String getSexyCategoryUrl() {
		return this.getBaseUrl() + "/get/sexCategroy/";
	}
}
