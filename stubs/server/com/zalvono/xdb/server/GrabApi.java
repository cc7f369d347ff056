/* Backend stand-in: the paths of the app's grab area. */
package com.zalvono.xdb.server;

class GrabApi {
	static void register(BackendServer s) {
	}
}
