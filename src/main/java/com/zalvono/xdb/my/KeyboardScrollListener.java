/*
 * Scrolls rootView up by a fixed offset while more than 100 pixels of the window lie below its
 * visible display frame, and back to the top otherwise. onGlobalLayout repeats this check on each
 * layout pass of the tree the listener is registered with, so the scroll follows the visible frame
 * as it changes.
 */
package com.zalvono.xdb.my;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.util.LogUtil;

public class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final BaseActivity<?> activity;
    final View rootView;
    final View targetView;

    public KeyboardScrollListener(BaseActivity<?> activity, View rootView, View targetView)
    {
        this.activity = activity;
        this.rootView = rootView;
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout()
    {
        // 取可见区域
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);

        // This is the full root height minus the bottom edge of the visible frame. With a 1920
        // pixel root and a frame ending at 1200, 720 pixels are hidden and the branch below
        // scrolls.
        int rootInvisibleHeight = rootView.getRootView().getHeight()
                - visibleFrame.bottom;

        LogUtil.logInfo(activity.tag, "rootInvisibleHeight------>" + rootInvisibleHeight);
        if (rootInvisibleHeight > 100)// 键盘弹起
        {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            int srollHeight = (location[1] + targetView.getHeight())
                    - visibleFrame.bottom;

            LogUtil.logInfo(activity.tag, "srollHeight------>" + srollHeight);
            rootView.scrollTo(0, 84 * 2);// 固定滚动距离
        }
        else
        {
            rootView.scrollTo(0, 0);
        }
    }
}
