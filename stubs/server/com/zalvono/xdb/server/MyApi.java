/* Backend stand-in: the paths of the app's my area. */
package com.zalvono.xdb.server;

class MyApi {
	static void register(BackendServer s) {
	}
}
