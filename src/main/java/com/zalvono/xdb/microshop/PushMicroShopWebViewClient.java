package com.zalvono.xdb.microshop;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvono.xdb.util.LogUtil;

class PushMicroShopWebViewClient extends WebViewClient {
	final PushMicroShopFragment fragment;

	PushMicroShopWebViewClient(PushMicroShopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView webView, String s) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String s) {
		LogUtil.logInfo(fragment.tag, (new StringBuilder("URL--shouldOverrideUrlLoading--->")).append(s).toString());
		// The push button shows only on URLs containing "showShop" and is removed otherwise.
		if (s.indexOf("showShop") == -1)
			fragment.pushButton.setVisibility(View.GONE);
		else
			fragment.pushButton.setVisibility(View.VISIBLE);
		// Loads in this same WebView; returning true keeps the system from handling the URL.
		fragment.webView.loadUrl(s);
		return true;
	}

	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler sslerrorhandler, SslError sslerror) {
		// Reject pages whose certificate cannot be verified
		sslerrorhandler.cancel();
	}
}
