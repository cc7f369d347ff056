/* Backend stand-in: the paths of the app's login area (codes, register, passwords, sessions). */
package com.zalvono.xdb.server;

import java.util.HashMap;
import java.util.Map;

class AccountApi {
	/** Answered for a number already registered (register) or not registered (forget password). */
	static final int NUMBER_STATE = -21;

	static void register(BackendServer s) {
		final Store store = s.store;
		s.route("account/send_verify_code_version2.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				String mobile = mobile(call);
				if (store.byMobile(mobile) != null) {
					throw new ApiException(NUMBER_STATE, "该手机号已注册，请直接登录");
				}
				store.sendCode(mobile);
				return null;
			}
		});
		s.route("account/send_verify_code.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				String mobile = mobile(call);
				if (store.byMobile(mobile) == null) {
					throw new ApiException(NUMBER_STATE, "该手机号尚未注册");
				}
				store.sendCode(mobile);
				return null;
			}
		});
		s.route("account/do_register.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				String mobile = mobile(call);
				if (store.byMobile(mobile) != null) {
					throw new ApiException(NUMBER_STATE, "该手机号已注册，请直接登录");
				}
				checkCode(store, call, mobile);
				Store.User u = store.register(mobile, null);
				u.put("channel", call.param("channel", ""));
				u.put("relationshipMobile", call.param("relationshipMobile", ""));
				return session(store, u);
			}
		});
		s.route("account/forget_password.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				String mobile = mobile(call);
				Store.User u = store.byMobile(mobile);
				if (u == null) {
					throw new ApiException(NUMBER_STATE, "该手机号尚未注册");
				}
				checkCode(store, call, mobile);
				return session(store, u);
			}
		});
		s.route("account/set_password.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = call.user();
				String password = call.param("password", "");
				if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
					throw new ApiException(-1, "密码须为6-20位字母和数字的组合");
				}
				synchronized (store) {
					u.password = password;
				}
				return null;
			}
		});
		s.route("account/login.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				Store.User u = store.byMobile(call.param("mobile"));
				String password = call.param("password");
				synchronized (store) {
					if (u == null || u.password == null || !u.password.equals(password)) {
						throw new ApiException(-1, "手机号或密码错误");
					}
				}
				return session(store, u);
			}
		});
		s.route("account/logout.do", new Handler() {
			@Override
			public Object handle(Call call) throws ApiException {
				call.user();
				store.endSession(call.param("session_id"));
				return null;
			}
		});
	}

	private static String mobile(Call call) throws ApiException {
		String mobile = call.param("mobile", "").trim();
		if (!mobile.matches("1\\d{10}")) {
			throw new ApiException(-1, "请输入正确的手机号");
		}
		return mobile;
	}

	private static void checkCode(Store store, Call call, String mobile) throws ApiException {
		if (!store.checkCode(mobile, call.param("verifyCode", "").trim())) {
			throw new ApiException(-1, "验证码错误或已失效");
		}
	}

	/** A new session of the user: the data of RegisterResult. */
	private static Map<String, Object> session(Store store, Store.User u) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("sessionId", store.newSession(u));
		data.put("verified", u.getInt("verified"));
		return data;
	}
}
