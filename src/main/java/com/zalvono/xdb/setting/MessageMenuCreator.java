/*
 * Builds the one-item swipe menu for order message rows: a delete item with a fixed background
 * color and the message_del icon, 90 dp wide as converted by the activity's dpToPx.
 * MessageListActivity attaches it only in order mode and treats any click on the menu as a delete.
 */
package com.zalvono.xdb.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.zalvono.xdb.R;
import com.zalvono.xdb.widget.view.swipemenulistview.SwipeMenu;
import com.zalvono.xdb.widget.view.swipemenulistview.SwipeMenuCreator;
import com.zalvono.xdb.widget.view.swipemenulistview.SwipeMenuItem;

class MessageMenuCreator implements SwipeMenuCreator {

    final MessageListActivity activity;

    MessageMenuCreator(MessageListActivity activity){
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem delItem = new SwipeMenuItem(activity.getApplicationContext());
        delItem.setBackground(new ColorDrawable(Color.rgb(0xF9,	0x3F, 0x25)));
        delItem.setWidth(activity.dpToPx(90));
        delItem.setIcon(R.drawable.message_del);
        menu.addMenuItem(delItem);
    }
}
