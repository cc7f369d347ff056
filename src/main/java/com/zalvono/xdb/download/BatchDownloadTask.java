/*
 * Runs one batch on a worker thread in two passes. The first pass connects every URL in order and
 * posts a start message (what 1) and a zero progress for each. The second pass downloads the
 * connected files one at a time and posts either a completion (what 0, with url and file) or an
 * error (what -1). All messages go to the owner's handler, which delivers them on the main looper.
 */
package com.zalvono.xdb.download;

import android.os.Message;

import java.util.ArrayList;

class BatchDownloadTask implements Runnable {
    final BatchDownloader owner;
    BatchDownloadTask(BatchDownloader owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        // Holds only the downloaders whose connect succeeded, so the second pass never sees an
        // unconnected one.
        ArrayList<FileDownloader> downloaders = new ArrayList<FileDownloader>();
        for(String url : owner.urls) {
            try {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = url;
                owner.handler.sendMessage(msg);
                FileDownloader downloader = new FileDownloader(owner.context);
                // Uses one chunk per file; connect throws on a non-200 response or an unknown
                // length, which sends the URL to the catch below.
                downloader.connect(url, 1);
                // Gives the listener the URL and the total length so each progress message (what
                // 2) can name its file and total.
                ChunkProgressListener listener = new ProgressReporter(this).configure(url, downloader.getContentLength());
                // Posts 0 of total at once, so listeners see progress before any bytes arrive.
                listener.onChunkProgress(0);
                downloader.setProgressListener(listener);
                downloaders.add(downloader);
            }
            catch(Exception e) {
                Message msg = new Message();
                msg.what = -1;
                msg.getData().putString("error", "下载失败");
                msg.getData().putString("url", url);
                owner.handler.sendMessage(msg);
            }
        }
        for(FileDownloader downloader : downloaders) {
            try {
                downloader.download();
            }
            catch (Exception e) {
                Message msg = new Message();
                msg.what = -1;
                msg.getData().putString("error", "下载失败");
                msg.getData().putString("url", downloader.getSourceUrl());
                owner.handler.sendMessage(msg);
                // Skips the success message, so each failed file is reported exactly once.
                continue;
            }
            Message msg = new Message();
            msg.what = 0;
            msg.getData().putString("url", downloader.getSourceUrl());
            msg.getData().putString("file", downloader.getFilePath());
            owner.handler.sendMessage(msg);
        }
    }
}
