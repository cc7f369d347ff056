/*
 * Closes the latest DialogUtil.showView dialog and saves nothing, so the text view and product
 * keep their earlier values.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;

import com.zalvono.xdb.util.DialogUtil;

/**
 * 服务费选择取消监听器。
 */
final class RepayCancelListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        DialogUtil.dismiss();
    }
}
