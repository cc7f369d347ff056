/*
 * Backend stand-in: the paths of the app's order area (my orders). Orders are the records of table
 * "orders": "userId", "source" ("qiangdan" from grabbing, "weidian" from the shop page),
 * "createdTime" (ms), "orderId" (else "id"), "name", "applyStatus" (else "status": initial,
 * reviewing, success, partialSuccess, fail, cancelProcessing, cancelSuccess, cancelFail),
 * "readStatus". A weidian order counts as new until the user's micro-shop list is opened ("seen").
 */
package com.zalvono.xdb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {
	static final int PAGE_SIZE = 10;

	static void register(final BackendServer s) {
		s.route("order/orderList.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				return orderList(s.store, call);
			}
		});
		s.route("order/deleteOrder.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				return deleteOrders(s.store, call);
			}
		});
		s.route("order/checkNewWeidianOrder.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				int count = 0;
				synchronized (s.store) {
					for (JsonObject o : s.store.table("orders")) {
						if (owns(u, o) && "weidian".equals(text(o, "source")) && !flag(o, "seen")) {
							count++;
						}
					}
				}
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("newOrderCount", count);
				return data;
			}
		});
	}

	static boolean owns(Store.User u, JsonObject order) {
		JsonElement id = order.get("userId");
		return id != null && !id.isJsonNull() && id.getAsLong() == u.id;
	}

	static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean flag(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	static long createdTime(JsonObject o) {
		JsonElement e = o.get("createdTime");
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	static String orderId(JsonObject o) {
		String id = text(o, "orderId");
		return id != null ? id : text(o, "id");
	}

	static String applyStatus(JsonObject o) {
		String status = text(o, "applyStatus");
		if (status == null) {
			status = text(o, "status");
		}
		return status == null ? "initial" : status;
	}

	static boolean matchesState(String filter, String status) {
		if (filter == null || filter.isEmpty() || "all".equals(filter)) {
			return true;
		}
		// The "success" cell covers partial successes too, as the list shows both as success.
		if ("success".equals(filter)) {
			return "success".equals(status) || "partialSuccess".equals(status);
		}
		return filter.equals(status);
	}

	/** The page of the user's orders of one source and state, newest first, grouped by day. */
	static Object orderList(Store store, Call call) throws ApiException {
		Store.User u = call.user();
		String source = call.param("source", "qiangdan");
		String state = call.param("status", "all");
		int pageNo = Math.max(1, call.intParam("pageNo", 1));
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (store) {
			for (JsonObject o : store.table("orders")) {
				if (owns(u, o) && source.equals(text(o, "source"))) {
					if ("weidian".equals(source)) {
						o.addProperty("seen", true);
					}
					if (matchesState(state, applyStatus(o))) {
						found.add(o.deepCopy());
					}
				}
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(createdTime(b), createdTime(a));
			}
		});
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
		int from = (pageNo - 1) * PAGE_SIZE;
		for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
			JsonObject o = found.get(i);
			Date created = new Date(createdTime(o));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("orderId", orderId(o));
			row.put("name", text(o, "name"));
			row.put("createdTime", time.format(created));
			row.put("status", applyStatus(o));
			row.put("readStatus", flag(o, "readStatus"));
			String key = day.format(created);
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<Map<String, Object>>());
			}
			groups.get(key).add(row);
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("createdTime", g.getKey());
			group.put("orderList", g.getValue());
			result.add(group);
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("result", result);
		return data;
	}

	/** Deletes the listed orders that are the user's own; others are left alone. */
	static Object deleteOrders(Store store, Call call) throws ApiException {
		Store.User u = call.user();
		String ids = call.param("orderId", "");
		List<String> wanted = Arrays.asList(ids.split(","));
		int deleted = 0;
		synchronized (store) {
			for (Iterator<JsonObject> it = store.table("orders").iterator(); it.hasNext();) {
				JsonObject o = it.next();
				if (owns(u, o) && wanted.contains(orderId(o))) {
					it.remove();
					deleted++;
				}
			}
		}
		if (deleted == 0) {
			throw new ApiException(1, "订单不存在");
		}
		return null;
	}
}
