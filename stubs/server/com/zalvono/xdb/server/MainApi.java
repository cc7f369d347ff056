/* Backend stand-in: the paths of the app's main area. */
package com.zalvono.xdb.server;

import com.google.gson.JsonObject;

class MainApi {
	static final String[] DEVICE_FIELDS = {"appVersion", "deviceIMEI", "deviceModel", "deviceOS", "deviceType",
			"macAddress", "rootFlag", "deviceToken"};

	static void register(final BackendServer s) {
		// The user's unread messages.
		s.route("notification/getNewMessageCount.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				int count = 0;
				synchronized (s.store) {
					for (JsonObject m : s.store.table("messages")) {
						if (m.get("userId").getAsLong() == u.id && !m.get("read").getAsBoolean()) {
							count++;
						}
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("newMessageCount", count);
				return data;
			}
		});
		// The phone the user runs the app on, kept on the user as "device".
		s.route("info/deviceinfo.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				JsonObject device = new JsonObject();
				for (String field : DEVICE_FIELDS) {
					device.addProperty(field, call.param(field));
				}
				u.info.add("device", device);
				return null;
			}
		});
	}
}
