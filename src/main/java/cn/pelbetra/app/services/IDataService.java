/*
 * Contract for the app's data layer. Its calls come in two kinds. The void load, refresh and send
 * methods take request parameters and return nothing. The getters return the DataList, or in one
 * case a List, for a kind of data, for example getBanners beside loadBanners. Callers therefore
 * read results through the returned lists, not through return values.
 */
package cn.pelbetra.app.services;

import cn.pelbetra.app.models.Address;
import cn.pelbetra.app.models.Banner;
import cn.pelbetra.app.models.MyZone;
import cn.pelbetra.app.models.Order;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.models.Show;
import cn.pelbetra.app.models.ZoneDetail;

import com.momock.data.DataList;
import com.momock.service.IService;

import java.util.List;

public interface IDataService extends IService {

	void loadBanners();

	void loadRecommendProducts();

	void loadDiscoverBuyingProducts();

	void loadDiscoverCompletedProducts();

	void loadMyZoneSubjects();

	/**
	 * Takes the zone id, and the matching getter is getMyZoneDetails.
	 */
	void loadMyZoneDetails(int zoneId);

	DataList<Banner> getBanners();

	DataList<Product> getRecommendProducts();

	DataList<Product> getDiscoverBuyingProducts();

	DataList<Product> getDiscoverCompletedProducts();

	DataList<Product> getSpecialProducts();

	DataList<MyZone> getMyZoneSubjects();

	/**
	 * Returns a plain List, unlike the other getters here, which all return DataList.
	 */
	List<ZoneDetail> getMyZoneDetails();

	void loadLoginResult(String username, String password);

	void loadMyAddress();

	void loadDeleteAddressResult(Address address);

	void loadAddAddressResult(String receiver, String phoneNumber, String postalCode,
			String provinceName, String cityName, String areaName, String detailAddress);

	void loadRegistResult(String username, String password);

	void loadSignOutResult();

	void loadGlobalShows();

	void loadProductDetailInfo(String productId);

	void loadProductBuyHistory(String productId);

	/**
	 * The product, the address, the count and the total price are passed as separate values.
	 * Nothing in this signature ties totalPrice to buyCount.
	 */
	void loadSaveOrderResult(String pid, String addressId,
			int buyCount, float totalPrice);

	DataList<Show> getGlobalShows();

	DataList<Address> getMyAddress();

	/**
	 * This is a second address load beside loadMyAddress, with no parameters.
	 */
	void loadMyAddressForSaveOrder();

	DataList<Order> getMyOrders();

	DataList<Show> getMyShows();

	void refreshDiscoverBuyingProducts();

	void refreshDiscoverCompletedProducts();

	void refreshGlobalShows();

	/**
	 * Takes the zone id plus a detail id, while loadMyZoneDetails takes the zone id alone.
	 */
	void refreshMyZoneDetails(int zoneId, String lastDetailId);

	void loadMyOrders();

	void loadMyShows();

	void refreshMyOrders();

	/**
	 * Takes a comment id besides the detail id, while loadZoneComments takes only the detail id.
	 */
	void refreshZoneComments(String zoneDetailId, String zoneCommentId);

	void sendFeedBack(String feedBack);

	void loadZoneComments(String zoneDetailId);

	void loadSendZoneComment(String zoneDetailId, String content);

	void refreshProductDetailBuyHistories(String productId, String buyHistoryId);

	/**
	 * The same int productType goes to refreshSpecialProducts. The matching getter is
	 * getSpecialProducts.
	 */
	void loadSpecialProducts(int productType);

	void refreshSpecialProducts(int productType);

	void loadSexyCategorys();
}
