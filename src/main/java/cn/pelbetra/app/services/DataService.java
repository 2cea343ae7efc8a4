package cn.pelbetra.app.services;

import cn.pelbetra.app.models.Address;
import cn.pelbetra.app.models.Banner;
import cn.pelbetra.app.models.BuyHistory;
import cn.pelbetra.app.models.Conclusion;
import cn.pelbetra.app.models.MyZone;
import cn.pelbetra.app.models.Order;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.models.SexyCategory;
import cn.pelbetra.app.models.Show;
import cn.pelbetra.app.models.ZoneComment;
import cn.pelbetra.app.models.ZoneDetail;
import cn.pelbetra.app.utils.TipHelper;

import com.momock.app.App;
import com.momock.data.DataList;
import com.momock.data.DataMap;
import com.momock.event.IEventHandler;
import com.momock.service.IJsonService;
import com.momock.service.IJsonService.JsonEventArgs;
import com.momock.service.IMessageService;
import com.momock.util.GsonHelper;
import com.momock.util.HttpHelper;
import com.momock.util.Logger;
import com.momock.util.SystemHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Holds one field per cached collection. Each field is replaced wholesale by its load method and
 * extended in place by its refresh method. Results reach callers in two ways: through the getters
 * after a load message arrives, or as the first argument of the message itself for data that is
 * never cached here.
 */
public class DataService implements IDataService {
    /**
     * Publishes every result topic. The first send argument carries the payload or a flag, and an
     * optional third argument carries the error text.
     */
    @Inject
    IMessageService messageService;

    /**
     * Performs the HTTP get and post calls. Results come back only through the IEventHandler
     * passed to each call, never as a return value.
     */
    @Inject
    IJsonService jsonService;

    /**
     * Supplies every endpoint URL used here. Both discover methods take theirs from
     * getDiscoverBuyingProductsUrl.
     */
    @Inject
    IConfigService configService;

    /**
     * Source of the user id, access token, username and icon sent with user-specific requests.
     * Login and registration write to it.
     */
    @Inject
    IProfileService profileService;

    /**
     * Stays null until loadBanners first succeeds, and getBanners returns whatever is held at that
     * moment.
     */
    DataList<Banner> banners;
    DataList<Product> recommendProducts;
    DataList<MyZone> myZoneSubjects;
    /**
     * A plain List rather than a DataList, because refreshMyZoneDetails extends it with addAll
     * instead of addItem.
     */
    List<ZoneDetail> myZoneDetails;
    /**
     * Starts as an empty list, unlike the other cached fields. getMyAddress therefore returns an
     * empty list, not null, before the first successful load.
     */
    DataList<Address> myAddress = new DataList<Address>();
    /**
     * Buying and completed products are cached separately, and each has its own refresh that pages
     * from its own last item.
     */
    DataList<Product> discoverBuyingProducts;
    DataList<Product> discoverCompletedProducts;
    DataList<Show> globalShows;
    DataList<Show> myShows;
    DataList<Order> myOrders;
    DataList<Product> specialProducts;

    /**
     * Returning null declares no service this one must wait for. The injected services are assumed
     * to be in place before any load runs.
     */
    @Override
    public Class<?>[] getDependencyServices() {
        return null;
    }

    /**
     * Nothing is fetched at start. Each list is filled only when its load method is called.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * There is no state to flush or request to cancel, so the service always allows stopping.
     * Callbacks still pending may fire afterwards.
     */
    @Override
    public boolean canStop() {
        return true;
    }

    /**
     * Replaces banners on success but sends no message on success or on failure. A failed or
     * unparseable response leaves the previous list untouched, so callers must read getBanners
     * later rather than wait for a topic.
     */
    @Override
    public void loadBanners() {
        jsonService.get(configService.getBannersUrl(), null, new IEventHandler<IJsonService.JsonEventArgs>() {
            public void process(Object sender, IJsonService.JsonEventArgs args) {
                Logger.debug(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    // The content must be a JSON array here. Each element is mapped to a Banner
                    // before the list is wrapped.
                    List<Banner> myBanners = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Banner.class);
                    banners = new DataList<>(myBanners);
                }
            }
        });

    }

    @Override
    public DataList<Banner> getBanners() {
        return banners;
    }

    /**
     * Sends the fixed parameter d and the app version as v on the query string. A success replaces
     * recommendProducts and the topic carries no payload.
     */
    @Override
    public void loadRecommendProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("d", "a");
        params.put("v", App.get().getVersion());
        // getFullUrl joins the parameters onto the base URL. The map is a HashMap, so parameter
        // order in the URL is not fixed.
        String fullUrl = HttpHelper.getFullUrl(configService.getRecommendProductsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.debug(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Product> products = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Product.class);
                    recommendProducts = new DataList<>(products);
                    messageService.send(null, "msg://recommend_products_loaded");
                } else {
                    // The failure case also covers a null conclusion from unparseable JSON.
                    // TipHelper receives that null and produces the text passed as third argument.
                    messageService.send(null, "msg://recommend_products_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<Product> getRecommendProducts() {
        return recommendProducts;
    }

    /**
     * Fetches the zone subject list without parameters, replaces myZoneSubjects on success and
     * announces my_zones_loaded either way.
     */
    @Override
    public void loadMyZoneSubjects() {
        jsonService.get(configService.getMyZoneUrl(), null, new IEventHandler<IJsonService.JsonEventArgs>() {
            public void process(Object sender, IJsonService.JsonEventArgs args) {
                Logger.debug(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<MyZone> myZones = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), MyZone.class);
                    myZoneSubjects = new DataList<>(myZones);
                    messageService.send(null, "msg://my_zones_loaded");
                } else {
                    messageService.send(null, "msg://my_zones_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<MyZone> getMyZoneSubjects() {
        return myZoneSubjects;
    }

    /**
     * Loads the first page of details for one zone, with the zone id sent as type. A success
     * replaces myZoneDetails with a fresh ArrayList, which gives later refresh calls a growable
     * list to append to.
     */
    @Override
    public void loadMyZoneDetails(int zoneId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(zoneId));
        String fullUrl = HttpHelper.getFullUrl(configService.getMyZoneDetailsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.debug(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<ZoneDetail> list = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), ZoneDetail.class);
                    // Copying into an ArrayList guarantees that addAll in refreshMyZoneDetails
                    // works on a modifiable list, whatever list type the helper returned.
                    myZoneDetails = new ArrayList<>(list);
                    messageService.send(null, "msg://my_zone_details_loaded");
                } else {
                    messageService.send(null, "msg://my_zone_details_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public List<ZoneDetail> getMyZoneDetails() {
        return myZoneDetails;
    }

    /**
     * Pages after lastDetailId within the same zone and appends the page to myZoneDetails. It
     * relies on loadMyZoneDetails having already set that field. Unlike the other refresh methods,
     * the caller supplies the last id and an empty page sends no true flag.
     */
    @Override
    public void refreshMyZoneDetails(int zoneId, String lastDetailId) {
        // Logger.check states the precondition before the id is put into the query as lastid.
        Logger.check(lastDetailId != null, "lastId must not be null");
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(zoneId));
        params.put("lastid", lastDetailId);
        String fullUrl = HttpHelper.getFullUrl(configService.getMyZoneDetailsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.debug(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<ZoneDetail> list = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), ZoneDetail.class);
                    // The appended page mutates the very list getMyZoneDetails returned earlier,
                    // so callers holding that reference see the new items.
                    myZoneDetails.addAll(list);
                    messageService.send(null, "msg://my_zone_details_refreshed");
                } else {
                    messageService.send(null, "msg://my_zone_details_refreshed", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Saves the username and password to the profile before posting, so they are stored even if
     * registration fails. It then posts tel, pwd and the device IMEI as devicetoken.
     */
    @Override
    public void loadRegistResult(String username, String password) {
        // The IMEI read from SystemHelper becomes the devicetoken form value sent with the
        // credentials.
        String imei = SystemHelper.getPhoneInfo(App.get()).getImei();
        profileService.saveUsername(username);
        profileService.savePassword(password);
        DataMap<String, String> params = new DataMap<String, String>();
        params.setProperty("tel", username);
        params.setProperty("pwd", password);
        params.setProperty("devicetoken", imei);
        jsonService.post(configService.getRegistUrl(), params, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                // A successful registration stores no session and sends no payload. Signing in is
                // left to a separate loadLoginResult call.
                if (conclusion != null && conclusion.isStatusOK()) {
                    messageService.send(null, "msg://regist_result_loaded");
                } else {
                    messageService.send(null, "msg://regist_result_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Saves the credentials, then posts them with the device IMEI. On success it takes the session
     * fields from the response object and signs the profile in.
     */
    @Override
    public void loadLoginResult(String username, String password) {
        profileService.saveUsername(username);
        profileService.savePassword(password);
        String imei = SystemHelper.getPhoneInfo(App.get()).getImei();
        DataMap<String, String> params = new DataMap<String, String>();
        params.setProperty("tel", username);
        params.setProperty("pwd", password);
        params.setProperty("devicetoken", imei);
        jsonService.post(configService.getLoginUrl(), params, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    // The content must be a JSON object with userid, accesstoken and photo
                    // members. A missing member makes get return null, and the chained getAsString
                    // then fails.
                    String userId = conclusion.getContent().getAsJsonObject().get("userid").getAsString();
                    String accessToken = conclusion.getContent().getAsJsonObject().get("accesstoken").getAsString();
                    String iconUrl = conclusion.getContent().getAsJsonObject().get("photo").getAsString();
                    // Signs in before the message is sent, so listeners of login_result_loaded
                    // already find the new user id and token in profileService.
                    profileService.sigIn(userId, accessToken, iconUrl);
                    messageService.send(null, "msg://login_result_loaded");
                } else {
                    messageService.send(null, "msg://login_result_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Posts the current user id and access token to the logout URL and only logs the reply. No
     * message is sent and the profile is not changed here.
     */
    @Override
    public void loadSignOutResult() {
        DataMap<String, String> params = new DataMap<String, String>();
        params.setProperty("userid", profileService.getUserId());
        params.setProperty("accesstoken", profileService.getAccessToken());

        jsonService.post(configService.getLogoutUrl(), params, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
            }
        });
    }

    /**
     * Fetches the signed-in user's addresses using id and token query parameters. A success
     * replaces myAddress, which any earlier getMyAddress reference does not reflect.
     */
    @Override
    public void loadMyAddress() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", profileService.getUserId());
        params.put("accesstoken", profileService.getAccessToken());

        String fullUrl = HttpHelper.getFullUrl(configService.getMyAddresUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                // The raw response is logged for each request. Later handlers log it at error
                // level as well.
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Address> addresses = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Address.class);
                    myAddress = new DataList<>(addresses);
                    messageService.send(null, "msg://my_address_loaded");
                } else {
                    messageService.send(null, "msg://my_address_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<Address> getMyAddress() {
        return myAddress;
    }

    /**
     * Posts the address id with the session credentials. The address parameter is final because
     * the success handler sends that same object as the first argument, letting the listener know
     * which item to drop. myAddress itself is not edited here.
     */
    @Override
    public void loadDeleteAddressResult(final Address address) {
        DataMap<String, String> params = new DataMap<String, String>();
        params.setProperty("userid", profileService.getUserId());
        params.setProperty("accesstoken", profileService.getAccessToken());
        params.setProperty("addressid", address.getAddressId());

        jsonService.post(configService.getDeleteAddressUrl(), params, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    messageService.send(address, "msg://delete_address_loaded");
                } else {
                    // On failure the first argument is null rather than the address, so a listener
                    // cannot tell from the message which deletion failed.
                    messageService.send(null, "msg://delete_address_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Same request as loadMyAddress, but the decoded list is not cached. It is passed as the first
     * argument of address_save_order_loaded, so the order flow gets addresses without replacing
     * myAddress.
     */
    @Override
    public void loadMyAddressForSaveOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", profileService.getUserId());
        params.put("accesstoken", profileService.getAccessToken());

        String fullUrl = HttpHelper.getFullUrl(configService.getMyAddresUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Address> addresses = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Address.class);
                    messageService.send(addresses, "msg://address_save_order_loaded");
                } else {
                    messageService.send(null, "msg://address_save_order_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Posts the new address fields under the server's Receive field names, along with the session
     * credentials. On success the first argument of the message is the id the server assigned.
     */
    @Override
    public void loadAddAddressResult(String receiver, String phoneNumber, String postalCode, String provinceName, String cityName, String areaName, String detailAddress) {
        DataMap<String, String> params = new DataMap<String, String>();
        params.setProperty("userid", profileService.getUserId());
        params.setProperty("accesstoken", profileService.getAccessToken());
        params.setProperty("ReceiveName", receiver);
        params.setProperty("ReceiveTel", phoneNumber);
        params.setProperty("ReceiveCode", postalCode);
        params.setProperty("ReceiveProvince", provinceName);
        params.setProperty("ReceiveCity", cityName);
        params.setProperty("ReceiveArea", areaName);
        params.setProperty("ReceiveDetailAddress", detailAddress);

        jsonService.post(configService.getAddAddressUrl(), params, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    // The content is read as an object whose addressid member holds the new id as
                    // a string.
                    String addressId = conclusion.getContent().getAsJsonObject().get("addressid").getAsString();
                    messageService.send(addressId, "msg://add_address_loaded");
                } else {
                    messageService.send(null, "msg://add_address_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Requests not-yet-finished products by sending isfinish as 0. The completed list uses the
     * same endpoint with isfinish set to 1.
     */
    @Override
    public void loadDiscoverBuyingProducts() {
        Map<String, String> params = new HashMap<>();
        // String.valueOf(0) yields "0", the isfinish value that separates this list from the
        // completed one.
        params.put("isfinish", String.valueOf(0));

        String fullUrl = HttpHelper.getFullUrl(configService.getDiscoverBuyingProductsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Product> products = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Product.class);
                    discoverBuyingProducts = new DataList<>(products);
                    messageService.send(null, "msg://discover_buying_products_loaded");
                } else {
                    messageService.send(null, "msg://discover_buying_products_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<Product> getDiscoverBuyingProducts() {
        return discoverBuyingProducts;
    }

    /**
     * Appends the next page of buying products after the last cached one. The true first argument
     * means there is nothing more to fetch, either because nothing is cached or because the server
     * returned an empty page. A null first argument means items were appended.
     */
    @Override
    public void refreshDiscoverBuyingProducts() {
        // With nothing loaded there is no last id to page after, so no page follows.
        if (discoverBuyingProducts == null || discoverBuyingProducts.getItemCount() == 0) {
            messageService.send(true, "msg://discover_buying_products_refreshed");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("isfinish", String.valueOf(0));
        // The cursor is the pid of the final item. For a list of 20 products, getItem(19).getPid()
        // becomes lastid, so the server returns items after it.
        params.put("lastid", discoverBuyingProducts.getItem(discoverBuyingProducts.getItemCount() - 1).getPid());

        String fullUrl = HttpHelper.getFullUrl(configService.getDiscoverBuyingProductsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Product> products = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Product.class);
                    if (products.isEmpty()) {
                        messageService.send(true, "msg://discover_buying_products_refreshed");
                    } else {
                        // The appends are bracketed as one batch change on the list, so observers
                        // of discoverBuyingProducts get a single change instead of one per item.
                        discoverBuyingProducts.beginBatchChange();
                        for (Product product : products) {
                            discoverBuyingProducts.addItem(product);
                        }
                        discoverBuyingProducts.endBatchChange();
                        messageService.send(null, "msg://discover_buying_products_refreshed");
                    }
                } else {
                    messageService.send(null, "msg://discover_buying_products_refreshed", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Fetches finished products with isfinish set to 1 through the same URL the buying list uses,
     * and caches them in discoverCompletedProducts.
     */
    @Override
    public void loadDiscoverCompletedProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("isfinish", String.valueOf(1));

        String fullUrl = HttpHelper.getFullUrl(configService.getDiscoverBuyingProductsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Product> products = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Product.class);
                    discoverCompletedProducts = new DataList<>(products);
                    messageService.send(null, "msg://discover_completed_products_loaded");
                } else {
                    messageService.send(null, "msg://discover_completed_products_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<Product> getDiscoverCompletedProducts() {
        return discoverCompletedProducts;
    }

    /**
     * Works like refreshDiscoverBuyingProducts on the completed list, keeping isfinish at 1 so the
     * next page comes from the same category.
     */
    @Override
    public void refreshDiscoverCompletedProducts() {
        // With nothing loaded there is no last id to page after, so no page follows.
        if (discoverCompletedProducts == null || discoverCompletedProducts.getItemCount() == 0) {
            messageService.send(true, "msg://discover_completed_products_refreshed");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("isfinish", String.valueOf(1));
        // For a cached list of n items, the pid at index n - 1 is sent as lastid. With one item,
        // that is index 0.
        params.put("lastid", discoverCompletedProducts.getItem(discoverCompletedProducts.getItemCount() - 1).getPid());

        String fullUrl = HttpHelper.getFullUrl(configService.getDiscoverBuyingProductsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Product> products = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Product.class);
                    if (products.isEmpty()) {
                        messageService.send(true, "msg://discover_completed_products_refreshed");
                    } else {
                        discoverCompletedProducts.beginBatchChange();
                        for (Product product : products) {
                            discoverCompletedProducts.addItem(product);
                        }
                        discoverCompletedProducts.endBatchChange();
                        messageService.send(null, "msg://discover_completed_products_refreshed");
                    }
                } else {
                    messageService.send(null, "msg://discover_completed_products_refreshed", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Loads the public show feed with no parameters and replaces globalShows on success.
     */
    @Override
    public void loadGlobalShows() {
        jsonService.get(configService.getShowsUrl(), null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Show> shows = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Show.class);
                    globalShows = new DataList<>(shows);
                    messageService.send(null, "msg://global_shows_loaded");
                } else {
                    messageService.send(null, "msg://global_shows_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<Show> getGlobalShows() {
        return globalShows;
    }

    /**
     * Pages the show feed after the last cached show. It uses the same true, null and error
     * message pattern as the product refresh methods.
     */
    @Override
    public void refreshGlobalShows() {
        // With nothing loaded there is no last id to page after, so no page follows.
        if (globalShows == null || globalShows.getItemCount() == 0) {
            messageService.send(true, "msg://global_shows_refreshed");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Shows are paged by getOid, not getPid. The last cached show's oid marks where the next
        // page starts.
        params.put("lastid", globalShows.getItem(globalShows.getItemCount() - 1).getOid());

        String fullUrl = HttpHelper.getFullUrl(configService.getShowsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Show> shows = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Show.class);
                    if (shows.isEmpty()) {
                        messageService.send(true, "msg://global_shows_refreshed");
                    } else {
                        globalShows.beginBatchChange();
                        for (Show show : shows) {
                            globalShows.addItem(show);
                        }
                        globalShows.endBatchChange();
                        messageService.send(null, "msg://global_shows_refreshed");
                    }
                } else {
                    messageService.send(null, "msg://global_shows_refreshed", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Fetches one product by pid. The content is read as a single JSON object, and the resulting
     * Product is passed as the first argument without being cached.
     */
    @Override
    public void loadProductDetailInfo(String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", productId);

        String fullUrl = HttpHelper.getFullUrl(configService.getProductDetailInfoUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    Product currDetailProduct = GsonHelper.fromJson(conclusion.getContent().getAsJsonObject(), Product.class);
                    messageService.send(currDetailProduct, "msg://product_detail_info_loaded");
                } else {
                    messageService.send(null, "msg://product_detail_info_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Fetches the first page of purchase records for a product. The list is passed in the message
     * and is not stored here.
     */
    @Override
    public void loadProductBuyHistory(String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", productId);

        String fullUrl = HttpHelper.getFullUrl(configService.getProductDetailBuyHistoryUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<BuyHistory> buyHistories = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), BuyHistory.class);
                    messageService.send(buyHistories, "msg://product_detail_buy_histories_loaded");
                } else {
                    messageService.send(null, "msg://product_detail_buy_histories_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Fetches the page of purchase records after buyHistoryId. Since nothing is cached, the caller
     * must track the last record id and merge the returned page into its own list.
     */
    @Override
    public void refreshProductDetailBuyHistories(String productId, String buyHistoryId) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", productId);
        params.put("lastid", buyHistoryId);

        String fullUrl = HttpHelper.getFullUrl(configService.getProductDetailBuyHistoryUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<BuyHistory> buyHistories = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), BuyHistory.class);
                    messageService.send(buyHistories, "msg://product_detail_buy_histories_refreshed");
                } else {
                    messageService.send(null, "msg://product_detail_buy_histories_refreshed", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Posts an order built from the profile fields and the given product, address, count and
     * price. On success it passes the order id taken from the Conclusion.
     */
    @Override
    public void loadSaveOrderResult(String pid, String addressId, int buyCount, float totalPrice) {
        DataMap<String, String> params = new DataMap<String, String>();
        params.setProperty("UserId", profileService.getUserId());
        params.setProperty("UserTel", profileService.getUsername());
        params.setProperty("UserImage", profileService.getUserIcon());
        params.setProperty("accesstoken", profileService.getAccessToken());
        params.setProperty("ProductId", pid);
        params.setProperty("AddressId", addressId);
        // Numbers are sent as form strings. A buyCount of 3 becomes "3", and a totalPrice of 29.9f
        // becomes "29.9" through String.valueOf.
        params.setProperty("BuyNumber", String.valueOf(buyCount));
        params.setProperty("PayMoney", String.valueOf(totalPrice));

        jsonService.post(configService.getSaveOrderUrl(), params, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    // The order id comes from a top-level getter on Conclusion, not from its
                    // content, unlike the addressid read in loadAddAddressResult.
                    messageService.send(conclusion.getOrderid(), "msg://save_order_loaded");
                } else {
                    messageService.send(null, "msg://save_order_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Loads the signed-in user's orders using id and token query parameters and replaces myOrders
     * on success.
     */
    @Override
    public void loadMyOrders() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", profileService.getUserId());
        params.put("accesstoken", profileService.getAccessToken());

        String fullUrl = HttpHelper.getFullUrl(configService.getMyOrdersUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Order> orders = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Order.class);
                    myOrders = new DataList<>(orders);
                    messageService.send(null, "msg://my_orders_loaded");
                } else {
                    messageService.send(null, "msg://my_orders_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<Order> getMyOrders() {
        return myOrders;
    }

    /**
     * Pages the user's orders after the last cached one. The session credentials are sent again
     * alongside lastid because the endpoint is user-specific.
     */
    @Override
    public void refreshMyOrders() {
        // With nothing loaded there is no last id to page after, so no page follows.
        if (myOrders == null || myOrders.getItemCount() == 0) {
            messageService.send(true, "msg://my_orders_refreshed");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", profileService.getUserId());
        params.put("accesstoken", profileService.getAccessToken());
        // Orders are paged by the oid of the final cached order.
        params.put("lastid", myOrders.getItem(myOrders.getItemCount() - 1).getOid());

        String fullUrl = HttpHelper.getFullUrl(configService.getMyOrdersUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Order> orders = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Order.class);
                    if (orders.isEmpty()) {
                        messageService.send(true, "msg://my_orders_refreshed");
                    } else {
                        myOrders.beginBatchChange();
                        for (Order order : orders) {
                            myOrders.addItem(order);
                        }
                        myOrders.endBatchChange();
                        messageService.send(null, "msg://my_orders_refreshed");
                    }
                } else {
                    messageService.send(null, "msg://my_orders_refreshed", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Loads the signed-in user's own shows and replaces myShows. No refresh method exists for this
     * list, so it only ever holds one fetched page.
     */
    @Override
    public void loadMyShows() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", profileService.getUserId());
        params.put("accesstoken", profileService.getAccessToken());

        String fullUrl = HttpHelper.getFullUrl(configService.getMyShowsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Show> shows = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Show.class);
                    myShows = new DataList<>(shows);
                    messageService.send(null, "msg://my_shows_loaded");
                } else {
                    messageService.send(null, "msg://my_shows_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<Show> getMyShows() {
        return myShows;
    }

    /**
     * Fetches the comments for one zone detail, sent as oid. The list goes out as the first
     * argument and is not cached.
     */
    @Override
    public void loadZoneComments(String zoneDetailId) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", zoneDetailId);

        String fullUrl = HttpHelper.getFullUrl(configService.getZoneCommentsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {

            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<ZoneComment> comments = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), ZoneComment.class);
                    messageService.send(comments, "msg://zone_comments_loaded");
                } else {
                    messageService.send(null, "msg://zone_comments_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Fetches the comments after zoneCommentId for the same detail. The caller holds the list and
     * supplies the last comment id, as with buy histories.
     */
    @Override
    public void refreshZoneComments(String zoneDetailId, String zoneCommentId) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", zoneDetailId);
        params.put("lastid", zoneCommentId);

        String fullUrl = HttpHelper.getFullUrl(configService.getZoneCommentsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<ZoneComment> comments = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), ZoneComment.class);
                    messageService.send(comments, "msg://zone_comments_refreshed");
                } else {
                    messageService.send(null, "msg://zone_comments_refreshed", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Posts a comment identified by username, photo and access token, with no user id. The content
     * parameter is final so a success can send the submitted text back as the first argument, for
     * instance to show it without reloading.
     */
    @Override
    public void loadSendZoneComment(final String zoneDetailId, final String content) {
        DataMap<String, String> params = new DataMap<String, String>();
        params.setProperty("username", profileService.getUsername());
        params.setProperty("userphoto", profileService.getUserIcon());
        params.setProperty("accesstoken", profileService.getAccessToken());
        params.setProperty("oid", zoneDetailId);
        params.setProperty("content", content);

        jsonService.post(configService.getSendZoneCommentUrl(), params, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    messageService.send(content, "msg://zone_comment_sent");
                } else {
                    messageService.send(null, "msg://zone_comment_sent", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Posts only the feedback text, with no user identity. Success passes the Conclusion's order
     * id as the first argument, and a listener may find it null if the server sends none.
     */
    @Override
    public void sendFeedBack(String feedBack) {
        DataMap<String, String> params = new DataMap<>();
        params.setProperty("content", feedBack);
        jsonService.post(configService.getFeedBackUrl(), params, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    messageService.send(conclusion.getOrderid(), "msg://feed_back_sent");
                } else {
                    messageService.send(null, "msg://feed_back_sent", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * Loads products filtered by productType, sent as flag, and replaces specialProducts. Every
     * flag value shares this one cached list, so loading a new type discards the previous type's
     * items.
     */
    @Override
    public void loadSpecialProducts(int productType) {
        Map<String, String> params = new HashMap<>();
        params.put("flag", String.valueOf(productType));

        String fullUrl = HttpHelper.getFullUrl(configService.getSpeicficProductsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Product> products = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Product.class);
                    specialProducts = new DataList<>(products);
                    messageService.send(null, "msg://special_products_loaded");
                } else {
                    messageService.send(null, "msg://special_products_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    /**
     * The caller must pass the same productType used for the current load. The cursor comes from
     * the cached list, and a different flag would append another category's items after it.
     */
    @Override
    public void refreshSpecialProducts(int productType) {
        // With nothing loaded there is no last id to page after, so no page follows.
        if (specialProducts == null || specialProducts.getItemCount() == 0) {
            messageService.send(true, "msg://special_products_refreshed");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("flag", String.valueOf(productType));
        // Paging uses the pid of the final cached product, as for the discover lists.
        params.put("lastid", specialProducts.getItem(specialProducts.getItemCount() - 1).getPid());

        String fullUrl = HttpHelper.getFullUrl(configService.getSpeicficProductsUrl(), params);
        jsonService.get(fullUrl, null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<Product> products = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), Product.class);
                    if (products.isEmpty()) {
                        messageService.send(true, "msg://special_products_refreshed");
                    } else {
                        specialProducts.beginBatchChange();
                        for (Product product : products) {
                            specialProducts.addItem(product);
                        }
                        specialProducts.endBatchChange();
                        messageService.send(null, "msg://special_products_refreshed");
                    }
                } else {
                    messageService.send(null, "msg://special_products_refreshed", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }

    @Override
    public DataList<Product> getSpecialProducts() {
        return specialProducts;
    }

    /**
     * Fetches the category list with no parameters. It is passed in the message rather than
     * cached, so each screen needing it calls this again.
     */
    @Override
    public void loadSexyCategorys() {
        jsonService.get(configService.getSexyCategoryUrl(), null, new IEventHandler<JsonEventArgs>() {
            @Override
            public void process(Object sender, JsonEventArgs args) {
                Logger.error(args.getResponse());
                Conclusion conclusion = GsonHelper.fromJson(args.getResponse(), Conclusion.class);
                if (conclusion != null && conclusion.isStatusOK()) {
                    List<SexyCategory> sexyCategorys = GsonHelper.fromJsonToList(conclusion.getContent().getAsJsonArray(), SexyCategory.class);
                    messageService.send(sexyCategorys, "msg://sexy_categorys_loaded");
                } else {
                    messageService.send(null, "msg://sexy_categorys_loaded", TipHelper.getErrorMessage(conclusion));
                }
            }
        });
    }
}
