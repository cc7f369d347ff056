/*
 * Base of every reply bean; the subclasses add only a data field.
 */
package com.zalvono.xdb.bean;

/**
 * Every reply of the server: code "0" is success, any other code comes with desc to show.
 */
public class CommonResult extends BaseDto {
	/**
	 * A string: callers test "0".equals(code), so a null code counts as failure.
	 */
	private String code;
	private String desc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
