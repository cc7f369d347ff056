/*
 * Every call builds a fresh DisplayImageOptions. isSquare picks the plain displayer; otherwise the
 * rounded one is used with a corner radius of 20.
 */
package com.zalvono.xdb.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Display options for ImageLoader: cached in memory and on disk; a non-square image is drawn with
 * rounded corners.
 */
public class ImageOptionsFactory {

	public static DisplayImageOptions getDisplayOptions(boolean isSquare) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(isSquare ? new SimpleBitmapDisplayer() : new RoundedBitmapDisplayer(20))
				.build();
	}
}
