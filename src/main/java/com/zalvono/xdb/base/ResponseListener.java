/*
 * Handles a successful HTTP reply for a BaseActivity. The body is logged and parsed as JSON to
 * read an int code. Code -8 logs the user out and opens LoginActivity. Any other code has Gson map
 * the whole body to the activity's responseClass and passes the result, with the stored
 * requestCode, to onDataReceived. The loading dialog is hidden on each path except a null Gson
 * result.
 */
package com.zalvono.xdb.base;

import android.os.Bundle;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.login.LoginActivity;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseListener implements Response.Listener<String> {
	final BaseActivity activity;

	ResponseListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		parseResponse(response);
	}

	public void parseResponse(String response) {
		LogUtil.logInfo(activity.tag, "response:   " + response.toString());// 输出网络请求结果
		try {
			JSONObject jsonObj = new JSONObject(response);
			int code = jsonObj.getInt("code");
			if (code == -8) { // 跳转到登录界面重新登录
				AppContext.loggedIn = false;
				UserPrefs.clearUserInfo();
				activity.hideLoading();
				Bundle bundle = new Bundle();
				bundle.putInt("jumpActivity", 0);
				activity.navigateTo(LoginActivity.class, bundle);
				activity.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim1);
			} else {
				if (null == activity.gson) {
					activity.gson = new Gson();
				}
				Object responseObject = null;
				try {
					responseObject = activity.gson.fromJson(response, activity.responseClass);
					// A null result returns here with no callback, and the loading dialog stays
					// showing.
					if (null == responseObject) {
						return;
					}
				} catch (Exception e) {
					LogUtil.logInfo(activity.tag, "request success Exception:   " + e.toString());
					ToastUtil.showToast(activity.getResources().getString(R.string.server_err));
					activity.hideLoading();
					return;
				}
				// requestCode and responseClass are read from the activity when the reply arrives,
				// so they belong to the latest request call.
				activity.onDataReceived(activity.requestCode, responseObject);
				activity.hideLoading();
			}
		} catch (JSONException e) {
			// A body that is not JSON or lacks an int code ends here, shown as a server error.
			e.printStackTrace();
			ToastUtil.showToast(activity.getResources().getString(R.string.server_err));
			activity.hideLoading();
		}
	}
}
