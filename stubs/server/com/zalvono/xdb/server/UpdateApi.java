/*
 * Backend stand-in: the paths of the app's push area. version/app_update.do answers the latest
 * release (seed "push.releases", table "releases") and whether one of the releases newer than the
 * caller's is forced; GET download/<name> serves the release archives and the files of seed
 * "push.files", whole or from a byte range ("Range: bytes=a-" or "bytes=a-b").
 */
package com.zalvono.xdb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateApi {
	static void register(final BackendServer s) {
		for (JsonElement e : s.store.seedArray("push.releases")) {
			JsonObject r = e.getAsJsonObject();
			publish(s, r.get("version").getAsString(), r.get("force").getAsBoolean(), r.get("desc").getAsString());
		}
		for (JsonElement e : s.store.seedArray("push.files")) {
			JsonObject f = e.getAsJsonObject();
			serveFile(s, f.get("name").getAsString(), f.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
		}
		s.route("version/app_update.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				String current = call.param("app_version");
				if (current == null || current.trim().isEmpty()) {
					throw new ApiException(1, "缺少版本号");
				}
				JsonObject latest = null;
				boolean force = false;
				synchronized (s.store) {
					for (JsonObject r : s.store.table("releases")) {
						String v = r.get("version").getAsString();
						if (latest == null || compare(v, latest.get("version").getAsString()) > 0) {
							latest = r;
						}
						if (compare(v, current) > 0 && r.get("force").getAsBoolean()) {
							force = true;
						}
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("latest_version", latest == null ? current : latest.get("version").getAsString());
				data.addProperty("force_update", force);
				data.addProperty("download_url", latest == null ? "" : latest.get("download_url").getAsString());
				data.addProperty("update_desc", latest == null ? "" : latest.get("desc").getAsString());
				return data;
			}
		});
	}

	/** Dotted version numbers compared part by part ("1.10" is after "1.9"). */
	static int compare(String a, String b) {
		String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Adds a release to table "releases" with its archive (a zip, not signed by the app's signer)
	 * served at download/xdb-&lt;version&gt;.apk; answers the release record.
	 */
	public static JsonObject publish(BackendServer s, String version, boolean force, String desc) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("payload.bin"));
			byte[] payload = new byte[32 * 1024];
			new Random(version.hashCode()).nextBytes(payload);
			zip.write(payload);
			zip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		JsonObject r = new JsonObject();
		r.addProperty("version", version);
		r.addProperty("force", force);
		r.addProperty("desc", desc);
		r.addProperty("download_url", serveFile(s, "xdb-" + version + ".apk", bytes.toByteArray()));
		synchronized (s.store) {
			s.store.table("releases").add(r);
		}
		return r;
	}

	/** Serves the bytes at GET download/&lt;name&gt; and answers that URL. */
	public static String serveFile(BackendServer s, String name, final byte[] data) {
		s.routeRaw("download/" + name, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int from = 0, to = data.length - 1;
				String range = exchange.getRequestHeaders().getFirst("Range");
				Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
				boolean partial = m != null && m.matches();
				if (partial) {
					from = Integer.parseInt(m.group(1));
					if (!m.group(2).isEmpty()) {
						to = Math.min(to, Integer.parseInt(m.group(2)));
					}
					if (from > to) {
						exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
						exchange.sendResponseHeaders(416, -1);
						exchange.close();
						return;
					}
					exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
				}
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
				OutputStream out = exchange.getResponseBody();
				out.write(data, from, to - from + 1);
				out.close();
			}
		});
		return s.baseUrl() + "download/" + name;
	}
}
