/*
 * A Volley request that gathers file and string parameters for CustomHttpStack to encode as a
 * multipart body. addFile and addParam fill two maps, getFiles and getStringParams expose them to
 * the stack, and getBodyContentType returns null so the multipart entity sets its own type. The
 * reply body is decoded to a String and handed to the success listener, if there is one. A 3000 ms
 * retry policy replaces the default.
 */
package com.zalvono.xdb.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request<String> implements
		MultipartParams {

	private final Response.Listener<String> listener;
	/**
	 * HashMaps, so the parts are not sent in the order they were added, and adding an existing key
	 * replaces the earlier value.
	 */
	private Map<String, File> fileParams = new HashMap<String, File>();
	private Map<String, String> stringParams = new HashMap<String, String>();
	private static final int TIMEOUT_MS = 3000;

	public MultipartRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);

		this.listener = listener;
	}

	@Override
	public String getBodyContentType() {
		// Returning null keeps createHttpRequest from adding a Content-Type header that would lack
		// the multipart boundary.
		return null;
	}

	/**
	 * Attach a file to this request.
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void addFile(String key, File value) {
		this.fileParams.put(key, value);
	}

	/**
	 * Add string params to this request.
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void addParam(String key, String value) {
		this.stringParams.put(key, value);
	}

	/**
	 * Get file params in this request.
	 * 
	 * @return
	 */
	@Override
	public Map<String, File> getFiles() {
		// Returns the live map rather than a copy, so changes made through it alter what is sent.
		return this.fileParams;
	}

	/**
	 * Get string params in this request.
	 * 
	 * @return
	 */
	@Override
	public Map<String, String> getStringParams() {
		return this.stringParams;
	}

	@Override
	protected void deliverResponse(String response) {
		notifyListener(response);

	}
	
	@Override
	public RetryPolicy getRetryPolicy() {
		// Builds a new policy on each call, with a 3000 ms timeout and Volley's default retry
		// count and backoff multiplier.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(
				TIMEOUT_MS, 
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
				);
		
		return retryPolicy;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String responseStr = null;
		try {
			// Get charset from response.
			responseStr = new String(response.data, HttpHeaderParser
					.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// If the named charset is unsupported, the bytes are decoded with the platform default
			// charset instead.
			responseStr = new String(response.data);
		}

		// The cache entry is derived from the response headers, so the server's cache directives
		// control reuse.
		return Response.success(responseStr, HttpHeaderParser
				.parseCacheHeaders(response));
	}

	protected void notifyListener(String response) {
		// With no listener, a successful response is silently dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
