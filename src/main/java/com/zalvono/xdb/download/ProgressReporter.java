/*
 * Turns a FileDownloader's byte-count callback into message code 2 for the batch handler, carrying
 * the URL in obj, bytes so far in arg1 and the total length in arg2. configure must run before the
 * first callback, because url and totalSize are read from fields.
 */
package com.zalvono.xdb.download;

import android.os.Message;

class ProgressReporter implements ChunkProgressListener {
    final BatchDownloadTask owner;
    private int totalSize;
    private String url;
    ProgressReporter(BatchDownloadTask owner) {
        this.owner = owner;
    }
    @Override
    public void onChunkProgress(int offset) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = offset;
        msg.arg2 = this.totalSize;
        msg.obj = this.url;
        owner.owner.handler.sendMessage(msg);
    }
    /**
     * Returns this, so creating, configuring and assigning the listener fit in one expression.
     */
    public ChunkProgressListener configure(String url, int totalSize) {
        this.url = url;
        this.totalSize = totalSize;
        return this;
    }
}
