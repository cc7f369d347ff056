/*
 * Gson shape of an order's history: data wraps a list of entries, each holding a single message
 * string.
 */
package com.zalvono.xdb.bean;

import java.util.List;

public class OrderHistoryResult extends CommonResult {

	private OrderHistoryData data;

	public OrderHistoryData getData() {
		return data;
	}

	public class OrderHistoryData {
		private List<OrderHistory> orderHistory;

		public List<OrderHistory> getOrderHistory() {
			return orderHistory;
		}
	}

	public class OrderHistory {
		private String message;

		public String getMessage() {
			return message;
		}
	}
}
