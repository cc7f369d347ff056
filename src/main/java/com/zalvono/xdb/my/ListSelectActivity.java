/*
 * Shows the strings of the string-array resource passed as "resId" and returns or posts a choice.
 * Tapping an item takes its text and either returns it as the "value" result extra or, when
 * "isPost" is set, posts it under the "key" extra to info/user_verify.do. On code "0" the posted
 * text is stored in the cached work age (type 0) or channel type (type 1). The right button calls
 * confirmSelection, which returns an "arrayList" of checked positions read from
 * SelectListAdapter's shared check states. While the extra checkbox is ticked it returns the
 * single entry "-1" instead; that checkbox is shown only for the no_loan_type array.
 */
package com.zalvono.xdb.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.SelectListAdapter;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{

	private ListView listView;
	private SelectListAdapter adapter;
	/**
	 * Item positions stored in selectedList index into this array.
	 */
	private String[] items;
	
	private int type;
	private String selectedValue;
	private String key;
	
	private boolean isPost;
	
	private String cachedText;
	private boolean isCheckable;
	/**
	 * Holds positions as decimal strings, such as "0" and "2", or the single marker "-1".
	 */
	private ArrayList<String> selectedList = new ArrayList<String>();
	private CheckBox checkBox;
	private boolean checkBoxChecked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.list_select_layout);
		listView = (ListView) findViewById(R.id.list_select_lv);
		checkBox = (CheckBox) findViewById(R.id.list_chechBox);
		// The listener is set before initData, so restoring the checked state there also hides the
		// list through onCheckedChanged.
		checkBox.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
		initData();
	}
	
	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isPost = extras.getBoolean("isPost");
			// The key is spelled "isChechBox". It switches the adapter to checkable mode and puts
			// the save text on the right button.
			isCheckable = extras.getBoolean("isChechBox");
			if (isPost) {
				key = extras.getString("key");
				type = extras.getInt("type");
			}
			
			if (extras.getStringArrayList("arrayList") != null) {
				// selectedList is replaced only when the caller passes "arrayList"; otherwise it
				// stays empty for the checkbox and confirm paths.
				selectedList = extras.getStringArrayList("arrayList");
			}
			
			items = getResources().getStringArray(extras.getInt("resId"));
			if (extras.getInt("resId") == R.array.no_loan_type) {
				checkBox.setVisibility(View.VISIBLE);
				if (selectedList.size()>0 && selectedList.get(0).equals("-1")) {
					checkBox.setChecked(true);
				}
			}
			setTitleText(extras.getString("title"));
		}
		
		adapter = new SelectListAdapter(this, items,isCheckable,selectedList);
		listView.setAdapter(adapter);
		if (isCheckable) {
			getRightButton().setText(R.string.save_title);
		}
	}

	@Override
	protected void onDataReceived(int requestCode, Object result) {
		// Only request code 0 is ever sent here, so the code is not checked.
		CommonResult commonResult = (CommonResult) result;
		if (commonResult.getCode().equals("0")) {
			switch (type) {
			case 0:
				UserVerifyInfoManager.getInstance().getUserVerifyInfo().setWork_age(selectedValue);;
				break;
			case 1:
				UserVerifyInfoManager.getInstance().getUserVerifyInfo().setChannel_type(selectedValue);
				break;
			default:
				break;
			}
			
			setResult(RESULT_OK);
			finish();
			
		}else {
			ToastUtil.showToast(commonResult.getDesc());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			
			break;
		case R.id.right_view:
			confirmSelection();
			
			break;

		default:
			break;
		}
	}

	private void confirmSelection() {
		if (!checkBoxChecked) {
			HashMap<Integer, Boolean> map = SelectListAdapter.getCheckStates();
			if(countSelected(map) == -1){
				ToastUtil.showToast(R.string.select_no_data);
				return;
			}
			selectedList.clear();
			// The loop reads keys 0 to size-1, so the map must hold an entry for every position.
			for (int i=0;i<map.size();i++) {
				if (map.get(i)) {
					// For example, positions 0 and 2 checked in a four-item list give ["0", "2"].
					selectedList.add(i+"");
				}
			}
		}else {
			// "-1" stands for the checkbox option instead of list positions
			selectedList.clear();
			selectedList.add("-1");
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("arrayList", selectedList);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	// returns -1 when nothing is checked
	private int countSelected(HashMap <Integer,Boolean> selectCounts){
		// Starting at -1 makes the result one less than the real count, so two checked items give
		// 1. Only the -1 case is used by the caller.
		int count=-1;
		for(int i=0;i<selectCounts.size();i++){
			if(selectCounts.get(i)){
				count++;
			}
		}
		return count;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedValue = items[position];
		if (isPost) {
			submitValue();
		}else {
			returnSelected();
		}
	}
	
	
	private void returnSelected() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("value", selectedValue);;
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void submitValue() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, selectedValue);
		request(0, "info/user_verify.do", params, CommonResult.class, true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// INVISIBLE keeps the list's space. While the box is checked, confirmSelection ignores
			// the check states.
			listView.setVisibility(View.INVISIBLE);
			
			checkBoxChecked = true;
		}else {
			listView.setVisibility(View.VISIBLE);
			
			checkBoxChecked = false;
		}
	}
}
