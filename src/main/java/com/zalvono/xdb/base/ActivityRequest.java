/*
 * Volley multipart POST for BaseActivity. It returns the activity's current files and params
 * fields when asked, not copies made at creation, so it sends what request() or requestWithFiles()
 * last stored.
 */
package com.zalvono.xdb.base;

import com.android.volley.Response;
import com.zalvono.xdb.network.MultipartRequest;

import java.io.File;
import java.util.Map;

class ActivityRequest extends MultipartRequest {
	final BaseActivity activity;

	ActivityRequest(BaseActivity act, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		activity = act;
	}

	@Override
	public Map<String, File> getFiles() {
		return activity.files;
	}

	@Override
	public Map<String, String> getStringParams() {
		return activity.params;
	}
}
