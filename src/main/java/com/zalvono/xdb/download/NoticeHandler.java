/*
 * Applies a DownloadNotice's messages on the handler's thread. Code -1 cancels the notification
 * and shows the error as a toast. Code 1 carries the byte count in "size": once the count reaches
 * totalSize the file is opened and the notification removed; otherwise the bar and text are
 * refreshed. Other codes are ignored.
 */
package com.zalvono.xdb.download;

import android.os.Handler;
import android.os.Message;

import com.zalvono.xdb.R;
import com.zalvono.xdb.util.ToastUtil;

class NoticeHandler extends Handler {
    final DownloadNotice notice;
    NoticeHandler(DownloadNotice notice) {
        this.notice = notice;
    }
    @Override
    public void handleMessage(Message msg) {
        // 判断是否取消下载
        if (!Thread.currentThread().isInterrupted()) {
            int percent;
            switch (msg.what) {
                case -1: {
                    String error = msg.getData().getString("error");
                    notice.updater.cancelNotification();
                    ToastUtil.showToast(error);
                    break;
                }
                case 1: {
                    percent = msg.getData().getInt("size");
                    notice.progress = percent;
                    // Bytes over total times 100, truncated; for example, 150 of 400 gives 37.
                    percent = (int) (((float) notice.progress / notice.totalSize) * 100);
                    notice.progressText = percent + "%";
                    DownloadNotice.logMessage("process:" + notice.progressText);
                    // The progress > 0 test keeps a zero count from counting as finished.
                    if (notice.totalSize <= notice.progress && notice.progress > 0) {
                        notice.updater.openContent(notice.context, notice.downloader.getFilePath(), notice.notifyId);
                        notice.updater.cancelNotification();
                    } else {
                        // Scales percent to the bar's maximum of 300, so 37% becomes 111.
                        notice.remoteViews.setProgressBar(R.id.DownLoadPB, 300, percent * 3, false);
                        notice.remoteViews.setTextViewText(R.id.downloadnum, notice.progressText);
                        notice.updater.showCustomView(notice.remoteViews);
                    }
                    break;
                }
            }
        }
        super.handleMessage(msg);
    }
}
