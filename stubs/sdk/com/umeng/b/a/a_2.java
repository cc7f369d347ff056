/* Stand-in for the Umeng SDK's logger, under the shrunk name its callers use: writes to the Android log. */
package com.umeng.b.a;

import android.util.Log;

public class a_2 {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
