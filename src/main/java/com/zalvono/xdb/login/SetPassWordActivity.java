/*
 * Lets the user set a password after registration or recovery, or change it when "type" is 3, and
 * sends it to account/set_password.do as task 0. The eye icon switches between a masked mode with
 * a confirmation field and a visible mode without one; in masked mode both fields must match
 * before submitting. On a "0" reply the user is marked logged in, the session and phone from the
 * extras are stored unless the type is 3, and the main screen opens on tab 3. When not logged in,
 * leaving asks for confirmation.
 */
package com.zalvono.xdb.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码页面，注册成功回调到此页面设置密码
 */
@SuppressLint("ResourceAsColor")
public class SetPassWordActivity extends BaseActivity implements View.OnFocusChangeListener {
    private TextView submitButton;
    private ImageView showPasswordIcon;
    private EditText passwordEdit;
    private EditText confirmEdit;
    /**
     * Starts true so that the toggle in initViews flips it to false, which gives the masked mode
     * with the confirmation field on first display.
     */
    boolean passwordVisible = true;//当前密码显示状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.set_password_layout);
        initViews();
    }

    private void initViews() {
        submitButton = (TextView) findViewById(R.id.set_psw_next);
        showPasswordIcon = (ImageView) findViewById(R.id.set_password_show);
        passwordEdit = (EditText) findViewById(R.id.set_psw_ed);
        confirmEdit = (EditText) findViewById(R.id.set_psw_ed_again);


        passwordEdit.setOnFocusChangeListener(this);
        confirmEdit.setOnFocusChangeListener(this);
        showPasswordIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addTextWatchers();
        setSubmitEnabled(false);
        // 默认隐藏密码
        togglePasswordVisibility();
        // Type 3 gets the edit-password title; the other types share the set-password title.
        if (getIntent().getExtras().getInt("type") == 3) {
            setTitle(R.string.ed_psd_title);
        } else {
            setTitle(R.string.set_psw_title);
        }
    }

    private void addTextWatchers() {
        passwordEdit.addTextChangedListener(new SetPassWordWatcher(this));
        confirmEdit.addTextChangedListener(new SetPassWordConfirmWatcher(this));
    }

    void setSubmitEnabled(boolean isEnabled) {
        ViewUtil.setSignButtonEnabled(submitButton, isEnabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                confirmExit();
                break;

            case R.id.set_psw_next:
                submitPassword();
                break;
            case R.id.set_password_show:  //显示密码眼睛
                togglePasswordVisibility();
                break;

            default:
                break;
        }
    }

    private void submitPassword() {
        // In visible mode the confirmation field is hidden, so only the first field is sent. In
        // masked mode both fields must match exactly after trimming.
        if (passwordVisible) {
            setPassword();
        } else {
            if (passwordsMatch()) {
                setPassword();
            } else {
                ToastUtil.showToast(R.string.set_psw_again_hint);
            }
        }
    }

    private void setPassword() {
        Map<String, String> data = new HashMap<>();
        // A logged-in user sends the stored session id; otherwise the "sessionId" extra passed in
        // by RegisterActivity is used.
        if (AppContext.loggedIn) {
            data.put("session_id", UserPrefs.getSessionId(this));
        } else {
            data.put("session_id", getIntent().getExtras().getString("sessionId"));
        }
        data.put("password", getPassword());
        request(0, "account/set_password.do", data, CommonResult.class, false);
    }

    // 显示密码切换
    private void togglePasswordVisibility() {
        // Visible mode shows plain text and hides the confirmation field. Masked mode shows that
        // field again so the password is typed twice.
        if (!passwordVisible) {
            passwordVisible = true;
            confirmEdit.setVisibility(View.GONE);
            showPasswordIcon.setBackgroundResource(R.drawable.psw_display);
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordVisible = false;
            confirmEdit.setVisibility(View.VISIBLE);
            showPasswordIcon.setBackgroundResource(R.drawable.psw_hide);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    protected void onDataReceived(int task, Object result) {
        switch (task) {
            case 0:
                CommonResult commonResult = (CommonResult) result;
                if (commonResult.getCode().equals("0")) {
                    AppContext.loggedIn = true;
                    UserPrefs.setPostDeviceInfo(this, true);

                    // Tab 3 is set before navigateTo so that the main screen opens on it.
                    MainActivity.currentTab = 3;
                    // For types other than 3, the new session id and phone from the extras are
                    // stored. A type 3 change keeps the existing ones and only shows a
                    // confirmation toast.
                    if (getIntent().getExtras().getInt("type") != 3 && getIntent().getExtras() != null) {
                        UserPrefs.setSessionId(this, getIntent().getExtras().getString("sessionId"));
                        UserPrefs.setUserPhone(this, getIntent().getExtras().getString("phone"));
                    }

                    if (getIntent().getExtras().getInt("type") == 3) {
                        ToastUtil.showToast(R.string.set_psd_hint);
                    }
                    navigateTo(MainActivity.class);
                    finish();
                } else {
                    ToastUtil.showToast(commonResult.getDesc());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.set_psw_ed:
                // Each field warns on focus loss only when it is non-empty and fails
                // CommonUtils.isValidPassword.
                if (!hasFocus && !getPassword().isEmpty() &&
                        !CommonUtils.isValidPassword(getPassword())) {
                    ToastUtil.showToast(R.string.set_psw_hint);
                }
                break;

            case R.id.set_psw_ed_again:
                if (!hasFocus && !getConfirmPassword().isEmpty() &&
                        !CommonUtils.isValidPassword(getConfirmPassword())) {
                    ToastUtil.showToast(R.string.set_psw_hint);
                }
            default:
                break;
        }
    }


    /**
     * Compares the trimmed values, so a trailing space in one field does not cause a mismatch.
     */
    private boolean passwordsMatch() {
        return getPassword().equals(getConfirmPassword());
    }

    String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    String getConfirmPassword() {
        return confirmEdit.getText().toString().trim();
    }

    private void confirmExit() {
        // When not logged in, leaving shows a confirm dialog whose confirm action is a
        // FinishClickListener; a logged-in user just leaves.
        if (!AppContext.loggedIn) {
            DialogUtil.showConfirmDefault(this, getResources().getString(R.string.register_out_title), getResources().getString(R.string.register_out_hint), new FinishClickListener(this));
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // For type 2 the back key is consumed and nothing happens, so the user must submit or
            // use the left_view button. Other types get the same exit check as that button.
            if (getIntent().getExtras().getInt("type") == 2) {
                return true;
            }
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
