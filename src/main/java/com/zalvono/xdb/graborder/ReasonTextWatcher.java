/*
 * Watches the reason field of the loan feedback screen.
 */
package com.zalvono.xdb.graborder;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables submit once a reason is entered.
 */
class ReasonTextWatcher implements TextWatcher {

    final LoanStateFeedBack activity;

    ReasonTextWatcher(LoanStateFeedBack activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so a reason of only spaces keeps submit off, and deleting all the text turns it
        // off again.
        activity.setSubmitEnabled(s.toString().trim().length() > 0);
    }
}
