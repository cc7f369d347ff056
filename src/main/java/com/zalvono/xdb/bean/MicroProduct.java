/*
 * Read-only product row filled by Gson. The field names are the JSON keys, so breif and condition
 * must keep their spelling for parsing to work.
 */
package com.zalvono.xdb.bean;

/**
 * One product of the user's micro shop, as product/getProductList.do lists it.
 */
public class MicroProduct {
	private String productId;
	private String name;
	private String time;
	private String breif;
	private String condition;
	private String description;

	public String getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getBreif() {
		return breif;
	}

	public String getCondition() {
		return condition;
	}

	public String getDescription() {
		return description;
	}
}
