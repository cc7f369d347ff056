/*
 * Gson reply shape for a list of banners, each an image (logo) and an address string; data is null
 * when absent.
 */
package com.zalvono.xdb.bean;

import java.util.List;

public class BannerResult extends CommonResult {

	private List<Banner> data;

	public List<Banner> getData() {
		return data;
	}

	public class Banner {
		private String logo;
		private String address;

		public String getLogo() {
			return logo;
		}

		public String getAddress() {
			return address;
		}
	}
}
