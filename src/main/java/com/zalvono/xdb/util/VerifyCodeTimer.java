/*
 * Drives a resend countdown on a TextView. While counting, it disables the view and shows the
 * seconds left on a gray background. On finish, it restores the text, the normal selector and
 * clickability. CountDownTimer's start() must be called for any of this to run.
 */
package com.zalvono.xdb.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zalvono.xdb.R;

/**
 * 用于验证码倒计时
 */
public class VerifyCodeTimer extends CountDownTimer {

    private TextView button;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setBackgroundResource(R.drawable.common_btn_selector);
        button.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division truncates, so 59500 ms left shows 59'后重发.
        button.setText(millisUntilFinished / 1000 + "'后重发");
        button.setBackgroundResource(R.drawable.btn_gray_color_circle);
    }
}
