/* Backend stand-in: the paths of the app's push area. */
package com.zalvono.xdb.server;

class UpdateApi {
	static void register(BackendServer s) {
	}
}
