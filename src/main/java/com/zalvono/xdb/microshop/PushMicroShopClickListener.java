/*
 * Click listener that asks the owning micro shop fragment to show its share dialog on every tap.
 */
package com.zalvono.xdb.microshop;

import android.view.View;

class PushMicroShopClickListener implements View.OnClickListener {
	final PushMicroShopFragment fragment;

	PushMicroShopClickListener(PushMicroShopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showShareDialog();
	}
}
