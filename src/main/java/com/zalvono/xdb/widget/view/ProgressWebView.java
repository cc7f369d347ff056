/*
 * Adds a horizontal ProgressBar as a child of the web view and routes every chrome client,
 * including the one set in the constructor, through ProgressChromeClient, which calls showProgress
 * on each progress change.
 */
package com.zalvono.xdb.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A web view with a thin progress bar along its top, shown while a page loads. The chrome client
 * the screen sets is wrapped, so the bar keeps following the progress and the screen's client
 * still gets the title and the progress.
 */
public class ProgressWebView extends WebView {
    final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // WebView is an AbsoluteLayout, so the bar sits at x 0, y 0, full width and 3 dp tall (6
        // px at density 2.0).
        addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        // Passes through the override below, so the bar follows progress even if the screen never
        // sets a client.
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(new ProgressChromeClient(this, client));
    }

    /** Moves the bar, and hides it once the page is complete. */
    void showProgress(int progress) {
        progressBar.setProgress(progress);
        // Any value under 100 shows the bar: 45 shows it 45% filled, and 100 hides it.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }
}
