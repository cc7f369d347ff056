/*
 * Gson shape of the grab-order list reply: data holds one page of orders and a count. Each order
 * carries its id, status, security flags and display strings.
 */
package com.zalvono.xdb.bean;

import java.util.List;

public class GetGrabListResult extends CommonResult {

	private GrabList data;

	public GrabList getData() {
		return data;
	}

	public class GrabList {
		/**
		 * The key is spelled cathList, as in the JSON; renaming the field breaks parsing.
		 */
		private List<GrabOrder> cathList;
		/**
		 * The count arrives as a string; parse it before any arithmetic.
		 */
		private String itemCount;

		public List<GrabOrder> getCathList() {
			return cathList;
		}

		public String getItemCount() {
			return itemCount;
		}
	}

	public class GrabOrder {
		private String catchListId;
		private String status;
		/**
		 * Both booleans default to false when their key is absent.
		 */
		private boolean has_car_secure;
		private boolean has_house_secure;
		private String urgent;
		private String amount;
		private String time;
		private String name;
		private String brief;
		private String price;

		public String getCatchListId() {
			return catchListId;
		}

		public String getStatus() {
			return status;
		}

		public boolean isHas_car_secure() {
			return has_car_secure;
		}

		public boolean isHas_house_secure() {
			return has_house_secure;
		}

		public String getUrgent() {
			return urgent;
		}

		public String getAmount() {
			return amount;
		}

		public String getTime() {
			return time;
		}

		public String getName() {
			return name;
		}

		public String getBrief() {
			return brief;
		}

		public String getPrice() {
			return price;
		}
	}
}
