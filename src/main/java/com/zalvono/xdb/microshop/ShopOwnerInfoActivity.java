/*
 * Shows the shop owner's profile (avatar, name, service city and introduction) and lets the user
 * change it. On creation it wires the row taps and requests the user detail as request 0. A
 * successful reply is stored in the UserVerifyInfoManager singleton, and refreshUserInfo copies it
 * into the views. Row taps open the photo dialog, the text editor or the city picker, and
 * returning from any child screen refreshes the views again. The avatar upload is sent from the
 * executeRequest override as request 1, and a successful reply reloads the avatar.
 */
package com.zalvono.xdb.microshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.UserDetailResult;
import com.zalvono.xdb.bean.UserVerifyInfo;
import com.zalvono.xdb.bean.manager.CitySortModelSqlManager;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.PhotoFileUtil;
import com.zalvono.xdb.my.InputEditInfoActivity;
import com.zalvono.xdb.widget.activity.CitySortActivity;
import com.zalvono.xdb.widget.activity.PhotoHandleActivity;
import com.zalvono.xdb.widget.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 店主信息
 */
public class ShopOwnerInfoActivity extends PhotoHandleActivity {

	private CircleImageView ownerIcon;// 用户头像

	private TextView ownerNameView, ownerAddressView, ownerSignView;
	private LinearLayout nameLayout, addressLayout;
	private ImageView addressArrow, nameArrow;

	/**
	 * Request code for the text editor screen, kept apart from the city picker's code 3, though
	 * onActivityResult checks neither.
	 */
	private int editRequestCode = 2;
	/**
	 * File name handed to the base photo flow through setFileName when the avatar row is tapped.
	 */
	private String headImageFileName = "/headImage.png";

	/**
	 * Null until refreshUserInfo first runs, so taps on the name and intro rows do nothing before
	 * then.
	 */
	UserVerifyInfo userVerifyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.shop_owner_layout);

		initViews();

		loadUserDetail();
		
	}

	private void initViews() {

		ownerIcon = (CircleImageView) findViewById(R.id.shop_owner_icon);

		ownerNameView = (TextView) findViewById(R.id.shop_owner_name);
		ownerAddressView = (TextView) findViewById(R.id.shop_owner_address);
		ownerSignView = (TextView) findViewById(R.id.shop_owner_sign);

		nameLayout = (LinearLayout) findViewById(R.id.shop_owner_name_ll);
		addressLayout = (LinearLayout) findViewById(R.id.shop_owner_address_ll);

		addressArrow = (ImageView) findViewById(R.id.shop_owner_address_go);
		nameArrow = (ImageView) findViewById(R.id.shop_owner_name_go);

		nameLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		findViewById(R.id.shop_owner_ll).setOnClickListener(this);
		findViewById(R.id.shop_owner_introduce_ll)
				.setOnClickListener(this);

		setTitle(R.string.shop_owner_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取用户信息
	 */
	private void loadUserDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		request(0, "info/getUserDetail.do", params,
				UserDetailResult.class, true);
	}
	
	@Override
	protected void executeRequest() {
		// The base class step runs first, then the avatar upload is always sent.
		super.executeRequest();

		//上传头像
		uploadHeadImage();
	}

	private void uploadHeadImage() {

		HashMap<String, String> params = new HashMap<String, String>();
		Map<String, File> fileParams = new HashMap<String, File>();
		// The head image file goes under the key headImage with no text fields, and the reply
		// arrives as request code 1.
		fileParams.put("headImage",
				PhotoFileUtil.getHeadImageFile(ShopOwnerInfoActivity.this));
		requestWithFiles(1, "info/user_verify.do",
				params, fileParams, CommonResult.class, true);
	}
	
	/**
	 * 获取数据
	 */
	@Override
	protected void onDataReceived(int requestCode, Object result) {

		CommonResult commonResult;
		UserDetailResult userDetailResult;

		switch (requestCode) {
		case 0:
			userDetailResult = (UserDetailResult) result;
			// A code of the string "0" means success. The data goes into the shared manager first
			// because refreshUserInfo reads it from there, not from this result.
			if (userDetailResult.getCode().equals("0")) {
				UserVerifyInfoManager.getInstance().setUserVerifyInfo(
						userDetailResult.getData());
				refreshUserInfo();
			} else {
				ToastUtil.showToast(userDetailResult.getDesc());
			}
			break;

		case 1:
			commonResult = (CommonResult) result;
			if (commonResult.getCode().equals("0")) {
				// The avatar is reloaded from the head image URL only if a head image exists, but
				// the success toast shows either way.
				if (PhotoFileUtil
						.hasHeadImage(ShopOwnerInfoActivity.this)) {
					displayImage(PhotoFileUtil
							.getHeadImageUrl(ShopOwnerInfoActivity.this),
							ownerIcon, false);
				}
				ToastUtil.showToast(R.string.post_success_hint);
			} else {
				ToastUtil.showToast(R.string.photo_upload_fail);
			}
			break;
		}
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// Rows whose value is null, or whose zone id is 0, keep their layout text and color, so a
		// partial record fills only what it has.
		userVerifyInfo = UserVerifyInfoManager.getInstance().getUserVerifyInfo();
		if (userVerifyInfo.getProfile() != null) {
			displayImage(userVerifyInfo.getProfile(), ownerIcon, false);
		}
		if (userVerifyInfo.getName() != null) {
			ownerNameView.setText(userVerifyInfo.getName());
			ownerNameView.setTextColor(getResources().getColor(
					R.color.integral_bg_color));
		}
		// The numeric zone id is turned into a string for the city lookup; for example, id 12 is
		// queried as "12".
		if (userVerifyInfo.getService_zone_id()!= 0) {
			ownerAddressView
					.setText(CitySortModelSqlManager.getInstance().getCityName(""+userVerifyInfo.getService_zone_id()));
			ownerAddressView.setTextColor(getResources().getColor(
					R.color.integral_bg_color));
		}
		if (userVerifyInfo.getBrief() != null) {
			ownerSignView.setText(userVerifyInfo.getBrief());
			ownerSignView.setTextColor(getResources().getColor(
					R.color.integral_bg_color));
		}

		// Verify states "1" and "-1" lock the name and address rows by disabling taps and hiding
		// arrows, and nothing here unlocks them for other states.
		if (userVerifyInfo.getVerify().equals("1")
				|| userVerifyInfo.getVerify().equals("-1")) {
			nameLayout.setClickable(false);
			addressLayout.setClickable(false);
			addressArrow.setVisibility(View.INVISIBLE);
			nameArrow.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.shop_owner_ll:

			// The base class gets the head image file name before its photo dialog opens.
			setFileName(headImageFileName);
			showPhotoDialog(true);
			break;

		case R.id.shop_owner_name_ll:
			if (userVerifyInfo != null) {
				// Editor type 1 edits the name, prefilled with the current value, with isMax
				// false.
				openEditor(1, getResources().getString(R.string.name), 
						userVerifyInfo.getName(), R.string.ed_name_txt, false);
			}
			break;

		case R.id.shop_owner_address_ll:
			Intent addressOption = new Intent(this, CitySortActivity.class);
			startActivityForResult(addressOption, 3);
			overridePendingTransition(R.anim.activity_enter_anim,
					R.anim.activity_exit_anim1);
			break;
			
		case R.id.shop_owner_introduce_ll:
			if (userVerifyInfo != null) {
				openEditor(3, getResources().getString(R.string.introduce_title), 
						userVerifyInfo.getBrief(), R.string.ed_introduce_title, true);
			}
			break;
		}
	}

	/**
	 * 打开个人信息编辑界面
	 * */
	private void openEditor(int type, String title, String contact, int hint, boolean isMax) {
		// All values travel in one Bundle. isPost is always true, and contact carries the current
		// text, which may be null.
		Intent intent = new Intent(this, InputEditInfoActivity.class);
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putBoolean("isPost", true);
		b.putString("title", title);
		b.putString("contact", contact);
		b.putInt("hint", hint);
		b.putBoolean("isMax", isMax);
		intent.putExtras(b);
		startActivityForResult(intent, editRequestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Runs after every returning child screen, whatever the request or result code, redrawing
		// the rows from the shared manager.
		refreshUserInfo();
	}

	@Override
	protected void onBitmapReady(Bitmap bitmap) { }

	@Override
	protected void onUriReady(Uri uri) {}
}
