/*
 * Turns chunk progress into a handler message for the owning task's notice.
 */
package com.zalvono.xdb.download;

import android.os.Message;

class NoticeProgressListener implements ChunkProgressListener {
    final NoticeDownloadTask owner;
    NoticeProgressListener(NoticeDownloadTask owner) {
        this.owner = owner;
    }
    @Override
    public void onChunkProgress(int downloaded) {
        Message msg = new Message();
        // what 1 carries the count under "size"; the handler's thread applies it, not the download
        // thread.
        msg.what = 1;
        msg.getData().putInt("size", downloaded);
        owner.notice.progressHandler.sendMessage(msg);
    }
}
