/*
 * Downloads one file under a given save name while showing a custom notification with an icon, the
 * name, a progress bar and a percent text. start shows the view and launches NoticeDownloadTask on
 * a new thread. NoticeHandler receives progress and errors, updates the notification and opens the
 * file when the download ends. The fields are package-visible because the task and the handler
 * read and write them.
 */
package com.zalvono.xdb.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.zalvono.xdb.R;

public class DownloadNotice {
    private final static String TAG = "DownLoadNotice";
	private final String fileName;
    final String url;
	final DownloadNotifier updater;
	final RemoteViews remoteViews;
    final int notifyId;
	final Context context;
	final FileDownloader downloader;
	int totalSize;
    int progress = 0;
	String progressText;
    /**
     * Built without a looper argument, so it binds to the looper of the thread that constructs the
     * notice, which must have one.
     */
    final Handler progressHandler = new NoticeHandler(this);
	public DownloadNotice(Context context, String downName, String url, String savePath, int notifyId) {
        downloader = new FileDownloader(context);
		fileName = downName;
		progress = 0;
		totalSize = 0;
		progressText = "0%";
		this.url = url;
		this.context = context;
        this.notifyId = notifyId;

        // 自定义 视图 （更新）
        logMessage(context.getPackageName());
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download);
        remoteViews.setImageViewResource(R.id.DownLoadImage, R.drawable.ic_launcher);//设置见面显示的图片
        // The bar's maximum is 300, which is why NoticeHandler scales percent by 3.
        remoteViews.setProgressBar(R.id.DownLoadPB, 300, progress, false);// 设置显示的进度条
        remoteViews.setTextViewText(R.id.DownLoadName, fileName);
        remoteViews.setTextViewText(R.id.downloadnum, progressText);// 显示文字
        updater = new DownloadNotifier(context, downName);
        // savePath becomes the file name inside the downloader's save directory, replacing the
        // name taken from the URL.
        downloader.setFileName(savePath);
    }
    public RemoteViews getRemoteViews() {
        return remoteViews;
    }
    public void start() {
        updater.showCustomView(remoteViews);
        Thread thread = new Thread(new NoticeDownloadTask(this));
        thread.start();
    }
    static void logMessage(String msg) {
        Log.i(TAG, msg);
    }
}
