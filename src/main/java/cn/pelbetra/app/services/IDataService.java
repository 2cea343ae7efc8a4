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

	void loadMyZoneDetails(int zoneId);

	DataList<Banner> getBanners();

	DataList<Product> getRecommendProducts();

	DataList<Product> getDiscoverBuyingProducts();

	DataList<Product> getDiscoverCompletedProducts();

	DataList<Product> getSpecialProducts();

	DataList<MyZone> getMyZoneSubjects();

	List<ZoneDetail> getMyZoneDetails();

	void loadLoginResult(String username, String password);

	void loadMyAddress();

	void loadDeleteAddressResult(Address address);

	void loadAddAddressResult(String zoneCode, String zoneName, String consignee,
			String zoneId, String phone, String address, String isDefault);

	void loadRegistResult(String username, String password);

	void loadSignOutResult();

	void loadGlobalShows();

	void loadProductDetailInfo(String productId);

	void loadProductBuyHistory(String productId);

	void loadSaveOrderResult(String addresId, String payId,
			int shipId, float totalPrice);

	DataList<Show> getGlobalShows();

	DataList<Address> getMyAddress();

	void loadMyAddressForSaveOrder();

	DataList<Order> getMyOrders();

	DataList<Show> getMyShows();

	void refreshDiscoverBuyingProducts();

	void refreshDiscoverCompletedProducts();

	void refreshGlobalShows();

	void refreshMyZoneDetails(int zoneId, String page);

	void loadMyOrders();

	void loadMyShows();

	void refreshMyOrders();

	void refreshZoneComments(String zoneId, String page);

	void sendFeedBack(String message);

	void loadZoneComments(String zoneId);

	void loadSendZoneComment(String zoneId, String message);

	void refreshProductDetailBuyHistories(String productId, String page);

	void loadSpecialProducts(int itemId);

	void refreshSpecialProducts(int itemId);

	void loadSexyCategorys();
}
