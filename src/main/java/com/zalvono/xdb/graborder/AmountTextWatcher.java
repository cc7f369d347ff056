/*
 * Watches the amount field of the loan feedback screen and keeps submit in step with it.
 */
package com.zalvono.xdb.graborder;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvono.xdb.util.CommonUtils;

/**
 * Clears a lone "0" and enables submit once an amount is entered.
 */
class AmountTextWatcher implements TextWatcher {

    final LoanStateFeedBack activity;

    AmountTextWatcher(LoanStateFeedBack activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, before afterTextChanged below reads the field.
        CommonUtils.clearZeroInput(s, activity.amountEdit);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads amountEdit rather than s, trimmed, so input of only spaces leaves submit off.
        activity.setSubmitEnabled(activity.amountEdit.getText().toString().trim().length() > 0);
    }
}
