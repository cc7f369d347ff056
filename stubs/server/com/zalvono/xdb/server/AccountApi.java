/* Backend stand-in: the paths of the app's login area. */
package com.zalvono.xdb.server;

class AccountApi {
	static void register(BackendServer s) {
	}
}
