/* Backend stand-in: the paths of the app's main9 area. */
package com.zalvono.xdb.server;

class MainApi {
	static void register(BackendServer s) {
	}
}
