/*
 * Contract for a service that hands out URL strings: a base address, several fixed app pages, and
 * one getter for each server endpoint the app uses.
 */
package cn.pelbetra.app.services;

import com.momock.service.IService;

public interface IConfigService extends IService {

	/**
	 * In ConfigServcie every endpoint getter appends a path that starts with a slash to this
	 * value.
	 */
	String getBaseUrl();

	String getAppShareUrl();

	String getAppAboutUrl();

	String getAppHelpUrl();

	String getAppSharePicUrl();

	String getBannersUrl();

	String getRecommendProductsUrl();

	String getDiscoverBuyingProductsUrl();

	String getDiscoverCompletedProductsUrl();

	String getMyZoneUrl();

	String getMyZoneDetailsUrl();

	String getRegistUrl();

	String getLoginUrl();

	String getLogoutUrl();

	String getMyAddresUrl();

	String getDeleteAddressUrl();

	String getAddAddressUrl();

	String getShowsUrl();

	String getProductDetailInfoUrl();

	String getProductDetailBuyHistoryUrl();

	String getSaveOrderUrl();

	String getMyOrdersUrl();

	String getMyShowsUrl();

	String getZoneCommentsUrl();

	String getFeedBackUrl();

	String getSendZoneCommentUrl();

	String getSpeicficProductsUrl();

	String getSexyCategoryUrl();
}
