/*
 * Shows the user's point balance, coin balance and the points each task rewards, along with the
 * sign-in and verification states. The point center is requested with code 0 on every onResume, so
 * values change after the user comes back from the sign-in or verification screen opened here. A
 * reply with code "0" is kept in pointCenter and drawn by bindPointCenter, and any other code
 * shows its description. The title's right button opens the point history, and the coin row opens
 * ChangeRActivity with the coin count.
 */
package com.zalvono.xdb.my;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.PointCenterResult;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.ToastUtil;

import java.util.HashMap;

public class MyPointActivity extends BaseActivity{
	
	private TextView pointNumberView;
	private TextView rView;
	private TextView signView,signBtnView;
	private TextView registerView;
	private TextView registerStateView;
	private TextView authView;
	private TextView authStateView;
	private TextView feedbackView;
	
	/**
	 * Null until the first successful reply. The coin row does nothing while it is null.
	 */
	private PointCenterResult.PointCenter pointCenter;
	
	@SuppressLint("ResourceAsColor") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.my_point_layout);
		// initViews only binds views and click listeners; the data is loaded in onResume.
		initViews();
		initTitle();
	}
	
	private void initViews() {
		pointNumberView = (TextView) findViewById(R.id.my_point_number);
		rView = (TextView) findViewById(R.id.my_point_r);
		signView = (TextView) findViewById(R.id.my_point_sign);
		signBtnView = (TextView) findViewById(R.id.my_point_sign_btn);
		registerView = (TextView) findViewById(R.id.my_point_register);
		registerStateView = (TextView) findViewById(R.id.my_point_register_state);
		authView = (TextView) findViewById(R.id.my_point_auth);
		authStateView = (TextView) findViewById(R.id.my_point_auth_state);
		feedbackView = (TextView) findViewById(R.id.my_point_feedback);
		authStateView.setOnClickListener(this);
		rView.setOnClickListener(this);
		signBtnView.setOnClickListener(this);
	}
	
	private void initTitle() {
		setTitle(R.string.integral_title);
		getRightButton().setText(R.string.my_point_list_title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadPointCenter();
	}
	
	private void loadPointCenter() {
		request(0, "info/point_center.do", new HashMap<String, String>(), PointCenterResult.class, true);
	}
	
	@Override
	public void onClick(View v) {
		// A bundle is created per case, only for the targets that take extras.
		Bundle bundle;
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
			
		case R.id.right_view:
			bundle = new Bundle();
			// type 0 makes PointListActivity load point history rather than coin history.
			bundle.putInt("type", 0);
			navigateTo(PointListActivity.class, bundle);
			break;
			
		case R.id.my_point_r:
			if (pointCenter != null) {
				bundle = new Bundle();
				// The coin count arrives as a string and is parsed, so "25" is sent as the int 25.
				bundle.putInt("changeR", Integer.valueOf(pointCenter.getrCoin()));
				navigateTo(ChangeRActivity.class, bundle);
			}
			break;
		case R.id.my_point_sign_btn:
			navigateTo(SignDayActivity.class);
			break;
		case R.id.my_point_auth_state:
			navigateTo(AuthInfoActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDataReceived(int requestCode, Object result) {
		switch (requestCode) {
		case 0:
			PointCenterResult pointCenterResult = (PointCenterResult) result;
			if (pointCenterResult.getCode().equals("0")) {
				pointCenter = pointCenterResult.getData();
				bindPointCenter();
			}else {
				ToastUtil.showToast(pointCenterResult.getDesc());
			}
			
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void bindPointCenter() {
		if (pointCenter != null) {
			pointNumberView.setText(pointCenter.getPoint());
			rView.setText(CommonUtils.buildStyledText(this, getResources().getString(R.string.get_point_title),
					pointCenter.getrCoin(), getResources().getString(R.string.r_title), R.style.actionbarTextStyle));
			// Each reward label joins give_title, the number and point_title, for example
			// give_title + "10" + point_title.
			signView.setText(getResources().getString(R.string.give_title)+pointCenter.getSignInPoint()+getResources().getString(R.string.point_title));
			
			// Status "1" shows the gray signed-in button. Any other value shows the active sign
			// button.
			if (pointCenter.getSignInStatus().equals("1")) {
				signBtnView.setBackgroundResource(R.drawable.btn_gray_color_circle);
				signBtnView.setText(R.string.my_sign_success_title);
			}else {
				signBtnView.setBackgroundResource(R.drawable.sign_btn_selector);
				signBtnView.setText(R.string.my_sign_title);
			}
			
			registerView.setText(getResources().getString(R.string.give_title)+pointCenter.getRegistePoint()+getResources().getString(R.string.point_title));
			// The register row is always shown as completed, whatever the reply says.
			registerStateView.setText(R.string.completed_title);
			registerStateView.setTextColor(getResources().getColor(R.color.auth_text_color));
			
			authView.setText(getResources().getString(R.string.give_title)+pointCenter.getVerifyPoint()+getResources().getString(R.string.point_title));
			if (pointCenter.getVerifyStatus().equals("1")) {
				authStateView.setText(R.string.success_auth);
				// Once the user is verified, the state view stops being clickable, so it no longer
				// opens AuthInfoActivity.
				authStateView.setClickable(false);
				authStateView.setTextColor(getResources().getColor(R.color.auth_text_color));
			}else {
				authStateView.setClickable(true);
				authStateView.setText(R.string.my_go_auth);
				authStateView.setTextColor(getResources().getColor(R.color.actionbar_color));
				Drawable arrowDrawable = getResources().getDrawable( R.drawable.action_bar_go);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first.
				arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
				authStateView.setCompoundDrawables(null, null, arrowDrawable, null);
			}
			
			// Feedback uses point_order_txt as its suffix instead of point_title.
			feedbackView.setText(getResources().getString(R.string.give_title)+pointCenter.getPassPoint()+getResources().getString(R.string.point_order_txt));
		}
	}
}
