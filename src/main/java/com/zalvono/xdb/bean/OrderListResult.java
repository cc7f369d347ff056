/*
 * Gson shape of the order list, grouped by creation day: data holds result, and each entry is a
 * day string with its orders. Every level has setters, so the client can also build or rewrite
 * these objects.
 */
package com.zalvono.xdb.bean;

import java.util.List;

public class OrderListResult extends CommonResult {
	private OrderListData data;

	public OrderListData getData() {
		return data;
	}

	public void setData(OrderListData data) {
		this.data = data;
	}

	/**
	 * Inner, not static: outside Gson it can only be created through an OrderListResult instance.
	 */
	public class OrderListData {
		/**
		 * One entry per creation day, newest first.
		 */
		private List<ResultList> result;

		public List<ResultList> getResult() {
			return result;
		}

		public void setResult(List<ResultList> result) {
			this.result = result;
		}
	}

	public class ResultList {
		private String createdTime;
		private List<OrderList> orderList;

		public String getCreatedTime() {
			return createdTime;
		}

		public void setCreatedTime(String createdTime) {
			this.createdTime = createdTime;
		}

		public List<OrderList> getOrderList() {
			return orderList;
		}

		public void setOrderList(List<OrderList> orderList) {
			this.orderList = orderList;
		}
	}

	/**
	 * Static, so rows can be made with new OrderList() without an outer object, such as the header
	 * rows of a flat list.
	 */
	public static class OrderList {
		private String orderId;
		private String name;
		private String createdTime;
		private String status;
		/**
		 * False when the key is absent.
		 */
		private boolean readStatus;
		/**
		 * Client only: 1 is a group header row, 0 an order row. transient keeps Gson from reading it.
		 */
		private transient int type;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCreatedTime() {
			return createdTime;
		}

		public void setCreatedTime(String createdTime) {
			this.createdTime = createdTime;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public boolean getReadStatus() {
			return readStatus;
		}

		public void setReadStatus(boolean readStatus) {
			this.readStatus = readStatus;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
