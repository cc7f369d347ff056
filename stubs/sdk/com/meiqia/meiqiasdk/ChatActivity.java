/*
 * Plain stand-in for the Meiqia customer-service SDK's chat screen: the intent that u builds
 * resolves to it. It shows the client info it was handed (name and comment) under a title; there
 * is no agent and no messages.
 */
package com.meiqia.meiqiasdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("在线客服");
		title.setTextSize(20);
		layout.addView(title);
		for (String key : new String[] {"name", "comment"}) {
			TextView info = new TextView(this);
			info.setText(getIntent().getStringExtra(key));
			layout.addView(info);
		}
		setContentView(layout);
	}
}
