/*
 * Posts, updates and cancels a single status-bar notification for a download, and opens what was
 * fetched in another app. A constructor builds the PendingIntent and a base Notification.
 * showCustomView or showNotification then posts it, and cancelNotification or openContent removes
 * it. Every notify and cancel call uses the id MODE_OTHER, so each new post replaces the one
 * before. openContent picks an Intent by mode, starts it, logs any failure and then clears the
 * notification. getMimeType is a standalone helper that maps a path to a MIME type by substring.
 */
package com.zalvono.xdb.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

public class DownloadNotifier {

    private final Context context;
    /**
     * Not final: showNotification may swap in a Builder-made instance, and later calls then act on
     * that object.
     */
    private Notification notification;

    private final NotificationManager notificationManager;
    private final PendingIntent pendingIntent;

    /**
     * These values select the branch in openContent. MODE_OTHER (4) is also the notification id
     * for every notify and cancel in this class.
     */
    public static final int MODE_APK = 0;
    public static final int MODE_SMS = 1;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_WEB = 3;
    public static final int MODE_OTHER = 4;

    private static final String TAG = "Notice";

    /**
     * Uses the application context, an empty Intent as the tap target and the sync icon.
     */
    public DownloadNotifier(Context context, String tickerText) {
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        this.notification = new Notification(android.R.drawable.stat_notify_sync, tickerText, System.currentTimeMillis());
    }

    /**
     * Unlike the other constructor, this keeps the caller's context as given, sends a tap to the
     * supplied intent and uses the email icon.
     */
    public DownloadNotifier(Context context, Intent intent, String tickerText) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        this.pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        this.notification = new Notification(android.R.drawable.sym_action_email, tickerText, System.currentTimeMillis());
    }
    /**
     * Set only by showNotification, on API levels above JELLY_BEAN; otherwise it stays null.
     */
    Notification.Builder builder;

    public void showCustomView(RemoteViews views) {
        // Ongoing keeps the user from swiping it away. Insistent repeats the alert until the user
        // responds or it is cancelled.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_INSISTENT;
        notification.contentView = views;
        notification.contentIntent = pendingIntent;
        this.notificationManager.notify(MODE_OTHER, notification);
    }

    public void showNotification(String title, String text) {
        // Above API 16 the Notification is rebuilt through a Builder that keeps the current icon.
        // Flags and the custom view from an earlier showCustomView are then lost. On older levels
        // the existing object is reused, so those survive.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            builder = new Notification.Builder(context).setSmallIcon(notification.icon);
            notification = builder.setContentIntent(pendingIntent).setContentTitle(title).setContentText(text).build();
        }
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        notification.defaults = Notification.DEFAULT_ALL;
        this.notificationManager.notify(MODE_OTHER, notification);
    }

    public void cancelNotification() {
        this.notificationManager.cancel(MODE_OTHER);
    }
    /**
     * Any exception from parsing or startActivity, such as no matching activity, is logged and
     * swallowed, so the cancel below still runs. An unknown mode starts nothing but still clears
     * the notification.
     */
    public void openContent(Context context, String url, int mode) {
        Intent intent = null;
        try {
            switch (mode) {
                case MODE_APK:
                    log("apk_mode:" + url);
                    Uri apkUri = Uri.parse("file://" + url);
                    intent = new Intent(Intent.ACTION_VIEW, apkUri);
                    intent.setData(apkUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Names the platform installer activity explicitly instead of letting the
                    // system choose a handler.
                    intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
                    context.startActivity(intent);
                    break;
                case MODE_SMS:
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Opens the messaging app by its content type; url is not used in this branch.
                    intent.setType("vnd.android-dir/mms-sms");
                    context.startActivity(intent);
                    break;
                case MODE_VIDEO:
                    log("video_mode:" + url);
                    //播放视频
                    Uri uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setDataAndType(uri, getMimeType(url));
                    context.startActivity(intent);
                    break;
                case MODE_WEB:
                    log("ie_mode:" + url);
                    //浏览器
                    Uri web_uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, web_uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            log("startActivity:" + e.getMessage());
        }
        // Notices posted here all use MODE_OTHER, whatever the mode.
        this.notificationManager.cancel(MODE_OTHER);
    }

    //根据文件地址判断MIME类型
    public static String getMimeType(String fileUrl) {
        String type = "";
        String end = fileUrl.toLowerCase();
        if (end.indexOf("txt") > 0) {
            type = "text/plain";
        } else if (end.indexOf("png") > 0) {
            type = "image/png";
        } else if (end.indexOf("jpg") > 0) {
            type = "image/jpg";
        } else if (end.indexOf("jpeg") > 0) {
            type = "image/jpeg";
        } else if (end.indexOf("gif") > 0) {
            type = "image/gif";
        } else if (end.indexOf("bmp") > 0) {
            type = "image/bmp";
        } else if (end.indexOf("mp3") > 0) {
            type = "audio/mp3";
        } else if (end.indexOf("mid") > 0) {
            type = "audio/mid";
        } else if (end.indexOf("wav") > 0) {
            type = "audio/wav";
        } else if (end.indexOf("mp4") > 0) {
            type = "video/mp4";
        } else if (end.indexOf("3gp") > 0) {
            type = "video/3gp";
        } else {
            type = "text/plain";
        }
        return type;
    }

    private static void log(String msg) {
        Log.v(TAG, msg);
    }
}
