/*
 * Receives push messages from the push SDK's base service, logs the JSON body, reports it through
 * UTrack's click tracking, and posts it as a system notification. showNotification parses the same
 * JSON into NotifyMessageDto, picks a target screen from the custom type and url, and builds a
 * custom-layout notification that opens that screen when tapped. The static notifyId cycles from 0
 * to 4 across calls, so a sixth notification reuses the first one's slot.
 */
package com.zalvono.xdb.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.NotifyMessageDto;
import com.zalvono.xdb.util.DateUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ViewRefreshBroadcaster;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.PointListActivity;
import com.zalvono.xdb.setting.MessageListActivity;
import com.zalvono.xdb.webview.WebViewActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;

public class UmPushIntentService extends UmengBaseIntentService {

    private static final String TAG = UmPushIntentService.class.getName();

    /**
     * Serves as both the notification id and the PendingIntent request code; the wrap at the end
     * of showNotification keeps it in 0..4, so after 4 the next message uses 0.
     */
    private static int notifyId = 0;

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        // Malformed JSON or any other failure is caught and logged, and no notification is shown
        // for that message.
        try {
            String message = intent.getStringExtra("body");
            LogUtil.logInfo("message------>", message);
            com.umeng.message.a.a_2 msg = new com.umeng.message.a.a_2(new JSONObject(message));
            UTrack.getInstance(context).trackMsgClick(msg);

            LogUtil.logInfo(TAG, "message=" + message);
            LogUtil.logInfo(TAG, "custom=" + msg.u);
            LogUtil.logInfo(TAG, "title=" + msg.n);
            LogUtil.logInfo(TAG, "text=" + msg.o);

            // Passes the raw string, which showNotification parses again with Gson.
            showNotification(context, message);

        } catch (Exception e) {
            com.umeng.b.a.a_2.e(TAG, e.getMessage());
        }
    }

    /**
     * @description:notification 推送消息，notification页面
     * @param message
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(Context context, String message) {
        NotifyMessageDto notifyMsg = new Gson().fromJson(message, NotifyMessageDto.class);
        Intent intent = null;
        // isNotify marks a launch from a notification; WebViewActivity, for one, opens
        // MainActivity on exit when it is set.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNotify", true);
        NotifyMessageDto.Custom custom = notifyMsg.getBody().getCustom();
        // The type picks the screen and the url carries its argument or a status: e.g. type
        // "order" with url "123" opens OrderDetailActivity with catchListId "123", refund compares
        // the url to RSTATUS_SUCCESS, and unknown types open MainActivity.
        switch (custom.getType()) {
            case "system":
                bundle.putInt("type", 2);
                intent = new Intent(context, MessageListActivity.class);
                break;
            case "order":
                bundle.putString("catchListId", custom.getUrl());
                intent = new Intent(context, OrderDetailActivity.class);
                break;
            case "refund":
                if (custom.getUrl().equals("RSTATUS_SUCCESS")) {
                    bundle.putInt("switchTab", 0);
                    bundle.putInt("type", 1);
                    intent = new Intent(context, PointListActivity.class);
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
                break;
            case "event":
                bundle.putString("url", custom.getUrl());
                intent = new Intent(context, WebViewActivity.class);
                break;
            case "check":
                if (custom.getUrl().equals("STATUS_SUCCESS")) {
                    bundle.putInt("switchTab", 0);
                    intent = new Intent(context, MainActivity.class);
                } else {
                    intent = new Intent(context, AuthInfoActivity.class);
                }
                break;
            default:
                intent = new Intent(context, MainActivity.class);
                break;
        }

        intent.putExtras(bundle);
        // If the target is already in the task, the activities above it are cleared and that
        // instance gets the intent instead of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_big);
        remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
        remoteViews.setTextViewText(R.id.notification_content, notifyMsg.getBody().getText());
        remoteViews.setTextViewText(R.id.notification_time, DateUtil.getCurrentTime());
        long when = System.currentTimeMillis();
        Notification n = new Notification(R.drawable.ic_launcher, context.getResources().getString(R.string.app_name), when);
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.contentView = remoteViews;
        n.defaults = Notification.DEFAULT_VIBRATE;
        // Each slot's request code gives it its own PendingIntent, so a later message in a
        // different slot does not overwrite this one's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentIntent = pendingIntent;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notifyId, n);

        ViewRefreshBroadcaster.sendRefreshView(context, 4);
        // NotifyID 在 0 到 4 之间循环,每次+1
        if (notifyId == 4) {
            notifyId = 0;
        } else {
            notifyId++;
        }

    }
}
