/* Backend stand-in: one path of the app's API. */
package com.zalvono.xdb.server;

public interface Handler {
	/**
	 * Answers a call. The returned value becomes "data" of a success reply (code 0); return a
	 * {@link Reply} to shape the whole reply; throw {@link ApiException} for a failure reply.
	 */
	Object handle(Call call) throws ApiException;
}
