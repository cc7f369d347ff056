/*
 * Volley error callback tied to one BaseFragment: it logs, hides loading, reports the error to the
 * fragment's onRequestError, then shows the unknown-error toast.
 */
package com.zalvono.xdb.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvono.xdb.R;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.LogUtil;

class FragmentErrorListener implements Response.ErrorListener {

	final BaseFragment fragment;

	FragmentErrorListener(BaseFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtil.logInfo(fragment.tag, fragment.requestCode + "error:   " + error.toString());
		fragment.hideLoading();
		if (error != null) {
			// requestCode is read from the fragment when the error arrives, not when the request
			// was sent.
			fragment.onRequestError(fragment.requestCode, error);
			ToastUtil.showToast(fragment.context.getResources().getString(
					R.string.unkown_error_title));
		}
	}
}
