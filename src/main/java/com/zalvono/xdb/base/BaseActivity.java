/*
 * Base screen for the app's activities, generic in the reply type T. onCreate wraps each screen in
 * a shared title-bar layout whose ly_content area subclasses fill, and sets up image loading, a
 * Volley queue and the loading dialog. request and requestWithFiles store url, params, files,
 * requestCode and responseClass in fields, then sendRequest shows the dialog and queues an
 * ActivityRequest. ActivityRequest and ResponseListener read those same fields, and
 * ResponseListener passes the parsed reply to onDataReceived. Public flags tune loading, the back
 * key, page tracking and the status bar.
 */
package com.zalvono.xdb.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zalvono.xdb.util.SystemBarTintManager;
import com.zalvono.xdb.util.SystemUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.widget.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Map;

public abstract class BaseActivity<T> extends FragmentActivity implements View.OnClickListener {
	public final String tag = getClass().getSimpleName();
	Gson gson;
	int requestCode;
	private LoadingDialog loadingDialog;

	/**
	 * These flags are read later: showLoading on each request, finishOnBack on each key press,
	 * trackPage in onResume/onPause, and immersive once in onCreate. A subclass must therefore set
	 * immersive before super.onCreate reads it.
	 */
	public boolean showLoading = true;
	public boolean finishOnBack = true;
	public boolean trackPage = true;
	public boolean immersive = true;

	private TextView titleText, leftButton, rightButton;
	private LinearLayout leftView;
	LinearLayout contentLayout;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions imageOptions;
	private RequestQueue requestQueue;
	private MultipartRequest request;
	protected String url;
	protected Class<T> responseClass;
	protected Map<String, String> params;
	protected Map<String, File> files;

	protected SystemBarTintManager statusBarTint;

	InputMethodManager inputMethodManager;
	/**
	 * customView is the last view inflateContent added. actionBarView is the view whose height
	 * setTranslucentStatusBar sets to the status bar height.
	 */
	private View actionBarView, customView;
	private RelativeLayout actionBar;

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		// ADJUST_PAN makes the keyboard pan the window to keep the focused field in view, rather
		// than resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, which comes
		// next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		PushAgent.getInstance(this).onAppStart();

		// Subclass content goes into contentLayout through inflateContent or setContentLayout.
		setContentView(R.layout.common_title);
		actionBarView = findViewById(R.id.actionbar);
		actionBar = (RelativeLayout) findViewById(R.id.actionbar_ll);
		titleText = (TextView) findViewById(R.id.titleView);
		leftButton = (TextView) findViewById(R.id.btn_left);
		rightButton = (TextView) findViewById(R.id.btn_right);
		leftView = (LinearLayout) findViewById(R.id.left_view);
		contentLayout = (LinearLayout) findViewById(R.id.ly_content);
		imageLoader = ImageLoader.getInstance();
		imageOptions = ImageOptionsFactory.getDisplayOptions(true);
		requestQueue = Volley.newRequestQueue(this, new CustomHttpStack());

		leftView.setOnClickListener(this);
		findViewById(R.id.right_view).setOnClickListener(this);
		
		contentLayout.setOnTouchListener(new ContentTouchListener(this));

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		// Sets a transparent tint and, on KitKat and later, a translucent status bar. That step
		// uses actionBarView, so it must come after the findViewById calls.
		if (immersive) {
			setStatusBarColor(R.color.transparent_color);
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public RelativeLayout getActionBarLayout(){
		return actionBar;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only gets touches that no view consumed, so a tap on empty space
		// hides the keyboard. The token check skips a focused view that is not attached to a
		// window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            
        }
		return super.onTouchEvent(event);
	}

	/**
	 * resid must be a colour resource: it is passed both as a tint resource and, once resolved, as
	 * a colour.
	 */
	protected void setStatusBarColor(int resid) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatusBar(true);
		}

		statusBarTint = new SystemBarTintManager(this);
		statusBarTint.setStatusBarTintEnabled(true);
		statusBarTint.setNavigationBarTintEnabled(true);
		statusBarTint.setStatusBarTintResource(resid);
		statusBarTint.setStatusBarTintColor(getResources().getColor(resid));
	}
	
	public int getStatusBarHeight() {
	    int result = 0;
	    // Looks up the platform's status_bar_height dimension and returns 0 when that resource is
	    // absent.
	    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatusBar(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// With the flag set, the window draws under the status bar, and actionBarView is given
			// the status bar's height.
			winParams.flags |= bits;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarView.getLayoutParams();
			params.height = getStatusBarHeight();
			actionBarView.setLayoutParams(params);
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void showLoading() {
		// When showLoading is false, requests run with no dialog. hideLoading checks isShowing, so
		// calling it when nothing is shown does nothing.
		if (showLoading) {
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoading();
		requestQueue.stop();
	}

	public void inflateContent(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with no parent drops the root layout params, so the next lines set
		// MATCH_PARENT on both axes and clear the background.
		customView = inflater.inflate(layoutId, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		customView.setLayoutParams(params);
		customView.setBackgroundDrawable(null);

		if (null != contentLayout) {
			contentLayout.addView(customView);
		}
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public void setContentLayout(View contentView) {
		if (null != contentLayout) {
			contentLayout.addView(contentView);
		}
	}

	public View getLeftView() {
		return leftView;
	}

	public View getCustomView() {
		return customView;
	}

	public TextView getLeftButton() {
		return leftButton;
	}

	public TextView getRightButton() {
		return rightButton;
	}

	public void setTitleText(String title) {
		if (null != titleText) {
			titleText.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		// titleText is found in onCreate, so this works only after onCreate has run.
		titleText.setText(getString(titleId));
	}

	public void setLeftButtonBackgroundRes(int resid) {
		if (null != leftButton) {
			leftButton.setBackgroundResource(resid);
		}
	}
	public void setLeftButtonBackground(Drawable resDrawable) {
		if (null != leftButton) {
			leftButton.setBackgroundDrawable(resDrawable);
		}
	}

	public void setRightButtonBackgroundRes(int resid) {
		if (null != rightButton) {
			rightButton.setBackgroundResource(resid);
		}
	}
	
	public void setRightButtonBackground(Drawable resDrawable) {
		if (null != rightButton) {
			rightButton.setBackgroundDrawable(resDrawable);
		}
	}

	public void hideTitle() {
		if (null != titleText) {
			titleText.setVisibility(View.GONE);
		}
	}

	public void hideLeftButton() {
		if (null != leftButton) {
			leftButton.setVisibility(View.GONE);
		}
	}

	public void hideRightButton() {
		if (null != rightButton) {
			rightButton.setVisibility(View.GONE);
		}
	}

	protected abstract void onDataReceived(int code, Object data);

	public void navigateTo(Class<?> cls) {
		navigateTo(cls, null);
	}

	public void navigateTo(Class<?> cls, Bundle extra) {
		Intent intent = new Intent(this, cls);
		if (extra != null)
			intent.putExtras(extra);
		startActivity(intent);
	}

	protected void displayImage(String url, ImageView imageView, boolean isSquare) {
		ImageLoader.getInstance().displayImage(url, imageView, ImageOptionsFactory.getDisplayOptions(isSquare));
	}

	/**
	 * When needSession is true, params must be a mutable map, because session_id is added to it in
	 * place. files is reset so that files from an earlier requestWithFiles are not sent. Each call
	 * overwrites the shared fields, so a reply that arrives after a newer call is reported with
	 * the newer requestCode and parsed as the newer responseClass.
	 */
	protected void request(int requestCode, String apiUrl, Map<String, String> param, Class<T> responseClass, boolean needSession) {
		this.requestCode = requestCode;
		this.responseClass = responseClass;
		url = ApiUrls.BASE_URL + apiUrl;
		params = param;
		files = null;
		if (needSession) {
			params.put("session_id", UserPrefs.getSessionId(this));
		}
		// 只输出参数名，避免会话标识写入日志
		LogUtil.logInfo(tag, "Url-->" + url + "  Params-->" + params.keySet());
		sendRequest();
	}

	/**
	 * Same as request, except files is set to fileParams for ActivityRequest to attach.
	 */
	protected void requestWithFiles(int requestCode, String apiUrl, Map<String, String> param, Map<String, File> fileParams, Class<T> responseClass, boolean needSession) {
		this.requestCode = requestCode;
		this.responseClass = responseClass;
		url = ApiUrls.BASE_URL + apiUrl;
		params = param;
		if (needSession) {
			params.put("session_id", UserPrefs.getSessionId(this));
		}
		files = fileParams;
		LogUtil.logInfo(tag, "Url-->" + url + "  Params-->" + params.keySet());
		sendRequest();
	}

	protected void sendRequest() {
		// When offline, only a toast is shown: no request is queued and onDataReceived is not
		// called.
		if (!SystemUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(getResources().getString(R.string.network_err));
		} else {
			showLoading();
			executeRequest();
		}
	}

	/**
	 * Both listeners are made once per activity and shared by every request it sends.
	 */
	Response.Listener<String> successListener = new ResponseListener(this);

	Response.ErrorListener errorListener = new ActivityErrorListener(this);

	private void executeRequest() {
		request = new ActivityRequest(this, Request.Method.POST, url, successListener, errorListener);
		// The arguments are the timeout in ms and the retry count: 5000000 ms per try, with one
		// retry.
		request.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1000.0f));
		requestQueue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pages are tracked under tag, the subclass's simple name. The session calls in onResume
		// and onPause run whatever trackPage is.
		if (trackPage) {
			MobclickAgent.onPageStart(tag);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (trackPage) {
			MobclickAgent.onPageEnd(tag);
		}
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While finishOnBack is true, back finishes the activity and the key is consumed.
		// Otherwise the key goes to super.onKeyDown.
		if (finishOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
