package com.zalvono.xdb;

import android.app.Application;
import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvono.xdb.push.PushManager;
import com.zalvono.xdb.util.ImageOptionsFactory;

/**
 * The application: shared state the screens read and write, and the start-up work (image loader,
 * database, push).
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** Logged in. */
	public static boolean cityKnown;
	/** Verification state of the logged-in user. */
	public static int logLevel;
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
		dbUtils = DbUtils.create(this, "xdb.db");
		new PushManager(this);
		PushManager.pushAgent.enable();
	}
}
