/*
 * Serves two flows chosen by the "type" extra: 1 is registration, which shows the referral and
 * agreement areas, and any other value is password recovery, which hides them. The user requests
 * an SMS code as task 0, which starts a 60-second countdown on the code button, and then submits
 * phone and code as task 1 (register) or task 2 (recover). A "0" reply opens SetPassWordActivity
 * with the session id, phone and type. A "-21" reply returns the phone to the caller as RESULT_OK
 * and closes the screen. Text watchers, focus checks and the agreement checkbox govern the next
 * button.
 */
package com.zalvono.xdb.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.RegisterResult;
import com.zalvono.xdb.setting.AgreementActivity;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.SystemUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.util.VerifyCodeTimer;
import com.zalvono.xdb.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册｜忘记密码窗口
 */
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private EditText phoneEdit;
    private EditText verifyEdit;
    private EditText recommendPhoneEdit;
    private TextView nextButton;
    private TextView verifyButton;
    private ImageView recommendButton;
    private LinearLayout serviceLayout;
    private LinearLayout recommendPhoneLayout;
    private RelativeLayout recommendSelectLayout;
    /**
     * Counts down 60000 ms in 1000 ms steps on the code button, which is 60 ticks. It is started
     * only after a successful send and is cancelled in onDestroy.
     */
    private VerifyCodeTimer countDownTimer;  //计时器

    CheckBox agreeBox;

    /**
     * Referral panel state. When true, the referral phone is validated on submit and sent as
     * relationshipMobile, even if empty.
     */
    private boolean recommendOpen = true;//默认打开

    /**
     * Flow selector read from the extras in initViews: 1 registers and any other value recovers
     * the password. It is also forwarded to SetPassWordActivity.
     */
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.register_layout);
        initViews();
        initData();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        verifyEdit = (EditText) findViewById(R.id.register_ver);
        nextButton = (TextView) findViewById(R.id.register_next);
        verifyButton = (TextView) findViewById(R.id.register_ver_btn);
        agreeBox = (CheckBox) findViewById(R.id.register_checkBox);
        serviceLayout = (LinearLayout) findViewById(R.id.register_service_ll);
        recommendButton = (ImageView) findViewById(R.id.register_recommend_btn);
        recommendPhoneLayout = (LinearLayout) findViewById(R.id.register_recommend_phone_layout);
        recommendSelectLayout = (RelativeLayout) findViewById(R.id.register_recommend_select_layout);
        recommendPhoneEdit = (EditText) findViewById(R.id.register_recommend_phone);
        findViewById(R.id.register_service).setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        agreeBox.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        verifyEdit.setOnFocusChangeListener(this);
        addTextWatchers();
        // Must be read before the visibility switch below; the extras bundle has to be present.
        type = getIntent().getExtras().getInt("type");
        if (type == 1) {
            recommendSelectLayout.setVisibility(View.VISIBLE);
            serviceLayout.setVisibility(View.VISIBLE);
        } else {
            // Recovery hides the referral phone panel, its toggle row and the agreement link,
            // since none of them is used on that path.
            recommendPhoneLayout.setVisibility(View.GONE);
            recommendSelectLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        setTitle(R.string.register_title);
        // Next starts disabled until the watchers or the checkbox see valid input.
        setNextEnabled(false);
        countDownTimer = new VerifyCodeTimer(60000L, 1000L, verifyButton);
        // Prefills the phone saved by an earlier login or password set.
        if (!UserPrefs.getUserPhone(this).isEmpty()) {
            phoneEdit.setText(UserPrefs.getUserPhone(this));
        }
    }

    private void addTextWatchers() {
        phoneEdit.addTextChangedListener(new RegisterPhoneWatcher(this));
        verifyEdit.addTextChangedListener(new RegisterCodeWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.register_ver_btn:
                // A code is requested only for a valid phone and not on a rapid repeat tap.
                // Registration uses the version2 endpoint and recovery uses the original one; both
                // go out as task 0.
                if (isPhoneValid() && !SystemUtil.isFastClick()) {
                    if (type != 1) {
                        sendVerifyCode();
                    } else {
                        sendVerifyCodeVersion2();
                    }
                }
                break;
            case R.id.register_recommend_btn:
                // Toggles the referral panel. The flag also decides whether the referral number is
                // checked and sent on submit.
                if (recommendOpen) {
                    recommendPhoneLayout.setVisibility(View.GONE);
                    recommendButton.setBackgroundResource(R.drawable.btn_close_image);
                    recommendOpen = false;
                } else {
                    recommendPhoneLayout.setVisibility(View.VISIBLE);
                    recommendButton.setBackgroundResource(R.drawable.btn_open_image);
                    recommendOpen = true;
                }
                break;

            case R.id.register_next:
                if (!SystemUtil.isFastClick()) {
                    if (type == 1) {
                        // The referral phone is optional: empty or a closed panel passes, but a
                        // non-empty value in the open panel must be a valid phone.
                        if(recommendOpen && !recommendPhoneEdit.getText().toString().isEmpty() && !CommonUtils.isPhoneNumber(recommendPhoneEdit.getText().toString())){
                            ToastUtil.showToast(R.string.phone_error);
                        }else{
                            register();
                        }
                    } else {
                        forgetPassword();
                    }

                }
                break;
            case R.id.register_service:
                navigateTo(AgreementActivity.class);
                break;

            default:
                break;
        }
    }

    private void sendVerifyCode() {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", getPhone());
        request(0, "account/send_verify_code.do", data, CommonResult.class, false);
    }

    private void sendVerifyCodeVersion2() {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", getPhone());
        request(0, "account/send_verify_code_version2.do", data, CommonResult.class, false);
    }

    private void register() {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", getPhone());
        data.put("verifyCode", getVerifyCode());
        data.put("channel", CommonUtils.getChannelName(this));
        // With the panel open, the trimmed referral number is sent even when it is empty; with the
        // panel closed, the key is left out.
        if (recommendOpen) {
            data.put("relationshipMobile", recommendPhoneEdit.getText().toString().trim());
        }
        request(1, "account/do_register.do", data, RegisterResult.class, false);
    }

    private void forgetPassword() {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", getPhone());
        data.put("verifyCode", getVerifyCode());
        data.put("channel", CommonUtils.getChannelName(this));
        // Task 2 is handled together with task 1 in onDataReceived, because both replies are
        // RegisterResult.
        request(2, "account/forget_password.do", data, RegisterResult.class, false);
    }

    @Override
    protected void onDataReceived(int task, Object result) {
        switch (task) {
            case 1:
            case 2:
                // Example: a register reply with code "0" opens SetPassWordActivity with
                // sessionId, phone and type 1. This screen then finishes, so back does not return
                // to it.
                RegisterResult registerResult = (RegisterResult) result;
                if (registerResult.getCode().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sessionId", registerResult.getData().getSessionId());
                    bundle.putString("phone", getPhone());
                    bundle.putInt("type", type);
                    navigateTo(SetPassWordActivity.class, bundle);
                    finish();
                } else if (registerResult.getCode().equals("-21")) {
                    returnWithPhone(registerResult.getDesc());
                } else {
                    ToastUtil.showToast(registerResult.getDesc());
                }
                break;

            case 0: {
                CommonResult commonResult = (CommonResult) result;
                if (commonResult.getCode().equals("0")) {
                    ToastUtil.showToast(R.string.send_success);
                    // The countdown starts only on a "0" reply, so a failed send does not start
                    // it.
                    countDownTimer.start();
                } else if (commonResult.getCode().equals("-21")) {
                    returnWithPhone(commonResult.getDesc());
                } else {
                    ToastUtil.showToast(commonResult.getDesc());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ends this screen with RESULT_OK and the trimmed phone under "phone". LoginActivity reads it
     * only for its registration request, code 1, and fills it into its phone field.
     */
    private void returnWithPhone(String message) {
        ToastUtil.showToast(message);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("phone", getPhone());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.register_phone:
                if (!hasFocus && !getPhone().isEmpty() && !CommonUtils.isPhoneNumber(getPhone())) {
                    ToastUtil.showToast(R.string.phone_error);
                }
                break;

            case R.id.register_ver:
                // A non-empty code that is not exactly 6 characters gets a warning when focus
                // leaves; an empty field gets none.
                if (!hasFocus && !getVerifyCode().isEmpty() && getVerifyCode().length() != 6) {
                    ToastUtil.showToast(R.string.ver_error);
                }
                break;
            default:
                break;
        }
    }

    boolean isPhoneValid() {
        return !getPhone().isEmpty() && CommonUtils.isPhoneNumber(getPhone());
    }

    /**
     * A code counts as valid at exactly 6 characters after trimming; there is no digit check.
     */
    boolean isVerifyCodeValid() {
        return !getVerifyCode().isEmpty() && getVerifyCode().length() == 6;
    }

    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private String getVerifyCode() {
        return verifyEdit.getText().toString().trim();
    }

    void setNextEnabled(boolean isEnabled) {
        ViewUtil.setSignButtonEnabled(nextButton, isEnabled);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking the box re-checks both fields directly. Next is enabled only when the box is
        // checked, the trimmed code is 6 characters and the phone is valid; unticking always
        // disables it.
        if (isChecked && verifyEdit.getText().toString().trim().length() == 6 && CommonUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops ticking on the button of a destroyed screen.
        countDownTimer.cancel();
    }
}
