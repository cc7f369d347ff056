/*
 * Keeps navigation in the micro shop fragment's WebView inside that view, shows or hides the
 * fragment's push button by URL, and cancels any page load that hits an SSL error.
 */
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
	public void onPageFinished(WebView webView, String url) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		LogUtil.logInfo(fragment.tag, "URL--shouldOverrideUrlLoading--->" + url);
		// The push button shows only on URLs containing "showShop" and is removed otherwise.
		if (url.indexOf("showShop") == -1)
			fragment.pushButton.setVisibility(View.GONE);
		else
			fragment.pushButton.setVisibility(View.VISIBLE);
		// Loading the URL here and returning true keeps the page in this WebView instead of
		// passing it to another app, and the button toggle runs on each such navigation.
		fragment.webView.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
		// Reject pages whose certificate cannot be verified
		handler.cancel();
	}
}
