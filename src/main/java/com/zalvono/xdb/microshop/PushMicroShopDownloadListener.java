/*
 * Turns download requests from the micro shop fragment's WebView into a view intent, logging each
 * URL under the fragment's tag.
 */
package com.zalvono.xdb.microshop;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.zalvono.xdb.util.LogUtil;

class PushMicroShopDownloadListener implements DownloadListener {
	final PushMicroShopFragment fragment;

	PushMicroShopDownloadListener(PushMicroShopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		LogUtil.logInfo(fragment.tag, "URL--setDownloadListener--->" + url);
		// Only absolute http or https links are passed on with ACTION_VIEW; a null URL or any
		// other scheme is just logged.
		if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
