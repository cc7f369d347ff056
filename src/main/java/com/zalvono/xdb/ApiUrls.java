/*
 * Holds the one server base address, fixed when the class first loads, so a later change to the
 * property never reaches it.
 */
package com.zalvono.xdb;

/**
 * Where the app's backend answers. A setting: the system property "xdb.base_url", pointing at this
 * machine unless set otherwise.
 */
public class ApiUrls {
	public static final String BASE_URL = System.getProperty("xdb.base_url", "http://127.0.0.1:8080/");
}
