/*
 * Cancel handler for the city picker: dismisses the dialog through DialogUtil without changing
 * etResult.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;

import com.zalvono.xdb.util.DialogUtil;

/**
 * 城市选择取消监听器。
 */
final class CityCancelListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        DialogUtil.dismiss();
    }
}
