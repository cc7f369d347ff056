/*
 * Holds one batch of URLs, a listener and a main-looper handler, and start() passes them to a
 * BatchDownloadTask on a new thread. The task reads urls, context and handler directly, and the
 * handler calls listener, so setListener must run before start.
 */
package com.zalvono.xdb.download;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class BatchDownloader {
    private final static int STATE_FAILED = -1;		// 失败
    private final static int STATE_IDLE = 0;
    private final static int STATE_PROGRESS = 1;
    private final static int STATE_FINISHED = 2;
    private final static String TAG = "DownLoadManager";
    final Context context;
    DownloadListener listener;
    Handler handler;
    List<String> urls = new ArrayList<String>();
    private String downloadDir;
    public BatchDownloader(Context context, List<String> urls) {
        this.context = context;
        // Copies the caller's entries into its own list, so later changes to that list do not
        // alter the batch.
        this.urls.addAll(urls);
        // Builds a FileDownloader here only to read its save directory.
        FileDownloader downloader = new FileDownloader(context);
        downloadDir = downloader.getSaveDirPath();
        handler = new BatchHandler(this, context.getMainLooper());
    }
    public String getDownloadDir() {
        return downloadDir;
    }
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
    public void start() {
        Thread thread = new Thread(new BatchDownloadTask(this));
        thread.start();
    }
}
