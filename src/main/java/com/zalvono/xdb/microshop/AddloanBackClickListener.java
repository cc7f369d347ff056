/*
 * Click listener that closes the owning loan product activity by calling its finish method.
 */
package com.zalvono.xdb.microshop;

import android.view.View;

class AddloanBackClickListener implements View.OnClickListener {
	final AddloanProductActivty activity;

	AddloanBackClickListener(AddloanProductActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
