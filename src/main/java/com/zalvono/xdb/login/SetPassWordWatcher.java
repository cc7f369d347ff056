/*
 * Re-evaluates submit on the set password screen after each edit of the main password field.
 */
package com.zalvono.xdb.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvono.xdb.util.CommonUtils;

/**
 * Handles password input changes for the set password screen.
 */
class SetPassWordWatcher implements TextWatcher {

    final SetPassWordActivity activity;

    SetPassWordWatcher(SetPassWordActivity activity) {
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

    /**
     * passwordVisible short-circuits the confirmation check, so while it is true a valid password
     * alone enables submit.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Submit needs a valid password and, while the password is hidden, a valid confirmation.
        if (CommonUtils.isValidPassword(editable.toString().trim())
                && (activity.passwordVisible || CommonUtils.isValidPassword(activity.getConfirmPassword()))) {
            activity.setSubmitEnabled(true);
        } else {
            // An invalid password turns submit off, whatever the confirmation holds.
            activity.setSubmitEnabled(false);
        }
    }
}
