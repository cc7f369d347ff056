/*
 * Adds one hidden view to the window's decor view, as tall as the platform status bar. Because it
 * is added last, it is drawn over the content. The setters then only show the view or change its
 * background.
 */
package com.zalvono.xdb.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a coloured view behind a translucent status bar, so the bar takes the screen's colour.
 */
public class SystemBarTintManager {
	private final View statusBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		statusBarView = new View(activity);
		int height = 0;
		// The height comes from the framework's status_bar_height dimension; without it the height
		// stays 0 and the view takes no room.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			height = activity.getResources().getDimensionPixelSize(resourceId);
		}
		statusBarView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// Stays hidden until setStatusBarTintEnabled(true), so creating the manager changes
		// nothing on screen.
		statusBarView.setVisibility(View.GONE);
		decor.addView(statusBarView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** The navigation bar is left as the platform draws it. */
	public void setNavigationBarTintEnabled(boolean enabled) {
	}

	public void setStatusBarTintResource(int res) {
		statusBarView.setBackgroundResource(res);
	}

	public void setStatusBarTintColor(int color) {
		statusBarView.setBackgroundColor(color);
	}
}
