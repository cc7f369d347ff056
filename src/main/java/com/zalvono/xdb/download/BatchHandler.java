/*
 * Receives the batch task's messages on the main looper and turns each code into a call on the
 * owner's listener: -1 is an error, 0 a completion, 1 a start and 2 progress. A completion first
 * gets a progress call and then an onComplete. The onComplete is posted as a separate runnable, so
 * it runs after the current message has finished.
 */
package com.zalvono.xdb.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BatchHandler extends Handler {
    final BatchDownloader owner;
    BatchHandler(BatchDownloader batch, Looper mainLooper) {
        super(mainLooper);
        owner = batch;
    }
    @Override
    public void handleMessage(Message msg) {
        if (!Thread.currentThread().isInterrupted()) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case -1: {
                    String url = bundle.getString("url");
                    String error = bundle.getString("error");
                    // owner.listener must be set before the batch starts, or this call fails.
                    owner.listener.onError(url, error);
                    break;
                }
                case 0: {
                    String url = bundle.getString("url");
                    String file = bundle.getString("file");
                    String fileName = (String)msg.obj;
                    // Sends a nominal 0-of-1 progress call before the completion is queued.
                    owner.listener.onProgress(fileName, 0, 1);
                    CompletionNotifier notifier = new CompletionNotifier(this, url, file);
                    post(notifier);
                    break;
                }
                case 1: {
                    String url = (String)msg.obj;
                    owner.listener.onStart(url);
                    break;
                }
                case 2: {
                    String url = (String)msg.obj;
                    // arg1 is the running byte count and arg2 is the content length that
                    // ProgressReporter.configure set.
                    owner.listener.onProgress(url, msg.arg1, msg.arg2);
                    break;
                }
            }
        }
        super.handleMessage(msg);
    }
}
