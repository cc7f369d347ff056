/*
 * Post-share callback for SharePopupWindow. It toasts the platform name followed by a success or
 * failure suffix, then dismisses the popup in either case.
 */
package com.zalvono.xdb.widget.view;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePopupListener implements SocializeListeners.SnsPostListener {

    final SharePopupWindow popupWindow;

    SharePopupListener(final SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform,
                                int eCode, SocializeEntity entity) {
        // The suffix is appended to the platform's string form: for QQ and code 200 the toast
        // reads the platform name followed by the success text.
        String showText = platform.toString();
        // 200 表示分享成功
        if (eCode == 200) {
            showText += "分享成功";
        } else {
            showText += "分享失败";
        }
        Toast.makeText(popupWindow.activity, showText, Toast.LENGTH_SHORT).show();
        // The popup closes after each completion, success or failure.
        popupWindow.dismiss();
    }
}
