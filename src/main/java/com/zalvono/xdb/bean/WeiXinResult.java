/*
 * Gson shape of a WeChat pay order. Every field is a string taken as sent, and the JSON keys must
 * match these names, packageValue included, or the field stays null.
 */
package com.zalvono.xdb.bean;

/**
 * A WeChat payment order created by the server: the fields a WeChat PayReq is filled from.
 */
public class WeiXinResult extends CommonResult {

	private WeiXinOrder data;

	public WeiXinOrder getData() {
		return data;
	}

	public class WeiXinOrder {
		private String appid;
		private String partnerid;
		private String prepayid;
		private String packageValue;
		private String noncestr;
		/**
		 * Kept as a string, so no parsing or time-zone change touches it.
		 */
		private String timestamp;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}
	}
}
