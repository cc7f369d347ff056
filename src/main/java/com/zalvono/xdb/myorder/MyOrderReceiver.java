/*
 * Asks the held fragment to reload its current data, but only when the broadcast's "_personl_view"
 * extra equals "_item_isshow_view" and the int extra under that same key is 2.
 */
package com.zalvono.xdb.myorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyOrderReceiver extends BroadcastReceiver {

    final MyOrderFragment fragment;

    MyOrderReceiver(MyOrderFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getExtras().getString("_personl_view").equals("_item_isshow_view") &&
                intent.getExtras().getInt("_item_isshow_view") == 2){
            fragment.reloadCurrent();
        }
    }
}
