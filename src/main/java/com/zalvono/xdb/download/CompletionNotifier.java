package com.zalvono.xdb.download;

class CompletionNotifier implements Runnable {
    final BatchHandler handler;
    final String url;
    final String fileName;
    CompletionNotifier(BatchHandler handler, String url, String fileName) {
        this.handler = handler;
        this.url = url;
        this.fileName = fileName;
    }
    @Override
    public void run() {
        handler.owner.listener.onComplete(this.url, this.fileName);
    }
}
