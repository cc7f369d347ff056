/*
 * Click handler that finishes the given loan product activity, exactly as the back listener does.
 */
package com.zalvono.xdb.microshop;

import android.view.View;

class AddloanCloseClickListener implements View.OnClickListener {
	final AddloanProductActivty activity;

	AddloanCloseClickListener(AddloanProductActivty activty) {
		this.activity = activty;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
