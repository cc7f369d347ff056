/*
 * Implements BaseActivity's data-received and click callbacks with empty bodies, so replies and
 * clicks are ignored here.
 */
package com.zalvono.xdb.my;

import android.view.View;

import com.zalvono.xdb.base.BaseActivity;

public class MessageListActivity extends BaseActivity{

	@Override
	protected void onDataReceived(int requestCode, Object result) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
