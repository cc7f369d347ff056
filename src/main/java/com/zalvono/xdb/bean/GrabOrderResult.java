/*
 * Gson shape of the reply to grabbing an order: a nested response code, the order id and a
 * message, next to the outer code and desc.
 */
package com.zalvono.xdb.bean;

public class GrabOrderResult extends CommonResult {

	private GrabOrderData data;

	public GrabOrderData getData() {
		return data;
	}

	public class GrabOrderData {
		private String responseCode;
		private String orderId;
		private String msg;

		public String getResponseCode() {
			return responseCode;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getMsg() {
			return msg;
		}
	}
}
