/*
 * Backend stand-in for the app's server, which can't be had here. A plain HTTP server on this
 * machine: every API path is a POST of multipart/form-data answered with JSON
 * {"code":…, "desc":…, "data":…}; uploaded files and other files are served back by GET.
 * Run alone: java -cp <test class path> com.zalvono.xdb.server.BackendServer [port]
 */
package com.zalvono.xdb.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

	static class StoredFile {
		final String name;
		final String contentType;
		final byte[] data;

		StoredFile(String name, String contentType, byte[] data) {
			this.name = name;
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final Store store = new Store();
	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, HttpHandler> rawRoutes = new HashMap<String, HttpHandler>();
	private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		AccountApi.register(this);
		GrabApi.register(this);
		OrderApi.register(this);
		ShopApi.register(this);
		MyApi.register(this);
		NoticeApi.register(this);
		UpdateApi.register(this);
		MainApi.register(this);
	}

	/** Starts on 127.0.0.1 at the port, or at a free one for 0. */
	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in at " + server.baseUrl());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** What ApiUrls.BASE_URL must be for the app to reach this server. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** An API path such as "account/login.do". */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** A path answered by hand (pages, files); matched on the path without its leading "/". */
	public void routeRaw(String path, HttpHandler handler) {
		rawRoutes.put(path, handler);
	}

	/** Serves the bytes at GET files/&lt;id&gt;-name and answers that URL. */
	public synchronized String storeFile(String name, String contentType, byte[] data) {
		return storeFile(new StoredFile(name, contentType, data));
	}

	synchronized String storeFile(StoredFile f) {
		String key = store.nextId() + "-" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(key, f);
		return baseUrl() + "files/" + key;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			HttpHandler raw = rawRoutes.get(path);
			if (raw != null) {
				raw.handle(exchange);
				return;
			}
			if (path.startsWith("files/")) {
				StoredFile f;
				synchronized (this) {
					f = files.get(path.substring("files/".length()));
				}
				if (f == null) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, f.contentType, f.data);
				}
				return;
			}
			Handler handler = routes.get(path);
			if (handler == null) {
				send(exchange, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Call call = new Call(this, path);
			parseBody(exchange, call);
			JsonObject reply;
			try {
				Object data = handler.handle(call);
				reply = data instanceof Reply ? ((Reply) data).json : new Reply(0, "成功", data).json;
			} catch (ApiException e) {
				reply = new Reply(e.code, e.getMessage(), null).json;
			}
			send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Reads the text and file parts of a multipart body, or the fields of a url-encoded one or of the query. */
	static void parseBody(HttpExchange exchange, Call call) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, call.params);
		}
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
			parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), call);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), call.params);
		}
	}

	public static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void parseMultipart(byte[] body, byte[] boundary, Call call) {
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			int headersStart = start + 2;
			int headersEnd = indexOf(body, headerEnd, headersStart);
			int next = indexOf(body, boundary, headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			int dataStart = headersEnd + 4;
			int dataEnd = next - 2;
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				String fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
				String contentType = headers.matches("(?s).*Content-Type:\\s*([^\\r\\n]+).*")
						? headers.replaceFirst("(?s).*Content-Type:\\s*([^\\r\\n]+).*", "$1") : "application/octet-stream";
				call.files.put(name, new StoredFile(fileName, contentType, data));
			} else {
				call.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}
}
