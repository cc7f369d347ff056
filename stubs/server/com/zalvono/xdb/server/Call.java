/* Backend stand-in: one multipart/form-data call, its text parts, its file parts and its session. */
package com.zalvono.xdb.server;

import java.util.HashMap;
import java.util.Map;

public class Call {
	public final String path;
	public final Map<String, String> params = new HashMap<String, String>();
	final Map<String, BackendServer.StoredFile> files = new HashMap<String, BackendServer.StoredFile>();
	private final BackendServer server;

	Call(BackendServer server, String path) {
		this.server = server;
		this.path = path;
	}

	/** A text part, or null when it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public boolean hasFile(String part) {
		return files.containsKey(part);
	}

	/** Keeps the uploaded file of a part and answers the URL it is served at, or null without one. */
	public String saveFile(String part) {
		BackendServer.StoredFile f = files.get(part);
		return f == null ? null : server.storeFile(f);
	}

	/** The session's user; a missing or unknown session answers -8. */
	public Store.User user() throws ApiException {
		Store.User u = userOrNull();
		if (u == null) {
			throw new ApiException(ApiException.SESSION_GONE, "登录已失效，请重新登录");
		}
		return u;
	}

	public Store.User userOrNull() {
		return server.store.bySession(params.get("session_id"));
	}
}
