/*
 * Backend stand-in: the paths of the app's shop area. Products are the records of table
 * "products" ("productId", "userId", "createdTime" ms and the product's fields as the app sends
 * them). The owner's shop page (GET shop/showShop.do?id=<userId>) lists them, each with an apply
 * form; applying adds a weidian order for the owner to table "orders". Shares go to table "shares".
 */
package com.zalvono.xdb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopApi {
	/** The fields of a product, as add/edit send them and the detail answers them. */
	static final String[] FIELDS = {"name", "service_target", "amount", "terms", "productInterest", "max_terms",
			"one_time_service_fee", "payment_way", "businessType", "secureWay", "publicFlow", "privateFlow",
			"license", "industry", "description", "wagePaymentWay", "age", "monthIncome", "credit", "career",
			"non_career", "loan_way", "loan_usage", "socialSecuity", "workTime", "publicFund"};

	static void register(final BackendServer s) {
		final Store store = s.store;
		s.route("product/addProduct.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				JsonObject p = new JsonObject();
				p.addProperty("productId", String.valueOf(store.nextId()));
				p.addProperty("userId", u.id);
				p.addProperty("createdTime", System.currentTimeMillis());
				fill(p, call);
				synchronized (store) {
					store.table("products").add(p);
				}
				return null;
			}
		});
		s.route("product/editProduct.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				synchronized (store) {
					JsonObject p = find(store, u, call.param("product_id"));
					JsonObject changed = p.deepCopy();
					for (String f : FIELDS) {
						changed.remove(f);
					}
					fill(changed, call);
					for (String f : FIELDS) {
						p.remove(f);
						if (changed.has(f)) {
							p.add(f, changed.get(f));
						}
					}
				}
				return null;
			}
		});
		s.route("product/getProductDetail.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				synchronized (store) {
					JsonObject p = find(store, u, call.param("product_id"));
					JsonObject d = new JsonObject();
					for (String f : FIELDS) {
						d.addProperty(f, p.has(f) ? text(p, f) : "");
					}
					return d;
				}
			}
		});
		s.route("product/getProductList.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				synchronized (store) {
					for (JsonObject p : store.table("products")) {
						if (p.get("userId").getAsLong() == u.id) {
							Map<String, String> m = new LinkedHashMap<String, String>();
							m.put("productId", text(p, "productId"));
							m.put("name", text(p, "name"));
							m.put("time", day.format(new Date(p.get("createdTime").getAsLong())));
							m.put("breif", brief(p));
							m.put("condition", condition(p));
							m.put("description", text(p, "description"));
							list.add(0, m);
						}
					}
				}
				return list;
			}
		});
		s.route("product/deleteProduct.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				synchronized (store) {
					store.table("products").remove(find(store, u, call.param("product_id")));
				}
				return null;
			}
		});
		s.route("shop/getShareInfo.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				String name = u.get("name");
				JsonObject d = new JsonObject();
				d.addProperty("title", (name == null || name.isEmpty() ? "我" : name) + "的微店");
				String brief = u.get("brief");
				d.addProperty("breif", brief == null || brief.isEmpty() ? "专业贷款顾问，快速放款，欢迎申请" : brief);
				d.addProperty("url", s.baseUrl() + "shop/showShop.do?id=" + u.id);
				d.addProperty("profile", u.get("headImage"));
				return d;
			}
		});
		s.route("shop/shareShop.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				JsonObject share = new JsonObject();
				share.addProperty("userId", u.id);
				share.addProperty("createdTime", System.currentTimeMillis());
				synchronized (store) {
					store.table("shares").add(share);
				}
				return null;
			}
		});
		s.routeRaw("shop/showShop.do", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = query(exchange);
				page(exchange, shopPage(store, q.get("id"), null));
			}
		});
		s.routeRaw("shop/apply.do", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = query(exchange);
				BackendServer.parseForm(new String(BackendServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
				page(exchange, apply(store, form));
			}
		});
	}

	/** Takes the product's fields from the call; a name and a known audience are required. */
	static void fill(JsonObject p, Call call) throws ApiException {
		String name = call.param("name");
		String target = call.param("service_target");
		if (name == null || name.trim().isEmpty()) {
			throw new ApiException(1, "请填写产品名称");
		}
		if (!"business".equals(target) && !"worker".equals(target)) {
			throw new ApiException(1, "请选择服务对象");
		}
		for (String f : FIELDS) {
			String v = call.param(f);
			if (v != null) {
				p.addProperty(f, v.trim());
			}
		}
	}

	static JsonObject find(Store store, Store.User u, String productId) throws ApiException {
		for (JsonObject p : store.table("products")) {
			if (p.get("userId").getAsLong() == u.id && text(p, "productId").equals(productId)) {
				return p;
			}
		}
		throw new ApiException(1, "产品不存在");
	}

	static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static String part(JsonObject p, String label, String key) {
		String v = text(p, key);
		if (v == null || v.isEmpty()) {
			return "";
		}
		// The fee is "<flag>|<text>", the multi-choices are joined with "|".
		return label + (key.equals("one_time_service_fee") ? v.substring(v.indexOf('|') + 1) : v.replace('|', ',')) + " ";
	}

	static String brief(JsonObject p) {
		return (part(p, "额度：", "amount") + part(p, "期限：", "terms") + part(p, "利率：", "productInterest")
				+ part(p, "还款：", "payment_way")).trim();
	}

	static String condition(JsonObject p) {
		if ("business".equals(text(p, "service_target"))) {
			return ("企业主 " + part(p, "", "businessType") + part(p, "担保：", "secureWay")).trim();
		}
		return ("工薪族 " + part(p, "", "wagePaymentWay") + part(p, "年龄：", "age") + part(p, "月收入：", "monthIncome")).trim();
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			BackendServer.parseForm(raw, q);
		}
		return q;
	}

	static void page(HttpExchange exchange, String html) throws IOException {
		BackendServer.send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static long ownerId(String id) {
		try {
			return Long.parseLong(id.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The owner's products, each with an apply form; note goes on top when there is one. */
	static String shopPage(Store store, String id, String note) {
		long owner = ownerId(id);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>微店</title></head><body>");
		if (note != null) {
			b.append("<p class=\"note\">").append(esc(note)).append("</p>");
		}
		int count = 0;
		synchronized (store) {
			for (JsonObject p : store.table("products")) {
				if (p.get("userId").getAsLong() != owner) {
					continue;
				}
				count++;
				b.append("<div class=\"product\"><h3>").append(esc(text(p, "name"))).append("</h3><p>")
						.append(esc(brief(p))).append("</p><p>").append(esc(condition(p))).append("</p><p>")
						.append(esc(text(p, "description"))).append("</p>")
						.append("<form method=\"post\" action=\"apply.do\">")
						.append("<input type=\"hidden\" name=\"id\" value=\"").append(owner).append("\">")
						.append("<input type=\"hidden\" name=\"productId\" value=\"").append(esc(text(p, "productId"))).append("\">")
						.append("<input name=\"name\" placeholder=\"姓名\"><input name=\"mobile\" placeholder=\"手机号\">")
						.append("<button type=\"submit\">立即申请</button></form></div>");
			}
		}
		if (count == 0) {
			b.append("<p>店主还没有上架产品</p>");
		}
		return b.append("</body></html>").toString();
	}

	/** An application from the shop page: a new weidian order for the owner of the product. */
	static String apply(Store store, Map<String, String> form) {
		String name = form.get("name") == null ? "" : form.get("name").trim();
		String mobile = form.get("mobile") == null ? "" : form.get("mobile").trim();
		long owner = ownerId(form.get("id"));
		JsonObject product = null;
		synchronized (store) {
			for (JsonObject p : store.table("products")) {
				if (p.get("userId").getAsLong() == owner && text(p, "productId").equals(form.get("productId"))) {
					product = p;
				}
			}
		}
		if (product == null) {
			return shopPage(store, form.get("id"), "该产品已下架");
		}
		if (name.isEmpty() || !mobile.matches("1\\d{10}")) {
			return shopPage(store, form.get("id"), "请填写姓名和11位手机号");
		}
		JsonObject order = new JsonObject();
		order.addProperty("orderId", String.valueOf(store.nextId()));
		order.addProperty("userId", owner);
		order.addProperty("source", "weidian");
		order.addProperty("createdTime", System.currentTimeMillis());
		order.addProperty("name", name);
		order.addProperty("status", "initial");
		order.addProperty("readStatus", false);
		order.addProperty("mobile", mobile);
		order.addProperty("productId", text(product, "productId"));
		order.addProperty("productName", text(product, "name"));
		order.addProperty("roleName", "business".equals(text(product, "service_target")) ? "企业主" : "工薪族");
		synchronized (store) {
			store.table("orders").add(order);
		}
		return shopPage(store, form.get("id"), "申请已提交，店主会尽快与您联系");
	}
}
