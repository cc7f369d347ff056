/*
 * Base for beans whose toString is their Gson JSON, by runtime class or a given Type.
 */
package com.zalvono.xdb.bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class BaseDto {
	@Override
	public String toString(){
		Gson g = new Gson();
		return g.toJson(this, this.getClass());
	}
	
	public String toString(Type type) {
		Gson g = new Gson();
		return g.toJson(this, type);
	}
}
