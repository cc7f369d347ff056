/*
 * Sends a refresh_view_ broadcast with category CATEGORY_EMBED carrying an int flag and a value
 * string. sendRefreshView is the form without a city, with an empty value.
 */
package com.zalvono.xdb.util;

import android.content.Context;
import android.content.Intent;

public class ViewRefreshBroadcaster {

	public static void sendRefreshViewWithCity(Context context, int flag,
			String value, String city, String cityId) {

		Intent intent = new Intent();
		intent.setAction("refresh_view_");
		intent.addCategory(Intent.CATEGORY_EMBED);
		// This extra holds the name of the key, _item_isshow_view, under which the int flag is put
		// on the next line.
		intent.putExtra("_personl_view", "_item_isshow_view");
		intent.putExtra( "_item_isshow_view", flag);
		intent.putExtra("value", value);
		// city must be non-null. An empty value sends no city or cityId extras.
		if(!city.isEmpty()){
			intent.putExtra("city", city);
			intent.putExtra("cityId", cityId);
		}
		context.sendBroadcast(intent);
	}
	
	public static void sendRefreshView(Context context, int flag) {
		Intent intent = new Intent();
		intent.setAction("refresh_view_");
		intent.addCategory(Intent.CATEGORY_EMBED);
		intent.putExtra("_personl_view", "_item_isshow_view");
		intent.putExtra("_item_isshow_view", flag);
		intent.putExtra("value", "");
		context.sendBroadcast(intent);

	}
}
