/*
 * Feeds page titles into the activity's history and title bar, skipping empty titles and any title
 * equal to the last one recorded, so repeated title callbacks for the same page add no duplicate
 * entry.
 */
package com.zalvono.xdb.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!title.isEmpty()) {
            if (activity.history.size() > 0) {
                if (!activity.history.get(activity.history.size() - 1).equals(title)) {
                    activity.history.add(title);
                    activity.setTitleText(title);
                }
            } else {
                activity.history.add(title);
                activity.setTitleText(title);
            }
        }

    }
}
