/* Stand-in for the Umeng social share SDK, which can't be had here: shares go nowhere; each post reports its outcome through the caller's listener (200 when the platform's handler was added, 40000 when not). */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat session handler, or moments handler once setToCircle(true) is called. */
public class UMWXHandler extends UMSsoHandler {
	private String title;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		// Unlike Umeng's handler, context, appId and appSecret are dropped.
		super(SHARE_MEDIA.WEIXIN, 32973);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
