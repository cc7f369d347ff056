/*
 * Re-evaluates submit on the set password screen after each edit of the confirmation field.
 */
package com.zalvono.xdb.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvono.xdb.util.CommonUtils;

/**
 * Handles confirm password input changes for the set password screen.
 */
class SetPassWordConfirmWatcher implements TextWatcher {

    final SetPassWordActivity activity;

    SetPassWordConfirmWatcher(SetPassWordActivity activity) {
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
     * Only the validity of each field is tested here, not that the two are equal.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // This mirrors SetPassWordWatcher, so either field can turn submit on.
        if (CommonUtils.isValidPassword(editable.toString().trim())
                && CommonUtils.isValidPassword(activity.getPassword())) {
            activity.setSubmitEnabled(true);
        } else {
            // If either field fails, submit turns off.
            activity.setSubmitEnabled(false);
        }
    }
}
