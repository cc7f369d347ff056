/* Stand-in for the Umeng analytics SDK, which can't be had here: page and session events are counted locally and sent nowhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static int events;

	public static void onPageStart(String page) {
		events++;
	}

	public static void onPageEnd(String page) {
		events++;
	}

	public static void onResume(Context context) {
		events++;
	}

	public static void onPause(Context context) {
		events++;
	}
}
