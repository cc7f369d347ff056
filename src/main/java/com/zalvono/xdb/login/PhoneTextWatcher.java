/*
 * Re-evaluates the login button after every edit of the phone field. The trimmed new text must
 * pass CommonUtils.isPhoneNumber and the activity must report a valid password; otherwise the
 * button is disabled. Asking for the other field keeps the state right whichever field changes
 * last.
 */
package com.zalvono.xdb.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvono.xdb.util.CommonUtils;

/**
 * Handles phone number input changes for the login screen.
 */
class PhoneTextWatcher implements TextWatcher {

    final LoginActivity activity;

    PhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not used
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not used
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (CommonUtils.isPhoneNumber(editable.toString().trim()) && activity.isPasswordValid()) {
            activity.setLoginEnabled(true);
        } else {
            activity.setLoginEnabled(false);
        }
    }
}
