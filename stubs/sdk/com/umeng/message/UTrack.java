/*
 * Stand-in for the Umeng push SDK's message tracker, which can't be had here: clicks on push
 * messages are recorded locally (by message id) and sent nowhere.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
	private static UTrack instance;
	public final List<String> clicked = new ArrayList<String>();

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(a_2 msg) {
		clicked.add(msg.msg_id);
	}
}
