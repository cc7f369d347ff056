/*
 * Gson target whose data object holds two int counts, newMessageCount and newOrderCount; a count
 * missing from the reply reads as 0, the same as a real zero.
 */
package com.zalvono.xdb.bean;

public class NewWeidianOrderResult extends CommonResult {
	private NewWeidianOrder data;

	public NewWeidianOrder getData() {
		return data;
	}

	public void setData(NewWeidianOrder data) {
		this.data = data;
	}

	public class NewWeidianOrder {
		private int newMessageCount;
		private int newOrderCount;

		public int getNewMessageCount() {
			return newMessageCount;
		}

		public void setNewMessageCount(int newMessageCount) {
			this.newMessageCount = newMessageCount;
		}

		public int getNewOrderCount() {
			return newOrderCount;
		}

		public void setNewOrderCount(int newOrderCount) {
			this.newOrderCount = newOrderCount;
		}

	}
}
