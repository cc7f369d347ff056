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
        Message msg1 = new Message();
        msg1.what = 2;
        msg1.arg1 = offset;
        msg1.arg2 = this.totalSize;
        msg1.obj = this.url;
        owner.owner.handler.sendMessage(msg1);
    }
    public ChunkProgressListener configure(String url, int totalSize) {
        this.url = url;
        this.totalSize = totalSize;
        return this;
    }
}
