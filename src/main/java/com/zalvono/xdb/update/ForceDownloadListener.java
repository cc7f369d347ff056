/*
 * Download button of the forced prompt: closes the prompt and starts the download with its
 * progress dialog.
 */
package com.zalvono.xdb.update;

import android.view.View;

class ForceDownloadListener implements View.OnClickListener {
	final UpdateManager owner;

	ForceDownloadListener(UpdateManager manager) {
		owner = manager;
	}

	@Override
	public void onClick(View v) {
		owner.promptDialog.close();
		owner.showDownloadDialog();
	}
}
