package com.zalvono.xdb.login;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalvono.xdb.util.LogUtil;

/**
 * Scrolls the login form up while the soft keyboard covers the lower part of the window.
 */
class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginActivity activity;
    final View rootView;
    final View targetView;

    KeyboardScrollListener(LoginActivity activity, View rootView, View targetView) {
        this.activity = activity;
        this.rootView = rootView;
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout() {
        // 取可见区域
        Rect re = new Rect();
        rootView.getWindowVisibleDisplayFrame(re);
        int rootInvisibleHeight = rootView.getRootView().getHeight() - re.bottom;
        LogUtil.logInfo(activity.tag, "rootInvisibleHeight------>" + rootInvisibleHeight);
        if (rootInvisibleHeight > 100) {// 键盘弹起
            rootView.scrollTo(0, 84 * 2);// 固定滚动距离
        } else {
            rootView.scrollTo(0, 0);
        }
    }
}
