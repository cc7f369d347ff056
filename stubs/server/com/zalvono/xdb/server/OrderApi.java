/* Backend stand-in: the paths of the app's order area. */
package com.zalvono.xdb.server;

class OrderApi {
	static void register(BackendServer s) {
	}
}
