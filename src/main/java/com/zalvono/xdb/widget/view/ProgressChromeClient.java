/*
 * Sits between WebView and the client the screen set: progress goes first to ProgressWebView's bar
 * and then to that client, and titles go straight on.
 */
package com.zalvono.xdb.widget.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client ProgressWebView really sets: it moves the progress bar and hands progress and
 * title on to the client the screen set.
 */
class ProgressChromeClient extends WebChromeClient {
    final ProgressWebView webView;
    final WebChromeClient client;

    ProgressChromeClient(ProgressWebView webView, WebChromeClient client) {
        this.webView = webView;
        this.client = client;
    }

    /**
     * Only these two callbacks are passed on; every other WebChromeClient callback runs the base
     * class default, not the screen client's.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webView.showProgress(newProgress);
        client.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(view, title);
    }
}
