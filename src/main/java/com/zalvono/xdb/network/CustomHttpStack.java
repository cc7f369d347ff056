/*
 * A Volley HurlStack that sends ordinary requests through the parent and hands requests
 * implementing MultipartParams to Apache HttpClient, which can carry a multipart body. On the
 * multipart path, createHttpRequest picks the Apache request type from the Volley method code. For
 * POST, PUT and PATCH it attaches the entity built by addMultipartBody from the request's file and
 * string maps. performMultipartRequest then sets headers and the socket timeout and runs the
 * request on a new DefaultHttpClient.
 */
package com.zalvono.xdb.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomHttpStack extends HurlStack {
	
	private static final String TAG = CustomHttpStack.class.getSimpleName();
	private static final String CONTENT_TYPE = "Content-Type";
	
	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		// The instanceof test alone picks the path, so a request must implement MultipartParams
		// for its files and params to be sent as multipart.
		if (!(request instanceof MultipartParams)) {
			return super.performRequest(request, additionalHeaders);
		}else{
			return performMultipartRequest(request, additionalHeaders);
		}
	}
	
	/**
	 * Add headers to request, it will rewrite the header using new value.
	 * 
	 * @param httpRequest
	 * @param headers
	 */
	private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
		// setHeader replaces any existing header of the same name. Because performMultipartRequest
		// applies additionalHeaders first and request.getHeaders() second, a key present in both
		// ends up with the request's value.
		for (String key : headers.keySet()) {
			httpRequest.setHeader(key, headers.get(key));
		}
	}
	
	/**
	 * Prepare the request with multipart data.
	 * 
	 * @param request
	 * @param additionalHeaders
	 * @return
	 * @throws IOException
	 * @throws AuthFailureError
	 */
	public HttpResponse performMultipartRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		// 创建请求
		HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
		// 添加 additional headers
		addHeaders(httpRequest, additionalHeaders);
		// 添加 request headers
		addHeaders(httpRequest, request.getHeaders());
		// 获取 http params
		HttpParams httpParams = httpRequest.getParams();
		// 设置超时时间
		int timeoutMs = request.getTimeoutMs();
		// -1 means no timeout is applied; otherwise only the socket read timeout is set, and the
		// connect timeout stays at the client default.
		if (timeoutMs != -1) {
			HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
		}
		
		// A new client is built for each call from the request's params, so no connection is
		// shared between multipart requests.
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		
		return httpClient.execute(httpRequest);
	}
	
	/**
	 * Create a HTTP Request Object used in Apache Client API
	 * 
	 * @param request 
	 * @param additionalHeaders
	 * @return HttpUriRequest
	 * @throws AuthFailureError
	 */
	@SuppressWarnings("deprecation")
	static HttpUriRequest createHttpRequest(Request<?> request, 
			Map<String, String> additionalHeaders) throws AuthFailureError {
		HttpUriRequest httpRequest = null;
		
		switch(request.getMethod()) {
		// The legacy method code becomes a POST carrying the raw getBody bytes when a body exists,
		// and a GET otherwise; no multipart entity is built on this branch.
		case Request.Method.DEPRECATED_GET_OR_POST:
			byte[] postBody = request.getBody();
			if (postBody != null) {
				HttpPost postRequest = new HttpPost(request.getUrl());
				if (request.getBodyContentType() != null) {
					postRequest.addHeader(CONTENT_TYPE, request.getBodyContentType());
				}
				HttpEntity httpEntity = new ByteArrayEntity(postBody);
				postRequest.setEntity(httpEntity);
				httpRequest = postRequest;
			} else { 
				// Default is get request.
				httpRequest = new HttpGet(request.getUrl());
			}
			break;
		// GET and DELETE never get an entity here, so files or params added to such a request are
		// not sent.
		case Request.Method.GET:
			httpRequest = new HttpGet(request.getUrl());
			break;
		case Request.Method.DELETE:
			httpRequest = new HttpDelete(request.getUrl());
			break;
		case Request.Method.POST:
			HttpPost httpPost = new HttpPost(request.getUrl());
			// MultipartRequest returns null here, so no header is added and the multipart entity
			// supplies its own Content-Type with the part boundary.
			if (request.getBodyContentType() != null) {
				httpPost.addHeader(CONTENT_TYPE, request.getBodyContentType());
			}
			// Sets the entity only for MultipartParams requests; any other request reaching this
			// branch goes out with no body.
			addMultipartBody(httpPost, request);
			httpRequest = httpPost;
			break;
		case Request.Method.PUT:
			HttpPut httpPut = new HttpPut(request.getUrl());
			if (request.getBodyContentType() != null) {
				httpPut.addHeader(CONTENT_TYPE, request.getBodyContentType());
			}
			addMultipartBody(httpPut, request);
			httpRequest = httpPut;
			break;
		case Request.Method.PATCH:
			HttpClientStack.HttpPatch httpPatch = new HttpClientStack.HttpPatch(request.getUrl());
			if (request.getBodyContentType() != null) {
				httpPatch.addHeader(CONTENT_TYPE, request.getBodyContentType());
			}
			addMultipartBody(httpPatch, request);
			httpRequest = httpPatch;
			break;
		// Any method code not handled above fails with IllegalStateException before any network
		// work starts.
		default:
			throw new IllegalStateException("Unknown request method.");
		}
		
		return httpRequest;
	}
	
	/**
	 * Add multipart body entity to the request.
	 * 
	 * @param httpRequest
	 * @param request
	 * @throws AuthFailureError
	 */
	private static void addMultipartBody(HttpEntityEnclosingRequestBase httpRequest, Request<?> request) throws AuthFailureError {
		if (request instanceof MultipartParams) {
			MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
			// Browser-compatible mode writes part headers the way browsers do for form uploads.
			entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// 构建文件参数
			Map<String, File> fileMap = ((MultipartParams) request).getFiles();
			if (fileMap != null) {
				Iterator<Map.Entry<String, File>> iterator = fileMap.entrySet().iterator();
				while(iterator.hasNext()) {
					Map.Entry<String, File> mapEntry = iterator.next();
					// FileBody reads the file when the entity is written, not here, so the file
					// must still exist when the request is executed.
					entityBuilder.addPart(mapEntry.getKey(), new FileBody(mapEntry.getValue()));
				}
			}
			
			// Text parts are declared and encoded as UTF-8, so non-ASCII values such as Chinese
			// text arrive intact.
			ContentType stringBodyContentType = ContentType.create("text/plain", "UTF-8");
			// 构建普通字符串参数
			Map<String, String> stringMap = ((MultipartParams) request).getStringParams();
			if (stringMap != null) {
				Iterator<Map.Entry<String, String>> iterator = stringMap.entrySet().iterator();
				while(iterator.hasNext()) {
					Map.Entry<String, String> mapEntry = iterator.next();
					// An exception while building one text part is printed and that part is left
					// out; the remaining parts are still sent.
					try {
						StringBody stringBody = new StringBody(mapEntry.getValue(), 
								stringBodyContentType);
						entityBuilder.addPart(mapEntry.getKey(), stringBody);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}
			
			// File parts are added before string parts, so that is their order in the body.
			httpRequest.setEntity(entityBuilder.build());
		}
	}
	
}
