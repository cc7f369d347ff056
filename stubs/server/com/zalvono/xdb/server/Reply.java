/* Backend stand-in: a whole reply, when a path answers a code other than 0 with data, or extra top-level fields. */
package com.zalvono.xdb.server;

import com.google.gson.JsonObject;

public class Reply {
	public final JsonObject json = new JsonObject();

	public Reply(int code, String desc, Object data) {
		json.addProperty("code", code);
		json.addProperty("desc", desc);
		json.add("data", Store.GSON.toJsonTree(data));
	}
}
