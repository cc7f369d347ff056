/* Backend stand-in: the paths of the app's setting area. */
package com.zalvono.xdb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The notification centre and the message lists over table "messages" (Store.message adds to it):
 * records of type "order" make the order list, the others ("system", "event") the system list.
 * The running events are the seed's "setting.events", each with a small page served here.
 */
class NoticeApi {
	/** Answered when a message list is empty. */
	static final int NO_MESSAGES = -6;

	static void register(final BackendServer s) {
		s.route("notification/getMessagePage.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				JsonObject data = new JsonObject();
				data.addProperty("newOrderMessageCount", String.valueOf(unread(s, u, "order")));
				data.addProperty("newSystemMessageCount", String.valueOf(unread(s, u, "system")));
				JsonArray events = new JsonArray();
				for (JsonElement e : s.store.seedArray("setting.events")) {
					JsonObject event = e.getAsJsonObject();
					event.addProperty("address", s.baseUrl() + event.get("address").getAsString());
					events.add(event);
				}
				data.add("eventList", events);
				return data;
			}
		});
		s.route("notification/getMessageByType.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				JsonArray list = new JsonArray();
				for (JsonObject m : messages(s, u, listType(call))) {
					JsonObject item = new JsonObject();
					item.addProperty("message_id", m.get("id").getAsString());
					item.add("url", m.get("url"));
					item.addProperty("type", appType(m));
					item.add("roleName", m.get("title"));
					item.addProperty("createdTime", format.format(new Date(m.get("createdTime").getAsLong())));
					item.add("content", m.get("content"));
					list.add(item);
				}
				if (list.size() == 0) {
					throw new ApiException(NO_MESSAGES, "暂无消息");
				}
				return list;
			}
		});
		s.route("notification/updateMessageByType.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				synchronized (s.store) {
					for (JsonObject m : messages(s, u, listType(call))) {
						m.addProperty("read", true);
					}
				}
				return null;
			}
		});
		s.route("notification/updateMessage.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				if (!"delete".equals(call.param("status"))) {
					throw new ApiException(-1, "不支持的操作");
				}
				synchronized (s.store) {
					for (Iterator<JsonObject> it = s.store.table("messages").iterator(); it.hasNext();) {
						JsonObject m = it.next();
						if (m.get("userId").getAsLong() == u.id && m.get("id").getAsString().equals(call.param("message_id"))) {
							it.remove();
							return null;
						}
					}
				}
				throw new ApiException(-1, "消息不存在");
			}
		});
		for (JsonElement e : s.store.seedArray("setting.events")) {
			final JsonObject event = e.getAsJsonObject();
			s.routeRaw(event.get("address").getAsString(), new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					String page = "<html><head><meta charset=\"utf-8\"><title>" + event.get("name").getAsString()
							+ "</title></head><body><h3>" + event.get("name").getAsString() + "</h3><p>"
							+ event.get("content").getAsString() + "</p><a href=\"" + event.get("link").getAsString()
							+ "\">立即参与</a></body></html>";
					BackendServer.send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
				}
			});
		}
	}

	/** The list asked for: "order", or "system" for any other value. */
	private static String listType(Call call) {
		return "order".equals(call.param("type")) ? "order" : "system";
	}

	/** The type the app acts on: order, event, check (verification result), refund (R coins), system. */
	private static String appType(JsonObject m) {
		String type = m.get("type").getAsString();
		String url = m.get("url").isJsonNull() ? "" : m.get("url").getAsString();
		if (!type.equals("system")) {
			return type;
		}
		return url.startsWith("STATUS_") ? "check" : url.startsWith("RSTATUS_") ? "refund" : "system";
	}

	/** The user's messages of one list, newest first. */
	private static List<JsonObject> messages(BackendServer s, Store.User u, String list) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (s.store) {
			for (JsonObject m : s.store.table("messages")) {
				boolean order = m.get("type").getAsString().equals("order");
				if (m.get("userId").getAsLong() == u.id && order == list.equals("order")) {
					found.add(0, m);
				}
			}
		}
		return found;
	}

	private static int unread(BackendServer s, Store.User u, String list) {
		int count = 0;
		for (JsonObject m : messages(s, u, list)) {
			if (!m.get("read").getAsBoolean()) {
				count++;
			}
		}
		return count;
	}
}
