/*
 * Settings screen that routes each registered row click to a destination. The logout row only
 * opens a confirm dialog, whose listener calls logout. That request uses task id 0, and only a
 * response with code "0" resets the local session state and returns to MainActivity; any other
 * code shows the server's description in a toast.
 */
package com.zalvono.xdb.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meiqia.meiqiasdk.e.u;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.login.SetPassWordActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.PhotoFileUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.util.ViewRefreshBroadcaster;

import java.util.HashMap;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.setting_layout);
        findViewById(R.id.setting_psw).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_custom_service_phone).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);

        setTitle(R.string.setting_title);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;

            case R.id.setting_psw:
                bundle = new Bundle();
                bundle.putInt("type", 3);
                navigateTo(SetPassWordActivity.class, bundle);
                break;

            // The feedback row never opens FeedBackActivity.
            case R.id.setting_feedback:
                // Feedback does not open FeedBackActivity; it starts the intent built in
                // openChat.
                openChat();
                break;

            case R.id.setting_custom_service_phone:
                CommonUtils.dialPhone(this, "");
                break;

            case R.id.setting_about:
                navigateTo(AboutActivity.class);
                break;

            case R.id.setting_logout:
                // Logout takes two steps: the dialog's SettingLogoutListener calls logout, and
                // only that request's response clears the session.
                DialogUtil.showConfirm(this, getResources().getString(R.string.logout_hint), "",
                        new SettingLogoutListener(this));
                break;
        }
    }

    private void openChat() {
        // The intent gets the stored user name, the source "android", and a comment made of a city
        // label plus the stored city. The intent returned by the chained calls is then started
        // directly.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", UserPrefs.getUserName(this));
        params.put("source", "android");
        params.put("comment", "城市:" + UserPrefs.getUserCity(this));
        Intent intent = new u(this).a(params).a();
        startActivity(intent);
    }

    /**
     * Called by SettingLogoutListener. It sends an empty parameter map under task id 0, the only
     * case onDataReceived handles.
     */
    final void logout() {
        request(0, "account/logout.do", new HashMap<String, String>(), CommonResult.class, true);
    }

    @Override
    protected void onDataReceived(int taskType, Object resultData) {
        switch (taskType) {
            case 0:
                CommonResult result = (CommonResult) resultData;
                if (result.getCode().equals("0")) {
                    // Order matters here. The view refresh broadcast with 3 is sent first. Then
                    // stored user info and photo files are removed, AppContext.loggedIn and
                    // MainActivity.currentTab are reset, and only after that is MainActivity
                    // started and this screen finished.
                    ViewRefreshBroadcaster.sendRefreshView(this, 3);
                    UserPrefs.clearUserInfo();
                    PhotoFileUtil.deleteImages(this, true);
                    AppContext.loggedIn = false;
                    MainActivity.currentTab = 0;
                    navigateTo(MainActivity.class);
                    finish();
                } else {
                    ToastUtil.showToast(result.getDesc());
                }
                break;
        }
    }

}
