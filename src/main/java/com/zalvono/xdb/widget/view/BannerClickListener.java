/*
 * Routes a tap on a banner image to BannerImg's listener, passing the Integer index held in the
 * tapped view's tag; taps do nothing while that listener is null.
 */
package com.zalvono.xdb.widget.view;

import android.view.View;

/**
 * A tap on a banner image tells the listener the image's index, held in its tag.
 */
class BannerClickListener implements View.OnClickListener {

	final BannerImg bannerImg;

	BannerClickListener(BannerImg bannerImg) {
		this.bannerImg = bannerImg;
	}

	@Override
	public void onClick(View view) {
		if (bannerImg.listener != null) {
			bannerImg.listener.onItemClick((Integer) view.getTag());
		}
	}
}
