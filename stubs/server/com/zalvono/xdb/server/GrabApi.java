/*
 * Backend stand-in: the paths of the app's grab area. Open loan bids are the records of table
 * "bids" (seeded from "grab.bids", each filled in with the profile of its role and security);
 * grabbing one spends its price in R coins, marks it "grabbed" and adds the user's order to table
 * "orders": the bid's fields plus "orderId", "userId", "source":"qiangdan", "createdTime" (ms),
 * "applyTime" (the bid's own createdTime), "applyStatus", "readStatus", "seq" and
 * "providerMobilephone".
 */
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

import javax.imageio.ImageIO;

class GrabApi {
	static final int PAGE_SIZE = 10;

	static void register(final BackendServer s) {
		final Store store = s.store;
		String proof = s.storeFile("proof.png", "image/png", png("#9E9E9E"));
		for (JsonElement e : store.seedArray("grab.bids")) {
			JsonObject bid = e.getAsJsonObject();
			fill(bid, store.seedValue("企业主".equals(text(bid, "roleName")) ? "grab.businessProfile" : "grab.workProfile"));
			if (bid.get("has_car_secure").getAsBoolean()) {
				fill(bid, store.seedValue("grab.carProfile"));
				bid.addProperty("机动车行驶证", proof);
			}
			if (bid.get("has_house_secure").getAsBoolean()) {
				fill(bid, store.seedValue("grab.houseProfile"));
				bid.addProperty("房产证", proof);
			}
			if (!bid.has("status")) {
				bid.addProperty("status", "available");
			}
			store.table("bids").add(bid);
		}
		final JsonArray banners = new JsonArray();
		for (JsonElement e : store.seedArray("grab.banners")) {
			JsonObject banner = new JsonObject();
			banner.addProperty("logo", s.storeFile("banner.png", "image/png", png(text(e.getAsJsonObject(), "color"))));
			banner.addProperty("address", text(e.getAsJsonObject(), "address"));
			banners.add(banner);
		}

		s.route("bid/getList.do", call -> list(store, call));
		s.route("info/getBanner.do", call -> banners);
		s.route("bid/orderHistory.do", call -> {
			JsonArray lines = new JsonArray();
			synchronized (store) {
				List<JsonObject> orders = store.table("orders");
				for (int i = orders.size() - 1; i >= 0 && lines.size() < PAGE_SIZE; i--) {
					JsonObject o = orders.get(i);
					String phone = text(o, "providerMobilephone");
					if ("qiangdan".equals(text(o, "source")) && phone != null && phone.length() == 11) {
						line(lines, "恭喜" + phone.substring(0, 3) + "****" + phone.substring(7) + "抢到" + text(o, "name") + "的订单");
					}
				}
			}
			for (JsonElement e : store.seedArray("grab.history")) {
				line(lines, e.getAsString());
			}
			JsonObject data = new JsonObject();
			data.add("orderHistory", lines);
			return data;
		});
		s.route("bid/getBidDetail.do", call -> {
			synchronized (store) {
				JsonObject bid = bid(store, call.param("catchListId"));
				if (bid == null) {
					throw new ApiException(-1, "订单不存在");
				}
				return bid.deepCopy();
			}
		});
		s.route("order/getOrderDetail.do", call -> {
			Store.User u = call.user();
			synchronized (store) {
				JsonObject detail = order(store, u, call.param("orderId")).deepCopy();
				// Orders from the micro shop carry only the applicant, and their owner is the caller:
				// the rest reads as unknown.
				String created = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(detail.get("createdTime").getAsLong()));
				String[] defaults = {"urgent", "0", "loanTerms", "0", "price", "0", "rewardPoint", "0", "applyStatus",
						text(detail, "status"), "mobilephone", text(detail, "mobile"), "applyTime", created, "providerMobilephone", u.mobile};
				for (int i = 0; i < defaults.length; i += 2) {
					if (!detail.has(defaults[i])) {
						detail.addProperty(defaults[i], defaults[i + 1]);
					}
				}
				detail.add("createdTime", detail.get("applyTime"));
				return detail;
			}
		});
		s.route("bid/catchOrder.do", call -> catchOrder(store, call.user(), call.param("catchListId")));
		s.route("order/getUserMobilephone.do", call -> {
			Store.User u = call.user();
			synchronized (store) {
				JsonObject order = order(store, u, call.param("orderId"));
				order.addProperty("called_status", "success");
				JsonObject data = new JsonObject();
				data.addProperty("tianRunMobilephone", text(order, order.has("mobilephone") ? "mobilephone" : "mobile"));
				return data;
			}
		});
		s.route("order/submit_feedback.do", call -> {
			Store.User u = call.user();
			synchronized (store) {
				JsonObject order = order(store, u, call.param("order_id"));
				if (!"initial".equals(text(order, order.has("applyStatus") ? "applyStatus" : "status"))) {
					throw new ApiException(-1, "该订单已反馈过");
				}
				if ("SUCCESS".equals(call.param("status"))) {
					int amount = call.intParam("amount", -1);
					int term = call.intParam("term", -1);
					if (amount <= 0 || term <= 0) {
						throw new ApiException(-1, "请填写放款金额和期限");
					}
					order.addProperty("applyStatus", amount < call.intParam("apply_amount", 0) ? "partialSuccess" : "success");
					order.addProperty("loanResultAmount", amount);
					order.addProperty("loanResultTerm", term);
				} else {
					String reason = call.param("reason", "").trim();
					if (reason.isEmpty()) {
						throw new ApiException(-1, "请填写未放款的原因");
					}
					order.addProperty("applyStatus", "fail");
					order.addProperty("failReason", reason);
				}
				int reward = order.has("rewardPoint") ? Integer.parseInt(text(order, "rewardPoint")) : 0;
				u.add("points", reward);
				history(store, "pointHistory", u, "放款反馈", reward);
				return null;
			}
		});
	}

	/** One page of the city's bids: "default" newest first, any other type open bids first. */
	static Object list(Store store, Call call) {
		String cityId = call.param("cityId", "");
		final boolean openFirst = !"default".equals(call.param("type"));
		int pageNo = Math.max(1, call.intParam("pageNo", 1));
		List<JsonObject> found = new ArrayList<JsonObject>();
		int open = 0;
		synchronized (store) {
			for (JsonObject b : store.table("bids")) {
				if (cityId.equals(text(b, "cityId"))) {
					found.add(b.deepCopy());
					open += "available".equals(text(b, "status")) ? 1 : 0;
				}
			}
		}
		found.sort((a, b) -> {
			int byOpen = openFirst ? Boolean.compare(!"available".equals(text(a, "status")), !"available".equals(text(b, "status"))) : 0;
			return byOpen != 0 ? byOpen : text(b, "createdTime").compareTo(text(a, "createdTime"));
		});
		JsonArray page = new JsonArray();
		for (int i = (pageNo - 1) * PAGE_SIZE; i < found.size() && i < pageNo * PAGE_SIZE; i++) {
			JsonObject b = found.get(i);
			JsonObject row = new JsonObject();
			for (String key : new String[] {"catchListId", "status", "has_car_secure", "has_house_secure", "urgent", "name",
					"brief", "price"}) {
				row.add(key, b.get(key));
			}
			row.addProperty("amount", text(b, "loanAmount"));
			row.addProperty("time", text(b, "createdTime"));
			page.add(row);
		}
		JsonObject data = new JsonObject();
		data.add("cathList", page);
		if (pageNo == 1) {
			data.addProperty("itemCount", String.valueOf(open));
		}
		return data;
	}

	static JsonObject catchOrder(Store store, Store.User u, String catchListId) throws ApiException {
		JsonObject data = new JsonObject();
		synchronized (store) {
			JsonObject bid = bid(store, catchListId);
			int price = bid == null ? 0 : Integer.parseInt(text(bid, "price"));
			if (bid == null || !"available".equals(text(bid, "status"))) {
				return result(data, "-2", "手慢了，该订单已被抢走");
			} else if (u.getInt("verified") != 1) {
				return result(data, "-3", "认证通过后才能抢单，请先完成认证");
			} else if (u.getInt("rCoin") < price) {
				return result(data, "-1", "R币余额不足，抢此订单需要" + price + "R币，请先充值");
			}
			bid.addProperty("status", "grabbed");
			u.add("rCoin", -price);
			if (price > 0) {
				history(store, "rCoinHistory", u, "抢单", -price);
			}
			JsonObject order = bid.deepCopy();
			long id = store.nextId();
			order.addProperty("orderId", String.valueOf(id));
			order.addProperty("seq", "QD" + id);
			order.addProperty("userId", u.id);
			order.addProperty("source", "qiangdan");
			order.add("applyTime", bid.get("createdTime"));
			order.addProperty("createdTime", System.currentTimeMillis());
			order.addProperty("applyStatus", "initial");
			order.addProperty("readStatus", true);
			order.addProperty("providerMobilephone", u.mobile);
			store.table("orders").add(order);
			store.message(u, "order", text(bid, "roleName"), "您已成功抢到" + text(bid, "name") + "的订单，请尽快联系客户", catchListId);
			data.addProperty("orderId", String.valueOf(id));
			return result(data, "1", "抢单成功");
		}
	}

	static JsonObject result(JsonObject data, String responseCode, String msg) {
		data.addProperty("responseCode", responseCode);
		data.addProperty("msg", msg);
		return data;
	}

	static JsonObject bid(Store store, String catchListId) {
		for (JsonObject b : store.table("bids")) {
			if (b.get("catchListId").getAsString().equals(catchListId)) {
				return b;
			}
		}
		return null;
	}

	/** The user's own grabbed order by id. */
	static JsonObject order(Store store, Store.User u, String orderId) throws ApiException {
		for (JsonObject o : store.table("orders")) {
			String id = o.has("orderId") ? text(o, "orderId") : text(o, "id");
			JsonElement owner = o.get("userId");
			if (String.valueOf(orderId).equals(id) && owner != null && !owner.isJsonNull() && owner.getAsLong() == u.id) {
				return o;
			}
		}
		throw new ApiException(-1, "订单不存在");
	}

	static void history(Store store, String table, Store.User u, String way, int change) {
		JsonObject h = new JsonObject();
		h.addProperty("userId", u.id);
		h.addProperty("getPointWay", way);
		h.addProperty("pointChanges", String.valueOf(change));
		h.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		store.table(table).add(h);
	}

	static void fill(JsonObject bid, JsonElement profile) {
		for (String key : profile.getAsJsonObject().keySet()) {
			if (!bid.has(key)) {
				bid.add(key, profile.getAsJsonObject().get(key));
			}
		}
	}

	static void line(JsonArray lines, String message) {
		JsonObject line = new JsonObject();
		line.addProperty("message", message);
		lines.add(line);
	}

	static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** A small one-colour picture, served as a banner or a proof photo. */
	static byte[] png(String color) {
		BufferedImage image = new BufferedImage(32, 10, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, 32, 10);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
