/*
 * Models a response whose payload describes purchase options. Choice bundles a coin count, a list
 * of PurchaseChoice entries, a list of GiftPercentage bands, and minPurchase, times and message as
 * strings. All three are non-static inner classes of the result, with no logic beyond getters and
 * setters. Either list stays null until it is set.
 */
package com.zalvono.xdb.bean;

import java.util.List;

public class PurchaseChoiceResult extends CommonResult {

	private Choice data;

	public Choice getData() {
		return data;
	}

	public void setData(Choice data) {
		this.data = data;
	}

	public class Choice {
		/**
		 * A primitive int, so it reads as 0 when never set; its accessors keep the lowercase-r
		 * form, getrCoin and setrCoin.
		 */
		private int rCoin;
		private List<PurchaseChoice> choice;
		private List<GiftPercentage> giftPercentageList;
		/**
		 * Kept as text, so no minimum amount is checked here; callers compare against it only
		 * after parsing.
		 */
		private String minPurchase;
		private String times;
		private String message;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}

		public String getMinPurchase() {
			return minPurchase;
		}

		public void setMinPurchase(String minPurchase) {
			this.minPurchase = minPurchase;
		}

		public List<GiftPercentage> getGiftPercentageList() {
			return giftPercentageList;
		}

		public void setGiftPercentageList(
				List<GiftPercentage> giftPercentageList) {
			this.giftPercentageList = giftPercentageList;
		}

		public int getrCoin() {
			return rCoin;
		}

		public void setrCoin(int rCoin) {
			this.rCoin = rCoin;
		}

		public List<PurchaseChoice> getChoice() {
			return choice;
		}

		public void setChoice(List<PurchaseChoice> choice) {
			this.choice = choice;
		}
	}

	
	/**
	 * Declared on PurchaseChoiceResult, not inside Choice, even though Choice holds the list; its
	 * int fields default to 0 when unset.
	 */
	public class PurchaseChoice {
		private int choiceId;
		private int quantity;
		private int giftCoin;

		public int getChoiceId() {
			return choiceId;
		}

		public void setChoiceId(int choiceId) {
			this.choiceId = choiceId;
		}

		public int getGiftCoin() {
			return giftCoin;
		}

		public void setGiftCoin(int giftCoin) {
			this.giftCoin = giftCoin;
		}

		public int getQuantity() {
			return quantity;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}

	}
	
	/**
	 * Both range bounds and the percentage are strings, and nothing here checks that leftRange is
	 * at most rightRange or that they parse as numbers.
	 */
	public class GiftPercentage {
		private String percentage;
		private String rightRange;
		private String leftRange;
		public String getPercentage() {
			return percentage;
		}
		public void setPercentage(String percentage) {
			this.percentage = percentage;
		}
		public String getRightRange() {
			return rightRange;
		}
		public void setRightRange(String rightRange) {
			this.rightRange = rightRange;
		}
		public String getLeftRange() {
			return leftRange;
		}
		public void setLeftRange(String leftRange) {
			this.leftRange = leftRange;
		}
		
		
	}
}
