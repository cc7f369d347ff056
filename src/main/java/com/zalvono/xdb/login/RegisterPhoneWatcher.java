/*
 * Re-evaluates the register screen's next button after each edit of the phone field.
 * RegisterCodeWatcher checks the same three conditions from the code side.
 */
package com.zalvono.xdb.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvono.xdb.util.CommonUtils;

/**
 * Handles phone number input changes for the register screen.
 */
class RegisterPhoneWatcher implements TextWatcher {

    /**
     * Read for type, agreeBox and the code check.
     */
    final RegisterActivity activity;

    RegisterPhoneWatcher(RegisterActivity activity) {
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
        // Next is enabled only when this phone and the activity's code are valid and, when
        // registering, the agreement is ticked.
        if (CommonUtils.isPhoneNumber(editable.toString().trim()) && activity.isVerifyCodeValid()
                && (activity.type != 1 || activity.agreeBox.isChecked())) {
            activity.setNextEnabled(true);
        } else {
            // Otherwise next is off; when type is not 1, the agreement box is not consulted at
            // all.
            activity.setNextEnabled(false);
        }
    }
}
