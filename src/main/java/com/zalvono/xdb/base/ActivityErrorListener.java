/*
 * Volley error callback tied to one BaseActivity: it hides the activity's loading indicator, logs
 * the error under the activity's tag, then shows the generic unknown-error toast from a string
 * resource.
 */
package com.zalvono.xdb.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvono.xdb.R;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.LogUtil;

class ActivityErrorListener implements Response.ErrorListener {

	final BaseActivity activity;

	ActivityErrorListener(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoading();
		LogUtil.logInfo(activity.tag, "error:   " + error.toString());
		if (error != null) {
			activity.hideLoading();
			ToastUtil.showToast(R.string.unkown_error_title);
		}
	}
}
