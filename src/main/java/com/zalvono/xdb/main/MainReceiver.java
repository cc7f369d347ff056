/*
 * Broadcast receiver for the main screen. It handles only intents whose "_personl_view" extra
 * equals "_item_isshow_view", and the int under "_item_isshow_view" picks the action.
 */
package com.zalvono.xdb.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvono.xdb.R;

class MainReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getExtras().getString("_personl_view").equals("_item_isshow_view")) {
            return;
        }
        // Values other than 1, 3 and 4 are ignored.
        switch (intent.getExtras().getInt("_item_isshow_view")) {
            case 1:
                // 城市已保存：与城市选择返回相同
                if (intent.getExtras().getString("city") != null) {
                    // Request code 3 with RESULT_OK, passing this intent on, so the same code that
                    // handles a picker result handles this city; without a city extra nothing
                    // happens.
                    activity.onActivityResult(3, Activity.RESULT_OK, intent);
                }
                break;
            case 3:
                // 退出登录
                activity.rightView.setImageResource(R.drawable.message_icon);
                break;
            case 4:
                // 收到推送消息
                activity.rightView.setImageResource(R.drawable.message_hint_icon);
                break;
        }
    }
}
