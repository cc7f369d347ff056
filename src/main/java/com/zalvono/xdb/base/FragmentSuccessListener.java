/*
 * Volley success callback for a BaseFragment: it parses the reply as JSON and checks its integer
 * code, then either logs the user out and opens the login screen or maps the whole reply with Gson
 * onto responseClass for onDataReceived. The fragment fields it reads, such as requestCode,
 * responseClass and hostActivity, must be set before the reply arrives.
 */
package com.zalvono.xdb.base;

import android.os.Bundle;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

class FragmentSuccessListener implements Response.Listener<String> {

	final BaseFragment fragment;

	FragmentSuccessListener(BaseFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		handleResponse(response);
	}

	public void handleResponse(String response) {
		LogUtil.logInfo(fragment.tag, fragment.requestCode + "response:   " + response.toString());
		try {
            JSONObject jsono = new JSONObject(response);
            // A reply without an integer "code" throws into the catch at the bottom, which hides
            // loading and tells the fragment of the error.
            int code=jsono.getInt("code");
            // -8: session no longer valid, send the user to the login screen
            if(code==-8){
                // Clears the login flag and stored user info before leaving.
                AppContext.loggedIn=false;
                UserPrefs.clearUserInfo();
                fragment.hideLoading();
                Bundle bundle = new Bundle();
                bundle.putInt("jumpActivity", 0);
                fragment.navigateTo(LoginActivity.class, bundle);
                // Placed after navigateTo since overridePendingTransition applies to the activity
                // start or finish that directly precedes it.
                fragment.hostActivity
                        .overridePendingTransition(R.anim.activity_enter_anim,
                                R.anim.activity_exit_anim1);
            }else{
                // Created lazily and kept on the fragment, so later replies reuse the same Gson.
                if (fragment.gson == null) {
                    fragment.gson = new Gson();
                }
                Object result;
                try {
                    result = fragment.gson.fromJson(response,
                            fragment.responseClass);
                    if (result == null) {
                        return;
                    }
                } catch (Exception error) {
                    // A reply that doesn't fit responseClass is logged and dropped here;
                    // onRequestError is not called on this path.
                    LogUtil.logInfo(fragment.tag,
                            "request sucess Exception:   " + error.toString());
                    fragment.hideLoading();
                    return;
                }
                fragment.onDataReceived(fragment.requestCode,result);
                fragment.hideLoading();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.hideLoading();
            // The error argument is null here, unlike in FragmentErrorListener, so onRequestError
            // must accept a null error.
            fragment.onRequestError(fragment.requestCode, null);
        }

	}
}
