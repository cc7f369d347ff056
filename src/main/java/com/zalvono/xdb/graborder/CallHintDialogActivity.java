/*
 * Dialog-style screen with a checkbox and a submit button. Each toggle of the checkbox writes its
 * state straight to the call-dialog preference in UserPrefs. Submitting returns RESULT_OK to the
 * caller.
 */
package com.zalvono.xdb.graborder;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.util.UserPrefs;

public class CallHintDialogActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox			hintCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_hint_dialog_layout);
		hintCheckBox = (CheckBox) findViewById(R.id.call_hint_dialog_checkBox);
		hintCheckBox.setOnCheckedChangeListener(this);
		// Clicks reach the onClick override below.
		findViewById(R.id.call_hint_dialog_submit).setOnClickListener(this);
	}

	@Override
	protected void onDataReceived(int requestCode, Object result) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_hint_dialog_submit:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The stored flag always equals the box's new checked state.
		if (isChecked) {
			UserPrefs.setShowCallDialog(this, true);
		}else {
			UserPrefs.setShowCallDialog(this, false);
		}
	}

}
