/*
 * Reaches straight into RechargeActivity's eventButton. The failed and cancelled callbacks keep
 * SimpleImageLoadingListener's empty handling, so on those the button keeps whatever visibility it
 * had.
 */
package com.zalvono.xdb.my;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the event button once its picture has loaded.
 */
class EventButtonImageListener extends SimpleImageLoadingListener {
	final RechargeActivity activity;

	EventButtonImageListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.eventButton.setVisibility(View.VISIBLE);
	}
}
