package com.zalvono.xdb.update;

import android.view.View;

import com.zalvono.xdb.AppContext;

/**
 * Skip button of the optional prompt. It closes the prompt without downloading and clears
 * AppContext.needCheckUpdate.
 */
class SkipUpdateListener implements View.OnClickListener {
	final UpdateManager owner;

	SkipUpdateListener(UpdateManager manager) {
		owner = manager;
	}

	@Override
	public void onClick(View v) {
		AppContext.needCheckUpdate = false;
		owner.promptDialog.close();
	}
}
