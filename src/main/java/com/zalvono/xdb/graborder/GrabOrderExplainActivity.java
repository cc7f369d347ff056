/*
 * Static help screen that shows the grab-order explanation layout under its title. Any click
 * routed to onClick closes it.
 */
package com.zalvono.xdb.graborder;

import android.os.Bundle;
import android.view.View;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;

public class GrabOrderExplainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.grab_order_explain_layout);
		setTitle(R.string.grab_order_explain_title);
	}

	@Override
	protected void onDataReceived(int requestCode, Object result) {
		
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
