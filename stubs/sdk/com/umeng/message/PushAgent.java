/*
 * Stand-in for the Umeng push SDK's PushAgent, which can't be had here: enable() registers this
 * device with a generated device token and hands it back through the registered callback; no push
 * server is reached.
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private IUmengRegisterCallback registerCallback;
	private IUmengUnregisterCallback unregisterCallback;
	private String deviceToken;
	private boolean debugMode;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		unregisterCallback = callback;
	}

	public void enable() {
		if (deviceToken == null) {
			deviceToken = UUID.randomUUID().toString().replace("-", "");
		}
		if (registerCallback != null) {
			// Called at once on the caller's thread, whereas Umeng calls it later on its own
			// thread once registration ends.
			registerCallback.onRegistered(deviceToken);
		}
	}

	public void disable() {
		if (unregisterCallback != null) {
			unregisterCallback.onUnregistered(deviceToken);
		}
	}
}
