/*
 * Runs the phone-and-password login screen. Two text watchers keep the login button enabled only
 * while both fields are valid, and focus checks warn about bad input. A tap sends the credentials
 * as request task 0, and onDataReceived routes the reply to handleLoginResult. On success the
 * session, phone and login flags are stored, the screen optionally forwards to the page named by
 * the jumpActivity or jsJump extras, and then closes with the exit animation. Registration is
 * started for a result so that a phone sent back by RegisterActivity is filled in.
 */
package com.zalvono.xdb.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.RegisterResult;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.KeyboardScrollListener;
import com.zalvono.xdb.my.RechargeActivity;
import com.zalvono.xdb.setting.NotifyActivity;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.SystemUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.util.ViewUtil;
import com.zalvono.xdb.widget.view.LineEditText;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {

    private TextView loginButton;

    private LineEditText phoneEdit;

    private LineEditText passwordEdit;

    private RelativeLayout rootLayout;

    private View loginActionBar;

    /**
     * Target from the "jumpActivity" extra, or -1 when it is absent. Value 4 opens notifications,
     * 5 opens the order detail, and any other value is used as the main screen's tab.
     */
    private int jumpActivity;

    /**
     * Second target from the "jsJump" extra, -1 when absent. Values 1 to 4 map to fixed
     * destinations; other values do nothing.
     */
    private int jsJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersive = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        initViews();
        initData();
    }

    private void initViews() {
        loginButton = (TextView) findViewById(R.id.login);
        phoneEdit = (LineEditText) findViewById(R.id.login_phone);
        passwordEdit = (LineEditText) findViewById(R.id.login_psw);
        rootLayout = (RelativeLayout) findViewById(R.id.login_rl);
        loginActionBar = findViewById(R.id.login_actionbar);

        loginButton.setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget_psw).setOnClickListener(this);
        findViewById(R.id.login_left_btn).setOnClickListener(this);

        phoneEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);

        addTextWatchers();
    }

    private void initData() {
        // Login starts disabled; the text watchers enable it once both fields pass validation.
        setLoginEnabled(false);
        setStatusBarColor(R.color.transparent_color);
        alignToLayout(rootLayout, loginButton);
        // Prefills the phone saved by an earlier successful login or password set. setText also
        // fires PhoneTextWatcher, which re-evaluates the button.
        if (!UserPrefs.getUserPhone(this).isEmpty()) {
            phoneEdit.setText(UserPrefs.getUserPhone(this));
        }
        // The screen must be started with an extras bundle; either key may be missing and then
        // reads as -1.
        jumpActivity = getIntent().getExtras().getInt("jumpActivity", -1);
        jsJump = getIntent().getExtras().getInt("jsJump", -1);
    }

    private void addTextWatchers() {
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                // Skipped while SystemUtil.isFastClick() is true, guarding against duplicate login
                // requests.
                if (!SystemUtil.isFastClick()) {
                    login();
                }
                break;

            case R.id.login_forget_psw:
                // Password recovery reuses RegisterActivity with type 2 and is not started for a
                // result.
                Bundle b = new Bundle();
                b.putInt("type", 2);
                navigateTo(RegisterActivity.class, b);
                break;

            case R.id.login_register:
                // Request code 1 lets onActivityResult take back the phone that RegisterActivity
                // returns after a "-21" reply.
                Intent i = new Intent(this, RegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                i.putExtras(bundle);
                startActivityForResult(i, 1);
                break;

            case R.id.login_left_btn:
                closeWithAnim();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the registration request carries the "phone" extra; any other
        // result leaves the field unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            phoneEdit.setText(data.getExtras().getString("phone"));
        }
    }


    private void login() {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", getPhone());
        data.put("password", getPassword());
        // Task id 0 is how onDataReceived recognises this reply, which is parsed as
        // RegisterResult.
        request(0, "account/login.do", data, RegisterResult.class, false);
    }

    @Override
    protected void onDataReceived(int task, Object result) {
        switch (task) {
            case 0:
                handleLoginResult((RegisterResult) result);
                break;

            default:
                break;
        }
    }

    private void handleLoginResult(RegisterResult result) {
        // Code "0" is success. Any other code shows the server's description and keeps the screen
        // open for a retry.
        if (result.getCode().equals("0")) {
            AppContext.loggedIn = true;//全局变量
            AppContext.verifyStatus = result.getData().getVerified();//全局变量
            UserPrefs.setPostDeviceInfo(this, true);
            UserPrefs.setSessionId(this, result.getData().getSessionId());
            UserPrefs.setUserPhone(this, getPhone());
            // Both jump extras are checked independently, so when both are set both navigateTo
            // calls run. Example: jumpActivity 2 sets MainActivity.currentTab to 2 before opening
            // the main screen.
            if (jumpActivity != -1) {
                if (jumpActivity == 4) {
                    navigateTo(NotifyActivity.class);
                } else if (jumpActivity == 5) {
                    navigateTo(OrderDetailActivity.class, getIntent().getExtras());
                } else {
                    MainActivity.currentTab = jumpActivity;
                    navigateTo(MainActivity.class);
                }
            }
            if (jsJump != -1) {
                if (jsJump == 1) {
                    navigateTo(AuthInfoActivity.class);
                } else if (jsJump == 2) {
                    // jsJump 2 and 3 both open tab 2 and differ only in whether the micro shop
                    // section is selected.
                    MainActivity.currentTab = 2;
                    MainActivity.microShopSelected = true;
                    navigateTo(MainActivity.class);
                } else if (jsJump == 3) {
                    MainActivity.currentTab = 2;
                    MainActivity.microShopSelected = false;
                    navigateTo(MainActivity.class);
                } else if (jsJump == 4) {
                    navigateTo(RechargeActivity.class);
                }
            }
            // The screen finishes whether or not a jump target was given, with the same exit
            // animation as the back key.
            finish();
            overridePendingTransition(0, R.anim.activity_exit_anim);
        } else {
            ToastUtil.showToast(result.getDesc());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.login_phone:
                // hasFocus is false when focus leaves the field. An empty field gets no warning;
                // only a non-empty invalid value does.
                if (!hasFocus && !getPhone().isEmpty() && !CommonUtils.isPhoneNumber(getPhone())) {
                    ToastUtil.showToast(R.string.phone_error);
                }
                break;

            case R.id.login_psw:
                if (!hasFocus && !getPassword().isEmpty() && !CommonUtils.isValidPassword(getPassword())) {
                    ToastUtil.showToast(R.string.set_psw_hint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used by PasswordTextWatcher to check the phone field while the password is being edited.
     */
    boolean isPhoneValid() {
        return !getPhone().isEmpty() && CommonUtils.isPhoneNumber(getPhone());
    }

    /**
     * Counterpart used by PhoneTextWatcher to check the password field.
     */
    boolean isPasswordValid() {
        return !getPassword().isEmpty() && CommonUtils.isValidPassword(getPassword());
    }

    /**
     * Both getters trim, so both validation and the values sent to the server ignore leading and
     * trailing spaces.
     */
    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    void setLoginEnabled(boolean isEnabled) {
        ViewUtil.setSignButtonEnabled(loginButton, isEnabled);
    }

    private void closeWithAnim() {
        finish();
        overridePendingTransition(0, R.anim.activity_exit_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so a held key does not call closeWithAnim
        // repeatedly. Returning true suppresses the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeWithAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void alignToLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardScrollListener(this, root, scrollToView));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // With a translucent status bar the window draws under it, so the action bar view's height
        // is set to the status bar height.
        if (on) {
            winParams.flags |= bits;
            //沉浸式
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginActionBar.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
            loginActionBar.setLayoutParams(layoutParams);
        } else {
            // Turning the mode off only clears the flag; the action bar height set earlier is left
            // as it is.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
