/*
 * Starts the app's shared services once per process and keeps the static state the screens share.
 * onCreate records the instance first, so getAppContext works in the later steps. It then sets up
 * the image loader, opens the database, fills the city table on the first run, and starts push
 * last. The static fields are plain mutable flags that any screen may read or change.
 */
package com.zalvono.xdb;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvono.xdb.bean.CitySortModel;
import com.zalvono.xdb.push.PushManager;
import com.zalvono.xdb.util.ImageOptionsFactory;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.PinyinHelper;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: shared state the screens read and write, and the start-up work (image loader,
 * database, push).
 */
public class AppContext extends Application {

	/**
	 * Null until onCreate runs, so getAppContext returns null before that.
	 */
	private static AppContext instance;

	/** Logged in. */
	public static boolean loggedIn;
	/** Verification state of the logged-in user. */
	public static int verifyStatus;
	/** Ask the server for a newer version on the next resume of the main screen. */
	public static boolean needCheckUpdate = true;
	/** Push device token, handed back by the push registration. */
	public static String deviceToken = "";
	public static DbUtils dbUtils;

	public static Context getAppContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(ImageOptionsFactory.getDisplayOptions(true)).build());
		// Opened before the seeding below, which reads and writes through it.
		dbUtils = DbUtils.create(this, "xdb.db");
		// The city picker reads the city table: fill it once from the shipped list, every city in
		// the A-Z list (type 0) and the hot ones again as hot cities (type 1).
		try {
			// Seeding runs only while the table has no row, so a filled table is never filled
			// again. Any exception before saveAll leaves the table empty and is only logged, so
			// the next start tries again and start-up still reaches push.
			if (dbUtils.findFirst(Selector.from(CitySortModel.class)) == null) {
				List<CitySortModel> cities = new ArrayList<CitySortModel>();
				for (JsonElement e : new JsonParser().parse(new InputStreamReader(getAssets().open("cities.json"), "UTF-8")).getAsJsonArray()) {
					JsonObject city = e.getAsJsonObject();
					// A hot city runs this loop twice, type 0 then 1, giving two rows; any other
					// city runs it once. A fresh model is parsed for each row, so the two rows are
					// separate objects.
					for (int type = 0; type <= (city.get("hot").getAsBoolean() ? 1 : 0); type++) {
						CitySortModel model = new Gson().fromJson(city, CitySortModel.class);
						String letter = PinyinHelper.getInstance().getPinyin(model.getZone_name()).substring(0, 1).toUpperCase();
						// Uppercased first pinyin character; anything outside A-Z, such as a
						// digit, goes under "#".
						model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
						model.setType(type);
						cities.add(model);
					}
				}
				dbUtils.saveAll(cities);
			}
		} catch (Exception e) {
			LogUtil.logError("AppContext", "city table: " + e);
		}
		new PushManager(this);
		PushManager.pushAgent.enable();
	}
}
