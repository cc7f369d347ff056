/*
 * Reply wrapper whose data is the product list, null when absent.
 */
package com.zalvono.xdb.bean;

import java.util.List;

public class MicroProductResult extends CommonResult {
	private List<MicroProduct> data;

	public List<MicroProduct> getData() {
		return data;
	}
}
