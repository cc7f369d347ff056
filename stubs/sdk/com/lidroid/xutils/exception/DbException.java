/* Working replacement for xUtils 2's DbException (the library is served by no registry). */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
