/*
 * Gson reply shape; data is null when absent.
 */
package com.zalvono.xdb.bean;

/**
 * Reply of login, register and forget-password: the session of the user and his verify state.
 */
public class RegisterResult extends CommonResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String sessionId;
		/**
		 * An int here, while the user beans carry verify as a string.
		 */
		private int verified;

		public String getSessionId() {
			return sessionId;
		}

		public int getVerified() {
			return verified;
		}
	}
}
