/*
 * Writes into ImageShowerActivity's imageView and mAttacher fields directly, not into the view
 * handed to the callback.
 */
package com.zalvono.xdb.widget.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts the loaded picture into the viewer's image view and has the attacher fit it. A picture from
 * the memory cache comes before the attacher is made, which fits it itself.
 */
class ImageLoadListener extends SimpleImageLoadingListener {
	final ImageShowerActivity host;

	ImageLoadListener(ImageShowerActivity host) {
		this.host = host;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		host.imageView.setImageBitmap(loadedImage);
		// Without this check, a load that completes during setup, before mAttacher exists, would
		// throw.
		if (host.mAttacher != null) {
			host.mAttacher.update();
		}
	}
}
