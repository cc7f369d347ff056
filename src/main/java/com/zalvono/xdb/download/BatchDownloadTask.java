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
        ArrayList<FileDownloader> downloaders = new ArrayList<FileDownloader>();
        for(String url : owner.urls) {
            try {
                Message msg1 = new Message();
                msg1.what = 1;
                msg1.obj = url;
                owner.handler.sendMessage(msg1);
                FileDownloader downloader = new FileDownloader(owner.context);
                downloader.connect(url, 1);
                ChunkProgressListener listener = new ProgressReporter(this).configure(url, downloader.getContentLength());
                listener.onChunkProgress(0);
                downloader.setProgressListener(listener);
                downloaders.add(downloader);
            }
            catch(Exception e) {
                Message msg1 = new Message();
                msg1.what = -1;
                msg1.getData().putString("error", "下载失败");
                msg1.getData().putString("url", url);
                owner.handler.sendMessage(msg1);
            }
        }
        for(FileDownloader downloader : downloaders) {
            try {
                downloader.download();
            }
            catch (Exception e) {
                Message msg1 = new Message();
                msg1.what = -1;
                msg1.getData().putString("error", "下载失败");
                msg1.getData().putString("url", downloader.getSourceUrl());
                owner.handler.sendMessage(msg1);
                continue;
            }
            Message msg1 = new Message();
            msg1.what = 0;
            msg1.getData().putString("url", downloader.getSourceUrl());
            msg1.getData().putString("file", downloader.getFilePath());
            owner.handler.sendMessage(msg1);
        }
    }
}
