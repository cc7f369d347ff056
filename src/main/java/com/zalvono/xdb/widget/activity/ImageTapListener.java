/*
 * Closes the image viewer: a tap anywhere on the photo finishes the host ImageShowerActivity, and
 * the tap coordinates are ignored.
 */
package com.zalvono.xdb.widget.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片点击关闭监听
 */
class ImageTapListener implements PhotoViewAttacher.OnViewTapListener {

	final ImageShowerActivity host;

	ImageTapListener(ImageShowerActivity host) {
		this.host = host;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		host.finish();
	}
}
