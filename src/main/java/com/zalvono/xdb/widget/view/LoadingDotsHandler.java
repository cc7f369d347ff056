/*
 * Drives the animated dot suffix of a LoadingDialog. Each message advances a counter that cycles
 * 1, 2, 3, writes that many dots into the dialog's point text, and schedules the next tick 300 ms
 * later while the dialog is showing. When the dialog is no longer showing, the counter resets and
 * no further tick is queued.
 */
package com.zalvono.xdb.widget.view;

import android.os.Handler;
import android.os.Message;

class LoadingDotsHandler extends Handler {

    final LoadingDialog dialog;
    /**
     * Dots written on the last tick; 0 means the loop is idle.
     */
    private int dotCount = 0;

    LoadingDotsHandler( final LoadingDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == LoadingDialog.MSG_UPDATE_DOTS) {
            StringBuilder builder = new StringBuilder();
            // 最多显示 3 个点，之后从 1 个重新开始
            if (dotCount >= LoadingDialog.MAX_DOTS) {
                dotCount = 0;
            }
            ++dotCount;
            for (int curCount = 0; curCount < dotCount; ++curCount) {
                builder.append(LoadingDialog.DOT_CHAR);
            }
            dialog.pointText.setText(builder.toString());
            if (dialog.isShowing()) {
                // Re-posts through the dialog's own handler field, which is this instance, so only
                // one chain of ticks runs per dialog.
                dialog.dotsHandler.sendEmptyMessageDelayed(LoadingDialog.MSG_UPDATE_DOTS, LoadingDialog.DOT_INTERVAL_MS);
            } else {
                // The reset makes the next show start again from a single dot.
                dotCount = 0;
            }
        }
    }
}
