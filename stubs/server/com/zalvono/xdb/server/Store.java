/*
 * Backend stand-in: all state, in memory. Users and sessions, SMS codes (printed on the console),
 * named tables of JsonObject records, and the seed data read from seed.json beside this file.
 */
package com.zalvono.xdb.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	public static final Gson GSON = new Gson();
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A registered user. Profile values live in {@link #info} under the app's field names; the
	 * shared ones: "points" and "rCoin" (int balances), "verified" (int: 1 verified, 0 not, -1 in
	 * review), "name", "headImage".
	 */
	public static class User {
		public final long id;
		public final String mobile;
		public String password;
		public final JsonObject info = new JsonObject();

		User(long id, String mobile) {
			this.id = id;
			this.mobile = mobile;
		}

		public int getInt(String key) {
			JsonElement e = info.get(key);
			return e == null || e.isJsonNull() ? 0 : e.getAsInt();
		}

		public String get(String key) {
			JsonElement e = info.get(key);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}

		public void put(String key, Object value) {
			info.add(key, GSON.toJsonTree(value));
		}

		public void add(String key, int delta) {
			info.addProperty(key, getInt(key) + delta);
		}
	}

	public final JsonObject seed;
	private final Map<String, User> usersByMobile = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private long lastId = 1000;

	public Store() {
		seed = JsonParser.parseReader(new InputStreamReader(
				Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public synchronized long nextId() {
		return ++lastId;
	}

	/**
	 * A seed value by key, as a copy the caller may change: a top-level key ("cities") or, for an
	 * area, "area.key" within that area's object ("grab.bids"). Null when it is not there.
	 */
	public JsonElement seedValue(String key) {
		JsonElement e = seed;
		for (String part : key.split("\\.")) {
			e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
		}
		return e == null ? null : e.deepCopy();
	}

	public JsonArray seedArray(String key) {
		JsonElement e = seedValue(key);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	/** The named table; callers synchronize on the store while they change or walk it. */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	public synchronized User byMobile(String mobile) {
		return mobile == null ? null : usersByMobile.get(mobile.trim());
	}

	public synchronized User register(String mobile, String password) {
		User u = new User(nextId(), mobile.trim());
		u.password = password;
		u.info.addProperty("points", 0);
		u.info.addProperty("rCoin", 0);
		u.info.addProperty("verified", 0);
		usersByMobile.put(u.mobile, u);
		return u;
	}

	public synchronized String newSession(User u) {
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, u);
		return session;
	}

	public synchronized User bySession(String session) {
		return session == null ? null : sessions.get(session);
	}

	public synchronized void endSession(String session) {
		sessions.remove(session);
	}

	/** Makes a new 6-digit code for the number and "sends" it: the SMS stand-in prints it. */
	public synchronized String sendCode(String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[sms] verification code for " + mobile + ": " + code);
		return code;
	}

	/** The code last sent to the number, or null. */
	public synchronized String lastCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** True once for the right code: a used code is gone. */
	public synchronized boolean checkCode(String mobile, String code) {
		String sent = smsCodes.get(mobile);
		if (sent != null && sent.equals(code)) {
			smsCodes.remove(mobile);
			return true;
		}
		return false;
	}

	/**
	 * Adds a message for the user to table "messages": type "order" or "system" (or "event"),
	 * unread, stamped now.
	 */
	public synchronized JsonObject message(User u, String type, String title, String content, String url) {
		JsonObject m = new JsonObject();
		m.addProperty("id", nextId());
		m.addProperty("userId", u.id);
		m.addProperty("type", type);
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("url", url);
		m.addProperty("read", false);
		m.addProperty("createdTime", System.currentTimeMillis());
		table("messages").add(m);
		return m;
	}
}
