/* Backend stand-in: a failure reply, {"code": code, "desc": desc}. */
package com.zalvono.xdb.server;

public class ApiException extends Exception {
	/** The code the app reads as "session gone": it logs out and opens login. */
	public static final int SESSION_GONE = -8;
	public final int code;

	public ApiException(int code, String desc) {
		super(desc);
		this.code = code;
	}
}
