/*
 * Every message, whatever its what or arguments, only moves BannerImg's pager to currentIndex, so
 * that index must be set before the message is sent.
 */
package com.zalvono.xdb.widget.view;

import android.os.Handler;
import android.os.Message;

/**
 * Moves the pager to currentIndex on each auto-scroll tick.
 */
class BannerHandler extends Handler {

	final BannerImg bannerImg;

	BannerHandler(BannerImg bannerImg) {
		this.bannerImg = bannerImg;
	}

	@Override
	public void handleMessage(Message msg) {
		bannerImg.viewPager.setCurrentItem(bannerImg.currentIndex);
	}
}
