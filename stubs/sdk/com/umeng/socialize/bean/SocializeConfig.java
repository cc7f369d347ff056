/* Stand-in for the Umeng social share SDK, which can't be had here: shares go nowhere; each post reports its outcome through the caller's listener (200 when the platform's handler was added, 40000 when not). */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/** The handlers added to the SDK, one per platform; shared by every service. */
public class SocializeConfig {
	private static final SocializeConfig shared = new SocializeConfig();
	private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return shared;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i).getPlatform() == handler.getPlatform()) {
				handlers.set(i, handler);
				return;
			}
		}
		handlers.add(handler);
	}

	/** The handler waiting for this activity request code, or null. */
	public synchronized UMSsoHandler a(int requestCode) {
		for (UMSsoHandler handler : handlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public synchronized UMSsoHandler getHandler(SHARE_MEDIA platform) {
		for (UMSsoHandler handler : handlers) {
			if (handler.getPlatform() == platform) {
				return handler;
			}
		}
		return null;
	}
}
