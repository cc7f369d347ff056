package com.zalvono.xdb.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.util.SystemUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.login.LoginActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.microshop.AddloanProductActivty;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.RechargeActivity;
import com.zalvono.xdb.widget.view.ProgressWebView;

import java.util.ArrayList;

/**
 * Desc: generate html5 page
 **/
public class WebViewActivity extends BaseActivity implements DownloadListener {

    /**
     * Page titles in visit order, added by WebViewChromeClient and popped by goBack; the last
     * entry is the title shown.
     */
    ArrayList<String> history;
    ProgressWebView webView;
    private boolean isNotify = false;
    private String startUrl;
    /**
     * Both clients hold this activity and read its package-private history and webView fields
     * directly.
     */
    WebChromeClient chromeClient = new WebViewChromeClient(this);
    private WebViewClient webViewClient = new WebViewPageClient(this);

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.webview_activity_layout);
        webView = (ProgressWebView) findViewById(R.id.webview);
        webView.setVerticalScrollbarOverlay(true);
        initData();
    }

    private void initData() {
        // 初始化web路径集合,初始化view
        history = new ArrayList<String>();

        // Without extras, isNotify stays false and startUrl stays null, so no page is loaded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNotify = bundle.getBoolean("isNotify", false);
            startUrl = bundle.getString("url");
        }

        initWebView();
    }

    /**
     * 初始化webview,设置webview的各种属性
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        // HTML5支持
        settings.setDomStorageEnabled(true); // 开启本地DOM存储

        // 无网络时优先读取缓存,否则使用默认缓存模式
        if (!SystemUtil.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        webView.setDownloadListener(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        if (startUrl != null && !startUrl.isEmpty()) {
            webView.loadUrl(startUrl);
        }

    }

    public void handleProtocol(String url) {
        Bundle bundle;
        switch (url) {
            // 去实名认证
            case "protocol://Authentication":
                if (AppContext.loggedIn) {
                    // A verifyStatus of 1 only shows the auth-success toast; any other value opens
                    // AuthInfoActivity.
                    if (AppContext.verifyStatus == 1) {
                        ToastUtil.showToast(R.string.auth_success_hint_txt);
                    } else {
                        navigateTo(AuthInfoActivity.class);
                    }
                } else {
                    bundle = new Bundle();
                    bundle.putInt("jsJump", 1);
                    navigateTo(LoginActivity.class, bundle);
                    this.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim1);
                }
                break;
            // 充值
            case "protocol://Recharge":
                if (AppContext.loggedIn) {
                    navigateTo(RechargeActivity.class);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("jsJump", 4);
                    navigateTo(LoginActivity.class, bundle);
                    this.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim1);
                }
                break;
            // 添加金融产品
            case "protocol://AddProduct":
                if (AppContext.loggedIn) {
                    navigateTo(AddloanProductActivty.class);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("jsJump", 2);
                    navigateTo(LoginActivity.class, bundle);
                    this.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim1);
                }
                break;
            // 分享店铺
            case "protocol://ShareShop":
                if (AppContext.loggedIn) {
                    // Sets MainActivity's static currentTab and microShopSelected before
                    // navigating there.
                    MainActivity.currentTab = 2;
                    MainActivity.microShopSelected = false;
                    navigateTo(MainActivity.class);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("jsJump", 3);
                    navigateTo(LoginActivity.class, bundle);
                    this.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim1);
                }
                break;
            // 注册
            case "protocol://Register":
                if (AppContext.loggedIn) {
                    ToastUtil.showToast(R.string.register_success_hint);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("jumpActivity", 3);
                    navigateTo(LoginActivity.class, bundle);
                    this.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Back first walks the web view's own history and leaves the page only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            goBack();
        } else {
            exitPage();
        }
    }

    private void goBack() {
        // Pops the current title, steps the web view back, then shows the new last title; e.g.
        // history [A, B] becomes [A] and the bar shows A. With one title or fewer the activity
        // finishes instead.
        if (history.size() > 1) {
            history.remove(history.size() - 1);
            webView.goBack();
            setTitleText(history.get(history.size() - 1));
        } else {
            finish();
        }
    }

    private void exitPage() {
        // After a notification launch MainActivity is started first, so finishing lands the user
        // there.
        if (isNotify) {
            navigateTo(MainActivity.class);
        }
        finish();
    }

    @Override
    protected void onDataReceived(int requestCode, Object result) {

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        // Only http and https download urls go to another app through ACTION_VIEW; other schemes
        // are dropped.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

    }

}
