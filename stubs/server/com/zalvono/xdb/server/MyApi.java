/* Backend stand-in: the paths of the app's my area. */
package com.zalvono.xdb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Profile and verification, points, daily sign-in, exchange of points for R coins, and payment
 * orders. The user's values live on Store.User: "points", "rCoin", "verified" (1 verified, 0 not,
 * -1 in review), "headImage", and the verification fields under the app's names. Tables:
 * "pointHistory" and "rCoinHistory" ({userId, getPointWay, pointChanges, createdTime}), "signIns"
 * ({userId, date}), "payments" ({tradeNO, userId, channel, amount, choiceId, paid}).
 */
class MyApi {
	/** Text fields info/user_verify.do stores as they are sent. */
	static final String[] TEXT_FIELDS = {"name", "brief", "email", "channel_name", "channel_type", "fix_phone",
			"work_age", "work_address"};
	/** File parts info/user_verify.do keeps, each stored as the URL it is served at. */
	static final String[] FILE_FIELDS = {"headImage", "work_verification", "idCardFront", "idCardBack"};

	static void register(final BackendServer s) {
		final Store store = s.store;
		final JsonObject rules = store.seedValue("my.rules").getAsJsonObject();
		final int signInPoints = rules.get("signIn").getAsInt();
		final int pointsPerRCoin = rules.get("pointsPerRCoin").getAsInt();

		s.route("info/get_user_info.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				Store.User u = c.user();
				JsonObject d = new JsonObject();
				d.addProperty("name", u.get("name"));
				d.addProperty("verify", String.valueOf(u.getInt("verified")));
				d.addProperty("points_changes", String.valueOf(signInPoints));
				d.addProperty("rCoin", String.valueOf(u.getInt("rCoin")));
				d.addProperty("point", String.valueOf(u.getInt("points")));
				d.addProperty("signInAvailable", String.valueOf(!signedToday(store, u)));
				d.addProperty("profile", u.get("headImage"));
				return d;
			}
		});

		s.route("info/getUserDetail.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				Store.User u = c.user();
				JsonObject d = new JsonObject();
				for (String f : TEXT_FIELDS) {
					d.addProperty(f, u.get(f));
				}
				d.addProperty("profile", u.get("headImage"));
				d.addProperty("work_verification", u.get("work_verification"));
				d.addProperty("idCardFront", u.get("idCardFront"));
				d.addProperty("idCardBack", u.get("idCardBack"));
				d.addProperty("verify", String.valueOf(u.getInt("verified")));
				d.addProperty("nopasss_reason", u.get("nopasss_reason"));
				d.addProperty("service_zone_id", u.getInt("service_zone_id"));
				return d;
			}
		});

		s.route("info/user_verify.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				Store.User u = c.user();
				synchronized (store) {
					if (c.param("service_zone_id") != null) {
						int zone = c.intParam("service_zone_id", 0);
						if (!knownCity(store, zone)) {
							throw new ApiException(1, "请选择正确的服务城市");
						}
						u.put("service_zone_id", zone);
					}
					for (String f : TEXT_FIELDS) {
						if (c.param(f) != null) {
							u.put(f, c.param(f).trim());
						}
					}
					for (String f : FILE_FIELDS) {
						if (c.hasFile(f)) {
							u.put(f, c.saveFile(f));
						}
					}
					if ("-1".equals(c.param("verify"))) {
						if (u.getInt("verified") != 0) {
							throw new ApiException(1, "认证资料已提交审核");
						}
						for (String f : new String[] {"name", "brief", "email", "channel_name", "channel_type",
								"fix_phone", "work_age", "headImage", "work_verification", "idCardFront", "idCardBack"}) {
							if (u.get(f) == null || u.get(f).isEmpty()) {
								throw new ApiException(1, "请先完善认证资料");
							}
						}
						if (u.getInt("service_zone_id") == 0) {
							throw new ApiException(1, "请先完善认证资料");
						}
						u.put("verified", -1);
					}
				}
				return null;
			}
		});

		s.route("info/getAreas.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				c.user();
				return store.seedArray("my.areas");
			}
		});

		s.route("info/point_center.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				Store.User u = c.user();
				JsonObject d = new JsonObject();
				d.addProperty("point", String.valueOf(u.getInt("points")));
				d.addProperty("rCoin", String.valueOf(u.getInt("points") / pointsPerRCoin));
				d.addProperty("SignInPoint", String.valueOf(signInPoints));
				d.addProperty("SignInStatus", signedToday(store, u) ? "1" : "0");
				d.addProperty("registePoint", rules.get("register").getAsString());
				d.addProperty("registeStatus", "1");
				d.addProperty("verifyPoint", rules.get("verify").getAsString());
				d.addProperty("verifyStatus", u.getInt("verified") == 1 ? "1" : "0");
				d.addProperty("passPoint", rules.get("pass").getAsString());
				return d;
			}
		});

		s.route("info/pointHistory.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				return history(store, "pointHistory", c.user());
			}
		});

		s.route("info/getRCoinHistory.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				return history(store, "rCoinHistory", c.user());
			}
		});

		s.route("info/getPointBySignIn.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				Store.User u = c.user();
				String today = day(new Date());
				JsonObject d = new JsonObject();
				synchronized (store) {
					if (!signedToday(store, u)) {
						JsonObject sign = new JsonObject();
						sign.addProperty("userId", u.id);
						sign.addProperty("date", today);
						store.table("signIns").add(sign);
						u.add("points", signInPoints);
						record(store, "pointHistory", u, "每日签到", signInPoints);
					}
					JsonArray month = new JsonArray();
					for (JsonObject sign : store.table("signIns")) {
						if (sign.get("userId").getAsLong() == u.id
								&& sign.get("date").getAsString().startsWith(today.substring(0, 8))) {
							JsonObject h = new JsonObject();
							h.addProperty("date", sign.get("date").getAsString());
							month.add(h);
						}
					}
					d.addProperty("pointToday", String.valueOf(signInPoints));
					d.add("signInHistory", month);
				}
				return d;
			}
		});

		s.route("info/exchangeRCoin.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				Store.User u = c.user();
				int quantity = c.intParam("quantity", 0);
				if (quantity <= 0) {
					throw new ApiException(1, "兑换数量须大于0");
				}
				synchronized (store) {
					long cost = (long) quantity * pointsPerRCoin;
					if (cost > u.getInt("points")) {
						throw new ApiException(1, "积分不足，无法兑换" + quantity + "R币");
					}
					u.add("points", (int) -cost);
					u.add("rCoin", quantity);
					record(store, "pointHistory", u, "兑换R币", (int) -cost);
					record(store, "rCoinHistory", u, "积分兑换", quantity);
				}
				return null;
			}
		});

		s.route("payment/getPurchaseChoice.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				Store.User u = c.user();
				JsonObject d = store.seedValue("my.purchase").getAsJsonObject();
				d.addProperty("rCoin", u.getInt("rCoin"));
				return d;
			}
		});

		s.route("payment/getEventChoice.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				Store.User u = c.user();
				JsonArray choices = store.seedArray("my.event");
				for (JsonElement e : choices) {
					JsonObject choice = e.getAsJsonObject();
					choice.addProperty("button", s.baseUrl() + "my/event_button.png");
					choice.addProperty("usedBefore", paidBefore(store, u, choice.get("choiceId").getAsInt()));
				}
				JsonObject d = new JsonObject();
				d.add("choice", choices);
				return d;
			}
		});

		s.route("payment/submitAliPayOrder.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				JsonObject order = createOrder(store, c, "alipay");
				JsonObject d = new JsonObject();
				d.addProperty("amount", order.get("amount").getAsString());
				d.addProperty("tradeNO", order.get("tradeNO").getAsString());
				d.addProperty("notifyURL", "");
				d.addProperty("productName", "R币");
				d.addProperty("productDescription", "充值" + order.get("amount").getAsString() + "R币");
				return d;
			}
		});

		s.route("payment/weixinUnifiedOrder.do", new Handler() {
			public Object handle(Call c) throws ApiException {
				JsonObject order = createOrder(store, c, "weixin");
				JsonObject d = new JsonObject();
				d.addProperty("appid", "YOUR_WEIXIN_APP_ID");
				d.addProperty("partnerid", "stand-in");
				// The prepay id here is the order's tradeNO with "wx" in front, built locally;
				// with WeChat Pay the prepayid is issued by WeChat's unified order call.
				d.addProperty("prepayid", "wx" + order.get("tradeNO").getAsString());
				d.addProperty("packageValue", "Sign=WXPay");
				d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
				d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				// The sign is the hex String.hashCode of the JSON text built so far. It takes in
				// every field above it, but not the merchant key. With WeChat Pay, the app payment
				// fields are signed with the merchant's API key (MD5 or HMAC-SHA256), and the
				// client checks that signature.
				d.addProperty("sign", Integer.toHexString(d.toString().hashCode()));
				return d;
			}
		});

		s.routeRaw("my/event_button.png", new com.sun.net.httpserver.HttpHandler() {
			public void handle(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
				BufferedImage img = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
				int orange = new Color(0xFB, 0x8C, 0x00).getRGB();
				for (int x = 0; x < 96; x++) {
					for (int y = 0; y < 40; y++) {
						img.setRGB(x, y, orange);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				BackendServer.send(exchange, 200, "image/png", png.toByteArray());
			}
		});
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static boolean signedToday(Store store, Store.User u) {
		String today = day(new Date());
		synchronized (store) {
			for (JsonObject sign : store.table("signIns")) {
				if (sign.get("userId").getAsLong() == u.id && sign.get("date").getAsString().equals(today)) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean knownCity(Store store, int cityId) {
		for (JsonElement city : store.seedArray("cities")) {
			if (city.getAsJsonObject().get("cityId").getAsInt() == cityId) {
				return true;
			}
		}
		return false;
	}

	/** Adds a line to a history table: way, signed change, time. */
	static void record(Store store, String table, Store.User u, String way, int change) {
		JsonObject h = new JsonObject();
		h.addProperty("userId", u.id);
		h.addProperty("getPointWay", way);
		h.addProperty("pointChanges", String.valueOf(change));
		h.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		store.table(table).add(h);
	}

	/** The user's lines of a history table, newest first, as {"history": [...]}. */
	static JsonObject history(Store store, String table, Store.User u) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (store) {
			for (JsonObject h : store.table(table)) {
				if (h.get("userId").getAsLong() == u.id) {
					mine.add(0, h);
				}
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject h : mine) {
			JsonObject line = h.deepCopy();
			line.remove("userId");
			list.add(line);
		}
		JsonObject d = new JsonObject();
		d.add("history", list);
		return d;
	}

	static boolean paidBefore(Store store, Store.User u, int choiceId) {
		synchronized (store) {
			for (JsonObject p : store.table("payments")) {
				if (p.get("userId").getAsLong() == u.id && p.get("choiceId").getAsInt() == choiceId
						&& p.get("paid").getAsBoolean()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks amount and choiceId against the purchase and event choices (a custom amount, the
	 * choice of quantity 0, must reach the minimum and be a multiple of the step) and stores an
	 * unpaid payment order.
	 */
	static JsonObject createOrder(Store store, Call c, String channel) throws ApiException {
		Store.User u = c.user();
		int amount = c.intParam("amount", 0);
		int choiceId = c.intParam("choiceId", -1);
		JsonObject purchase = store.seedValue("my.purchase").getAsJsonObject();
		JsonArray choices = purchase.getAsJsonArray("choice");
		choices.addAll(store.seedArray("my.event"));
		JsonObject choice = null;
		for (JsonElement e : choices) {
			if (e.getAsJsonObject().get("choiceId").getAsInt() == choiceId) {
				choice = e.getAsJsonObject();
			}
		}
		if (choice == null) {
			throw new ApiException(1, "充值选项不存在");
		}
		int quantity = choice.get("quantity").getAsInt();
		if (quantity == 0) {
			int min = purchase.get("minPurchase").getAsInt();
			int step = purchase.get("times").getAsInt();
			if (amount < min || amount % step != 0) {
				throw new ApiException(1, "充值数量须" + min + "起，且为" + step + "的整数倍");
			}
		} else if (amount != quantity) {
			throw new ApiException(1, "充值数量与选项不符");
		}
		JsonObject order = new JsonObject();
		order.addProperty("tradeNO", String.valueOf(store.nextId()));
		order.addProperty("userId", u.id);
		order.addProperty("channel", channel);
		order.addProperty("amount", amount);
		order.addProperty("choiceId", choiceId);
		order.addProperty("paid", false);
		synchronized (store) {
			store.table("payments").add(order);
		}
		return order;
	}
}
