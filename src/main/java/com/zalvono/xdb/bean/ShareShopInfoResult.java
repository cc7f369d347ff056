/*
 * Gson shape of the share reply. Every field except profile has a setter, so title, text and url
 * can be changed after parsing, while profile stays as received.
 */
package com.zalvono.xdb.bean;

/**
 * What is shared of a shop: title, text (breif), the page url and the owner's image (profile).
 */
public class ShareShopInfoResult extends CommonResult {
	private ShareShopInfo data;

	public ShareShopInfo getData() {
		return data;
	}

	/**
	 * Static nested, so it can be made without an outer result.
	 */
	public static class ShareShopInfo {
		private String title;
		private String breif;
		private String url;
		private String profile;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getBreif() {
			return breif;
		}

		public void setBreif(String breif) {
			this.breif = breif;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getProfile() {
			return profile;
		}
	}
}
