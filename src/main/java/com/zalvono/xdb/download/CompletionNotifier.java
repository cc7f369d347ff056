/*
 * Runnable posted on the batch handler that delivers one completion (URL and saved file path) to
 * the owner's listener on the main looper, after the message that queued it.
 */
package com.zalvono.xdb.download;

class CompletionNotifier implements Runnable {
    final BatchHandler handler;
    final String url;
    final String filePath;
    CompletionNotifier(BatchHandler handler, String url, String filePath) {
        this.handler = handler;
        this.url = url;
        this.filePath = filePath;
    }
    @Override
    public void run() {
        handler.owner.listener.onComplete(this.url, this.filePath);
    }
}
