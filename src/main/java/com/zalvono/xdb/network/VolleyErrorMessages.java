/*
 * Turns a Volley error into text to show the user. The checks run in order: timeout gives a fixed
 * message, ServerError or AuthFailureError reads the server reply, network errors use the
 * network_err resource, and anything else uses the unknown-error resource. Because the timeout
 * test runs first, a TimeoutError never reaches the later branches.
 */
package com.zalvono.xdb.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalvono.xdb.R;

import java.util.Map;

import org.apache.http.HttpStatus;

public class VolleyErrorMessages {
	
	/**
	 * 获取错误提示信息
	 * 
	 * @param error 错误对象
	 * @param context
	 * @return 错误提示信息
	 */
	public static String getErrorMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
			return "服务器超时";
		} else if (isServerError(error)) {
			return extractErrorMessage(error, context);
		} else if (isNetworkError(error)) {
			return context.getResources().getString(R.string.network_err);
		}else {
			return context.getResources().getString(R.string.unkown_error_title);
		}
	}
	
	/**
	 * 网络访问错误
	 * 
	 * @param error
	 * @return
	 */
	private static boolean isNetworkError(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError); 
	}
	
	/**
	 * 服务器错误
	 * 
	 * @param error
	 * @return
	 */
	private static boolean isServerError(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}
	
	/**
	 * 提取错误信息
	 * 
	 * @param error
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static String extractErrorMessage(Object error, Context context) {
		VolleyError volleyError = (VolleyError) error;
		NetworkResponse networkResponse = volleyError.networkResponse;
		
		// 错误提示
		String errorMessage;
		if (networkResponse != null) {
			// Only 404, 422 and 401 try to read the body. Every other status, e.g. 500, gets the
			// fixed server-error text.
			switch(networkResponse.statusCode) {
				case HttpStatus.SC_NOT_FOUND:
				case HttpStatus.SC_UNPROCESSABLE_ENTITY:
				case HttpStatus.SC_UNAUTHORIZED:
					try {
						Gson gson = new Gson();
						// The bytes are decoded with the platform default charset. Non-JSON bodies
						// or non-string values throw here and fall through to the default message.
						Map<String, String> result = gson.fromJson(new String(networkResponse.data), new StringMapTypeToken().getType());
						
						if(result != null && result.containsKey("error")){
							errorMessage = result.get("error");
							// This break leaves the switch, skipping the fallback. For example, a
							// 422 reply of {"error":"bad phone"} yields "bad phone".
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 默认错误提示
					errorMessage = volleyError.getMessage();
					break;
					
				default:
					errorMessage = "服务器错误";
			}
		} else {
			// With no response at all, the message is the same unknown-error text as an
			// unrecognised error type.
			errorMessage = context.getResources().getString(R.string.unkown_error_title);
		}
		
		return errorMessage;
	}

}
