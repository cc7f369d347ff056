/*
 * Re-evaluates the register screen's next button after each edit of the code field. The code is
 * checked here; the activity is asked for the phone and agreement state.
 */
package com.zalvono.xdb.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Handles verify code input changes for the register screen.
 */
class RegisterCodeWatcher implements TextWatcher {

    final RegisterActivity activity;

    RegisterCodeWatcher(RegisterActivity activity) {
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
        // This mirrors RegisterPhoneWatcher: a 6 character code, a valid phone and, when
        // registering, the ticked agreement.
        if (editable.toString().trim().length() == 6 && activity.isPhoneValid()
                && (activity.type != 1 || activity.agreeBox.isChecked())) {
            activity.setNextEnabled(true);
        } else {
            // Any failing condition turns next off, so deleting one character of a full code
            // disables it again.
            activity.setNextEnabled(false);
        }
    }
}
