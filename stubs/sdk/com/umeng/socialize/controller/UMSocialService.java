/* Stand-in for the Umeng social share SDK, which can't be had here: shares go nowhere; each post reports its outcome through the caller's listener (200 when the platform's handler was added, 40000 when not). */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final String descriptor;
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	/** Sets the image shared with the text. */
	public void a(UMImage image) {
		this.shareMedia = image;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Same as getConfig(). */
	public SocializeConfig c() {
		return getConfig();
	}

	/**
	 * Nothing leaves the device. The listener hears onStart at once and onComplete on the main
	 * thread: 200 when a handler for the platform was added and there is text or an image, 40000
	 * otherwise.
	 */
	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		final boolean ready = getConfig().getHandler(platform) != null && (shareContent != null || shareMedia != null);
		final SocializeEntity entity = new SocializeEntity(descriptor, shareContent, platform);
		if (listener == null) {
			return;
		}
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ready ? 200 : 40000, entity);
			}
		});
	}
}
