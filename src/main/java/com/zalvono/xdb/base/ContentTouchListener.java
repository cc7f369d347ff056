/*
 * On any touch of the activity's content area, makes that layout focusable and gives it focus. It
 * returns false, so the touch is not consumed.
 */
package com.zalvono.xdb.base;

import android.view.MotionEvent;
import android.view.View;

class ContentTouchListener implements View.OnTouchListener {
	final BaseActivity activity;

	ContentTouchListener(BaseActivity act) {
		activity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.contentLayout.setFocusable(true);
		activity.contentLayout.setFocusableInTouchMode(true);
		activity.contentLayout.requestFocus();
		return false;
	}
}
