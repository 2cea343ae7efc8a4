/*
 * A stand-in for the shop server the app talks to (ConfigServcie.getBaseUrl()), which can't be had
 * here. It answers every URL that ConfigServcie names, as DataService calls them, in the envelope
 * Conclusion reads, from the seed data in seed.json beside it, and keeps users, tokens, addresses,
 * orders, comments and suggestions in memory. Pictures are placeholder PNGs made under /img/.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ShopServer {
	static final int PAGE_SIZE = 10;

	HttpServer server;
	String baseUrl;
	JsonObject seed;
	List<JsonObject> products, posts, comments, shows, users, orders, records;
	List<String> suggestions = new ArrayList<>();
	// accesstoken -> userid
	Map<String, String> tokens = new HashMap<>();
	int nextId = 1000;

	public static ShopServer start(int port) throws IOException {
		ShopServer shop = new ShopServer();
		shop.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		shop.baseUrl = "http://127.0.0.1:" + shop.server.getAddress().getPort();
		shop.load();
		shop.server.createContext("/", shop::handle);
		shop.server.start();
		return shop;
	}

	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(shop.baseUrl());
	}

	void load() throws IOException {
		try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
			// the seed's picture paths "img/..." become full urls on this server
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"img/", "\"" + baseUrl + "/img/");
			seed = JsonParser.parseString(text).getAsJsonObject();
		}
		products = rows(seed.getAsJsonArray("products"));
		posts = rows(seed.getAsJsonArray("posts"));
		comments = rows(seed.getAsJsonArray("comments"));
		shows = rows(seed.getAsJsonArray("shows"));
		users = rows(seed.getAsJsonArray("users"));
		orders = rows(seed.getAsJsonArray("orders"));
		records = rows(seed.getAsJsonArray("records"));
		for (JsonObject order : orders) {
			JsonObject user = first(users, "userid", order.get("userid").getAsString());
			order.add("address", first(rows(user.getAsJsonArray("addresses")), "addressid", order.get("addressid").getAsString()).deepCopy());
		}
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			body = picture(path);
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			JsonObject answer;
			try {
				answer = answer(path, params);
			} catch (RuntimeException e) {
				answer = fail(400, "请求参数有误");
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		// the envelope carries the status; HTTP itself always answers 200
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	JsonObject answer(String path, Map<String, String> p) {
		JsonObject user = p.get("accesstoken") == null ? null : first(users, "userid", tokens.get(p.get("accesstoken")));
		switch (path) {
		case "/get/banner/":
			return ok(seed.get("banners"));
		case "/get/recommendProducts/":
			return ok(pick(seed.getAsJsonArray("recommend")));
		case "/get/findProduct/":
			return ok(page(where(products, "ProductIsFinished", p.get("isfinish")), "pid", p.get("lastid")));
		case "/get/otherProduct/": {
			JsonArray pids = seed.getAsJsonObject("special").getAsJsonArray(p.get("flag"));
			if (pids == null)
				return fail(404, "该分类不存在");
			return ok(page(rows(pick(pids)), "pid", p.get("lastid")));
		}
		case "/get/sexCategroy/":
			return ok(seed.get("categories"));
		case "/get/productDetail/": {
			JsonObject product = first(products, "pid", p.get("pid"));
			if (product == null)
				return fail(404, "商品不存在");
			JsonObject detail = product.deepCopy();
			detail.add("BuyHistory", page(where(records, "pid", p.get("pid")), "oid", null));
			return ok(detail);
		}
		case "/get/productBuyRecord/":
			if (first(products, "pid", p.get("pid")) == null)
				return fail(404, "商品不存在");
			return ok(page(where(records, "pid", p.get("pid")), "oid", p.get("lastid")));
		case "/get/Community/":
			return ok(seed.get("zones"));
		case "/get/CommunityValue/":
			if (first(rows(seed.getAsJsonArray("zones")), "categroyID", p.get("type")) == null)
				return fail(404, "该圈子不存在");
			return ok(page(where(posts, "contentCategroy", p.get("type")), "oid", p.get("lastid")));
		case "/get/comment/":
			if (first(posts, "oid", p.get("oid")) == null)
				return fail(404, "该帖子不存在");
			return ok(page(where(comments, "objectid", p.get("oid")), "oid", p.get("lastid")));
		case "/get/shareOrderList/":
			return ok(page(shows, "oid", p.get("lastid")));
		case "/post/suggest/":
			if (p.get("content") == null || p.get("content").trim().isEmpty())
				return fail(400, "反馈内容不能为空");
			suggestions.add(p.get("content"));
			return ok(null);
		case "/post/signup/": {
			if (p.get("tel") == null || p.get("tel").isEmpty())
				return fail(400, "手机号不能为空");
			if (first(users, "tel", p.get("tel")) != null)
				return fail(400, "该手机号已注册");
			JsonObject newUser = new JsonObject();
			newUser.addProperty("userid", newId());
			newUser.addProperty("tel", p.get("tel"));
			newUser.addProperty("pwd", p.get("pwd"));
			newUser.addProperty("photo", baseUrl + "/img/user.png");
			newUser.add("addresses", new JsonArray());
			users.add(newUser);
			return ok(null);
		}
		case "/post/auth/": {
			JsonObject found = first(users, "tel", p.get("tel"));
			if (found == null || !found.get("pwd").getAsString().equals(p.get("pwd")))
				return fail(401, "手机号或密码错误");
			String token = UUID.randomUUID().toString();
			tokens.put(token, found.get("userid").getAsString());
			JsonObject result = new JsonObject();
			result.add("userid", found.get("userid"));
			result.addProperty("accesstoken", token);
			result.add("photo", found.get("photo"));
			return ok(result);
		}
		case "/post/dauth/":
			tokens.remove(p.get("accesstoken"));
			return ok(null);
		}
		// the calls below need a signed-in user
		if (user == null)
			return fail(401, "请先登录");
		String userId = user.get("userid").getAsString();
		JsonArray addresses = user.getAsJsonArray("addresses");
		switch (path) {
		case "/get/addressList/":
			return ok(addresses);
		case "/post/addAddress/": {
			JsonObject address = new JsonObject();
			address.addProperty("addressid", newId());
			for (String key : new String[] { "ReceiveName", "ReceiveTel", "ReceiveCode", "ReceiveProvince", "ReceiveCity", "ReceiveArea", "ReceiveDetailAddress" })
				address.addProperty(key, p.get(key));
			addresses.add(address);
			JsonObject result = new JsonObject();
			result.add("addressid", address.get("addressid"));
			return ok(result);
		}
		case "/post/deleteAddress/": {
			JsonObject address = first(rows(addresses), "addressid", p.get("addressid"));
			if (address == null)
				return fail(404, "该地址不存在");
			addresses.remove(address);
			return ok(null);
		}
		case "/post/saveOrder/": {
			JsonObject product = first(products, "pid", p.get("ProductId"));
			JsonObject address = first(rows(addresses), "addressid", p.get("AddressId"));
			if (product == null)
				return fail(404, "商品不存在");
			if (address == null)
				return fail(404, "请选择收货地址");
			JsonObject order = new JsonObject();
			order.addProperty("oid", newId());
			order.addProperty("orderId", new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.get("oid").getAsString());
			order.addProperty("userid", userId);
			order.addProperty("pid", p.get("ProductId"));
			order.addProperty("addressid", p.get("AddressId"));
			order.addProperty("BuyNumber", Integer.parseInt(p.get("BuyNumber")));
			order.addProperty("PayMoney", Float.parseFloat(p.get("PayMoney")));
			order.addProperty("BuyTime", System.currentTimeMillis() / 1000);
			order.addProperty("OrderState", 1);
			order.add("address", address.deepCopy());
			orders.add(0, order);
			JsonObject answer = ok(null);
			answer.add("orderid", order.get("orderId"));
			return answer;
		}
		case "/get/orderList/": {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject order : where(orders, "userid", userId)) {
				JsonObject row = order.deepCopy();
				row.add("product", first(products, "pid", order.get("pid").getAsString()));
				mine.add(row);
			}
			return ok(page(mine, "oid", p.get("lastid")));
		}
		case "/get/myshareOrderList/":
			return ok(page(where(shows, "userid", userId), "oid", p.get("lastid")));
		case "/post/comment/": {
			if (first(posts, "oid", p.get("oid")) == null)
				return fail(404, "该帖子不存在");
			// a comment's own id is its "oid" (the app pages comments by it), its post's is "objectid"
			JsonObject comment = new JsonObject();
			comment.addProperty("oid", newId());
			comment.addProperty("objectid", p.get("oid"));
			comment.addProperty("username", p.get("username"));
			comment.addProperty("userphoto", p.get("userphoto"));
			comment.addProperty("content", p.get("content"));
			comment.addProperty("time", System.currentTimeMillis() / 1000);
			comments.add(0, comment);
			return ok(null);
		}
		}
		return fail(404, "接口不存在");
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	static JsonObject ok(JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 200);
		answer.add("result", result);
		return answer;
	}

	static JsonObject fail(int status, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("msg", msg);
		return answer;
	}

	static List<JsonObject> rows(JsonArray array) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : array)
			list.add(e.getAsJsonObject());
		return list;
	}

	static List<JsonObject> where(List<JsonObject> rows, String key, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject row : rows)
			if (row.has(key) && row.get(key).getAsString().equals(value))
				list.add(row);
		return list;
	}

	static JsonObject first(List<JsonObject> rows, String key, String value) {
		List<JsonObject> list = where(rows, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The products whose pid is in pids, in the products' order. */
	JsonArray pick(JsonArray pids) {
		JsonArray array = new JsonArray();
		for (JsonObject product : products)
			if (pids.contains(product.get("pid")))
				array.add(product);
		return array;
	}

	/** The 10 rows after the one whose key equals lastid; the first 10 without lastid. */
	static JsonArray page(List<JsonObject> rows, String key, String lastid) {
		int from = 0;
		if (lastid != null) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++)
				if (rows.get(i).get(key).getAsString().equals(lastid))
					from = i + 1;
		}
		JsonArray array = new JsonArray();
		for (JsonObject row : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())))
			array.add(row);
		return array;
	}

	static Map<String, String> params(String text) {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty())
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	/** An 8x8 PNG of one colour, the colour taken from the picture's name. */
	static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				image.setRGB(x, y, path.hashCode() & 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
