/*
 * Background body for DownloadNotice: connects with a single thread, stores the content length in
 * the notice for the percent math, attaches a progress listener and downloads. Any failure posts
 * an error message (what -1) to the notice's handler, which cancels the notification and shows a
 * toast.
 */
package com.zalvono.xdb.download;

import android.os.Message;

class NoticeDownloadTask implements Runnable {
    final DownloadNotice notice;
    NoticeDownloadTask(DownloadNotice notice) {
        this.notice = notice;
    }
    @Override
    public void run() {
        try {
            notice.downloader.connect(notice.url, 1);
            // totalSize must be set before download starts, because the handler divides by it.
            notice.totalSize = notice.downloader.getContentLength();
            notice.downloader.setProgressListener(new NoticeProgressListener(this));
            notice.downloader.download();
        }
        catch(Exception e) {
            Message msg = new Message();
            msg.what = -1;
            msg.getData().putString("error", "下载失败");
            notice.progressHandler.sendMessage(msg);
        }
    }
}
