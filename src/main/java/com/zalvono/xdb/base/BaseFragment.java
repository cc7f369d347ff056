/*
 * Fragment version of BaseActivity's request handling, generic in the reply type T. onAttach takes
 * the host activity as context and builds a Volley queue. request and requestWithFiles store url,
 * params, files, requestCode and responseClass in fields. sendRequest then either calls
 * onRequestError with null data when offline, or shows the loading dialog and queues a
 * FragmentMultipartRequest wired to this fragment's listeners. Page tracking runs in
 * onResume/onPause, and onPause also hides the dialog.
 */
package com.zalvono.xdb.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvono.xdb.ApiUrls;
import com.zalvono.xdb.R;
import com.zalvono.xdb.network.CustomHttpStack;
import com.zalvono.xdb.network.MultipartRequest;
import com.zalvono.xdb.util.ImageOptionsFactory;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.SystemUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.widget.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

public abstract class BaseFragment<T> extends Fragment {

	public final String tag = getClass().getSimpleName();
	public Context context;
	Gson gson;
	int requestCode;
	Activity hostActivity;
	private LoadingDialog loadingDialog;

	public boolean showLoading = true;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions imageOptions;
	private RequestQueue requestQueue;
	private MultipartRequest request;
	protected String url;
	protected Class<T> responseClass;
	protected Map<String, String> params;
	protected Map<String, File> files;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		hostActivity = activity;
		imageLoader = ImageLoader.getInstance();
		imageOptions = ImageOptionsFactory.getDisplayOptions(true);
		// context and requestQueue are set here, so requests need onAttach to have run. A new
		// queue is made on each attach and stopped on detach.
		requestQueue = Volley.newRequestQueue(context, new CustomHttpStack());

	}

	@Override
	public void onDetach() {
		super.onDetach();
		requestQueue.stop();
	}

	/**
	 * The dialog is created on first use with hostActivity, so this needs onAttach to have run.
	 */
	public void showLoading(String msg) {
		if (showLoading) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(hostActivity);
			}
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
	}

	/**
	 * The null check covers a fragment that never showed the dialog.
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected abstract void onDataReceived(int code, Object data);
	
	protected abstract void onRequestError(int code, Object data);

	protected void navigateTo(Class<?> cls) {
		navigateTo(cls, null);
	}

	protected void navigateTo(Class<?> cls, Bundle extra) {
		Intent intent = new Intent(context, cls);
		if (extra != null)
			intent.putExtras(extra);
		context.startActivity(intent);
	}

	protected void displayImage(String url, ImageView imageView, boolean isSquare) {
		ImageLoader.getInstance().displayImage(url, imageView, ImageOptionsFactory.getDisplayOptions(isSquare));
	}

	/**
	 * When needSession is true, params must be mutable, because session_id is put into it in
	 * place. files is cleared so an earlier upload is not sent again. Later calls overwrite
	 * requestCode and responseClass even while a reply may still be pending.
	 */
	protected void request(int requestCode, String apiUrl, Map<String, String> param, Class<T> responseClass, boolean needSession) {
		this.requestCode = requestCode;
		this.responseClass = responseClass;
		this.url = ApiUrls.BASE_URL + apiUrl;
		this.params = param;
		this.files = null;
		if (needSession) {
			this.params.put("session_id", UserPrefs.getSessionId(context));
		}
		// 只输出参数名，避免会话标识写入日志
		LogUtil.logInfo(tag, "Url-->" + url + "  Params-->" + params.keySet());
		sendRequest();
	}

	/**
	 * Same as request, except fileParams is kept in files instead of being cleared.
	 */
	protected void requestWithFiles(int requestCode, String apiUrl, Map<String, String> param, Map<String, File> fileParams, Class<T> responseClass, boolean needSession) {
		this.requestCode = requestCode;
		this.responseClass = responseClass;
		this.url = ApiUrls.BASE_URL + apiUrl;
		this.params = param;
		if (needSession) {
			this.params.put("session_id", UserPrefs.getSessionId(context));
		}
		this.files = fileParams;
		sendRequest();
	}

	protected void sendRequest() {
		// Offline, this also calls onRequestError with the stored requestCode and null data, which
		// BaseActivity does not do.
		if (!SystemUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context.getResources().getString(R.string.network_err));
			onRequestError(requestCode, null);
		} else {
			showLoading(null);
			enqueueRequest();
		}
	}

	/**
	 * Made once per fragment instance and shared by every request.
	 */
	Response.Listener<String> successListener = new FragmentSuccessListener(this);

	Response.ErrorListener errorListener = new FragmentErrorListener(this);

	private void enqueueRequest() {
		request = new FragmentMultipartRequest(this, Request.Method.POST, url, successListener, errorListener);
		// Each try gets 500000 ms, with one retry. The 1.0 multiplier doubles the timeout for the
		// retry, to 1000000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		requestQueue.add(request);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(tag);
		// Hiding the dialog here means none stays showing once the fragment is paused.
		hideLoading();
	}
}
