/* Backend stand-in: the paths of the app's setting area. */
package com.zalvono.xdb.server;

class NoticeApi {
	static void register(BackendServer s) {
	}
}
