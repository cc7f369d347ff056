/*
 * Multipart Volley request whose file and text parts come from the owning BaseFragment's files and
 * params maps, read each time these getters are called rather than copied at construction.
 */
package com.zalvono.xdb.base;

import com.android.volley.Response;
import com.zalvono.xdb.network.MultipartRequest;

import java.io.File;
import java.util.Map;

class FragmentMultipartRequest extends MultipartRequest {

	final BaseFragment fragment;

	FragmentMultipartRequest(BaseFragment fragment, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public Map<String, File> getFiles() {
		return fragment.files;
	}

	@Override
	public Map<String, String> getStringParams() {
		return fragment.params;
	}
}
