/*
 * Cancel handler bound to the term picker: dismisses the dialog without touching the result text
 * or product.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;

import com.zalvono.xdb.util.DialogUtil;

/**
 * 期限选择取消监听器。
 */
final class TermCancelListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        DialogUtil.dismiss();
    }
}
