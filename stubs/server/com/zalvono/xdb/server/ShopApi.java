/* Backend stand-in: the paths of the app's shop area. */
package com.zalvono.xdb.server;

class ShopApi {
	static void register(BackendServer s) {
	}
}
