/*
 * Plain mutable pair with setters on both fields, so a form can build its rows and fill in the
 * values in place.
 */
package com.zalvono.xdb.bean;

/**
 * One row of the loan-product form: its label and the value entered, null while unfilled.
 */
public class AddLoanProduct {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
