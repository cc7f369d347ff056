/*
 * Gson reply shape for the area list.
 */
package com.zalvono.xdb.bean;

import java.util.List;

/**
 * The area tree for the work address: provinces, their cities, and the cities' districts.
 */
public class AreasResult extends CommonResult {

	private List<Areas> data;

	public List<AreasResult.Areas> getData() {
		return data;
	}

	public class Areas {
		private String area_name;
		/**
		 * Same type as its parent, so one class holds every level; a leaf's list is null when the
		 * key is absent.
		 */
		private List<Areas> child_area;

		public String getArea_name() {
			return area_name;
		}

		public List<Areas> getChild_area() {
			return child_area;
		}
	}
}
