/*
 * Edits one text value in one of two input fields, chosen by the "isMax" extra and prefilled from
 * "contact". The save button is clickable only while the visible field holds non-blank text.
 * Saving either returns the trimmed text to the caller as the "value" result extra, or, when
 * "isPost" is set, maps the "type" extra to a server field name and posts it to
 * info/user_verify.do. On reply code "0" it copies the value into the cached verify info and
 * finishes with RESULT_OK. Any other code shows the server's description and keeps the screen
 * open.
 */
package com.zalvono.xdb.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class InputEditInfoActivity extends BaseActivity implements TextWatcher{
	
	private EditText inputEd;
	private EditText maxInputEd;
	private LinearLayout rightView;
	
	/**
	 * Read only when isPost is set. Values 1 to 5 pick the field name in submit and the setter in
	 * updateLocalInfo, and any other value matches neither.
	 */
	private int type;
	private String fieldName;
	private String value;
	
	private boolean isPost;
	private boolean isMax;
	/**
	 * When the intent carries no extras, nothing is prefilled and isPost and isMax stay false, so
	 * save returns the inputEd text.
	 */
	private Bundle extras;
	
	@SuppressLint("ResourceAsColor") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.input_edit_info_layout);
		inputEd = (EditText) findViewById(R.id.input_ed);
		maxInputEd = (EditText) findViewById(R.id.input_max_ed);
		rightView = (LinearLayout) findViewById(R.id.right_view);
		// Both fields share this activity as their watcher, so afterTextChanged reacts to
		// whichever one is edited.
		inputEd.addTextChangedListener(this);
		maxInputEd.addTextChangedListener(this);
		getRightButton().setText(R.string.save_title);
		// Save starts disabled. Setting the prefilled "contact" text in initData fires
		// afterTextChanged, which enables save if that text is non-empty.
		setSaveEnabled(false);
		initData();
	}
	
	private void initData() {
		extras = getIntent().getExtras();
		if (extras != null) {
			isPost = extras.getBoolean("isPost");
			isMax = extras.getBoolean("isMax");
			if (isPost) {
				type = extras.getInt("type");
			}
			if (!isMax) {
				maxInputEd.setVisibility(View.GONE);
				inputEd.setVisibility(View.VISIBLE);
				inputEd.setText(extras.getString("contact"));
				// The "hint" extra is read as a string resource id, not as text.
				inputEd.setHint(extras.getInt("hint"));
				inputEd.setSelection(inputEd.length());
			}else {
				maxInputEd.setText(extras.getString("contact"));
				maxInputEd.setVisibility(View.VISIBLE);
				inputEd.setVisibility(View.GONE);
				maxInputEd.setHint(extras.getInt("hint"));
				maxInputEd.setSelection(maxInputEd.length());
			}
			setTitleText(extras.getString("title"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		case R.id.right_view:
			if (isPost) {
				submit();
				
			}else {
				saveAndReturn();
				
			}
			break;
			

		default:
			break;
		}
	}
	
	private void saveAndReturn() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		syncValue();
		bundle.putString("value", value);;
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Reads the same field that initData made visible and trims it, so "  Ann " becomes "Ann".
	 * Both saving paths call it first.
	 */
	private void syncValue() {
		if (!isMax) {
			value = inputEd.getText().toString().trim();
		}else {
			value = maxInputEd.getText().toString().trim();
		}
	}
	
	private void submit() {
		// Maps type to the request's parameter name, so type 2 sends {"email": value}. The
		// numbering must match updateLocalInfo.
		switch (type) {
		case 1:
			fieldName = "name";
			break;
		case 2:
			fieldName = "email";
			break;
		case 3:
			fieldName = "brief";
			break;
		case 4:
			fieldName = "channel_name";
			break;
		case 5:
			fieldName = "fix_phone";
			break;

		default:
			break;
		}
		// syncValue has to run first because postInfo sends the value field as it stands.
		syncValue();
		postInfo();
	}
	
	private void postInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(fieldName, value);
		request(0, "info/user_verify.do", params, CommonResult.class, true);
	}

	@Override
	protected void onDataReceived(int requestCode, Object result) {
		switch (requestCode) {
		case 0:
			CommonResult commonResult = (CommonResult) result;
			if (commonResult.getCode().equals("0")) {
				// Writes the posted value into the shared UserVerifyInfo before finishing. The
				// result carries no data.
				updateLocalInfo();
				setResult(RESULT_OK);
				finish();
			}else {
				ToastUtil.showToast(commonResult.getDesc());
			}
			break;
		}
	}
	
	private void updateLocalInfo() {
		// Uses the same type numbering as submit, so a new field needs a case in both switches.
		switch (type) {
		case 1:
			UserVerifyInfoManager.getInstance().getUserVerifyInfo().setName(value);
			break;
		case 2:
			UserVerifyInfoManager.getInstance().getUserVerifyInfo().setEmail(value);
			break;
		case 3:
			UserVerifyInfoManager.getInstance().getUserVerifyInfo().setBrief(value);
			break;
		case 4:
			UserVerifyInfoManager.getInstance().getUserVerifyInfo().setChannel_name(value);
			break;
		case 5:
			UserVerifyInfoManager.getInstance().getUserVerifyInfo().setFix_phone(value);
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This uses the trimmed length, the same value syncValue later sends, so spaces alone
		// leave save disabled.
		if (s.toString().trim().length() > 0) {
			setSaveEnabled(true);
		}else {
			setSaveEnabled(false);
		}
	}
	
	/**
	 * Disabling grays the button text and makes rightView unclickable, which is what blocks
	 * onClick's save branch.
	 */
	private void setSaveEnabled(boolean saveEnabled) {
		if (saveEnabled) {
			getRightButton().setTextColor(getResources().getColor(R.color.common_text_white_color));
			rightView.setClickable(true);
		}else {
			getRightButton().setTextColor(getResources().getColor(R.color.bg_gray_def));
			rightView.setClickable(false);
		}
	}
}
