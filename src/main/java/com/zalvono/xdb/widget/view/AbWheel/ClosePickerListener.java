/*
 * Cancel handler bound to the amount picker: dismisses the dialog without touching the result text
 * or product.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;

import com.zalvono.xdb.util.DialogUtil;

/**
 * 金额选择取消监听器。
 */
final class ClosePickerListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        DialogUtil.dismiss();
    }
}
