/*
 * Plain stand-in for the Meiqia customer-service SDK's chat intent builder, under the shrunk names
 * SettingActivity calls: new u(context).a(clientInfo).a() gives an Intent that carries the client
 * info as extras and names the chat screen, which the stand-in ChatActivity answers.
 */
package com.meiqia.meiqiasdk.e;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class u {
	public static final String ACTION_CHAT = "com.meiqia.meiqiasdk.action.CHAT";

	private final Context context;
	private final HashMap<String, String> clientInfo = new HashMap<String, String>();

	public u(Context context) {
		this.context = context;
	}

	/** Sets the client info shown to the service agent. */
	public u a(HashMap<String, String> info) {
		clientInfo.putAll(info);
		return this;
	}

	/** Builds the chat intent. */
	public Intent a() {
		Intent intent = new Intent(ACTION_CHAT);
		intent.setPackage(context.getPackageName());
		for (Map.Entry<String, String> e : clientInfo.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		return intent;
	}
}
