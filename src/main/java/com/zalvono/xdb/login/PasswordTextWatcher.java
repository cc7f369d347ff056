/*
 * Re-evaluates the login button after every edit of the password field. The trimmed new text must
 * pass CommonUtils.isValidPassword and the activity must report a valid phone; otherwise the
 * button is disabled. Checking the other field here keeps the button correct whichever field the
 * user edits last.
 */
package com.zalvono.xdb.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvono.xdb.util.CommonUtils;

/**
 * Handles password input changes for the login screen.
 */
class PasswordTextWatcher implements TextWatcher {

    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity) {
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
        if (CommonUtils.isValidPassword(editable.toString().trim()) && activity.isPhoneValid()) {
            activity.setLoginEnabled(true);
        } else {
            activity.setLoginEnabled(false);
        }
    }
}
