/*
 * Writes the decoded bitmap into IdImageActivity's backImage when loading completes, not into the
 * view handed to the callback; failure and cancellation keep SimpleImageLoadingListener's empty
 * handling.
 */
package com.zalvono.xdb.my;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the ID card back loaded from the server in its image view.
 */
class IdBackLoadCallback extends SimpleImageLoadingListener {
	final IdImageActivity activity;

	IdBackLoadCallback(IdImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.backImage.setImageBitmap(loadedImage);
	}
}
