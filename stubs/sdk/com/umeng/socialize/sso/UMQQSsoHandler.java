/* Stand-in for the Umeng social share SDK, which can't be had here: shares go nowhere; each post reports its outcome through the caller's listener (200 when the platform's handler was added, 40000 when not). */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
	String title;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		// Unlike Umeng's handler, activity, appId and appKey are dropped.
		super(SHARE_MEDIA.QQ, 32971);
	}

	/** Sets the title of the shared link. */
	public void b(String title) {
		this.title = title;
	}
}
