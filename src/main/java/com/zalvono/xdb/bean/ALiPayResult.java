/*
 * Gson reply shape for an Alipay order made by the server: the shared code and desc, plus data
 * holding the amount, trade number, notify address and product text, all as strings.
 */
package com.zalvono.xdb.bean;

/**
 * An Alipay payment order created by the server, handed on to the Alipay pay call.
 */
public class ALiPayResult extends CommonResult {

	/**
	 * Left null by Gson when the reply has no data key.
	 */
	private ALiPayOrder data;

	public ALiPayOrder getData() {
		return data;
	}

	public class ALiPayOrder {
		private String amount;
		private String tradeNO;
		private String notifyURL;
		private String productName;
		private String productDescription;

		public String getAmount() {
			return amount;
		}

		public String getTradeNO() {
			return tradeNO;
		}

		public String getNotifyURL() {
			return notifyURL;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductDescription() {
			return productDescription;
		}
	}
}
