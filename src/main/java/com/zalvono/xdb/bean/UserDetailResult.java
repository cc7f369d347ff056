/*
 * Reply wrapper whose data is the user's verification details, null when absent.
 */
package com.zalvono.xdb.bean;

public class UserDetailResult extends CommonResult {
	private UserVerifyInfo data;

	public UserVerifyInfo getData() {
		return data;
	}
}
