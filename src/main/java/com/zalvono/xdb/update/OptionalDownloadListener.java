package com.zalvono.xdb.update;

import android.view.View;

import com.zalvono.xdb.AppContext;

/**
 * Download button of the optional prompt. Like SkipUpdateListener, it clears
 * AppContext.needCheckUpdate first.
 */
class OptionalDownloadListener implements View.OnClickListener {
	final UpdateManager owner;

	OptionalDownloadListener(UpdateManager manager) {
		owner = manager;
	}

	@Override
	public void onClick(View v) {
		AppContext.needCheckUpdate = false;
		owner.promptDialog.close();
		owner.showDownloadDialog();
	}
}
