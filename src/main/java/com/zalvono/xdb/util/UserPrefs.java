/*
 * Stores small user settings in Android SharedPreferences spread over four files: _user_info,
 * _user_phone, user_city and work_address. Every getter and setter looks its file up by name on
 * each call and keeps it in one of three static fields, so those fields hold whichever file was
 * used last. Setters commit synchronously. Getters return an empty string or false for a missing
 * key, except isFirstOpen, which defaults to true. clearUserInfo relies on that shared state,
 * since it clears only what infoPrefs holds.
 */
package com.zalvono.xdb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserPrefs {
	public static final String USER_INFO_PREF = "_user_info"; // 模型信息的文件名
	public static final String USER_PHONE_PREF = "_user_phone"; // 模型电话的文件名
	public static final String SESSION_ID_KEY = "_session_id"; // 登陆的session id
	public static final String FIRST_OPEN_KEY = "_first_open"; // 第一次打开，并启动引导页
	public static final String VERSION_CODE_KEY = "_Version_Code"; // 版本号
	
	public static final String USER_CITY_PREF = "user_city"; //模型城市的位置
	public static final String WORK_ADDRESS_PREF = "work_address"; //打卡的详细地址

	public static final String POST_DEVICE_INFO_KEY = "is_post_deviceinfo"; // 是否已提交设备信息
	public static final String USER_NAME_KEY = "_user_name"; // 用户名
	public static final String SHOW_CALL_DIALOG_KEY = "is_show_call_dialog"; // 是否显示呼叫dialog
	public static final String SHOW_CALL_TIPS_KEY = "is_show_call_tips"; // 是否显示呼叫tips
	public static final String SHOW_CALL_TIPS_PHONE_KEY = "is_show_call_tips_phone"; // 电话
	public static final String USER_REFRESH_TIPS_KEY = "_user_refresh_tips"; // 是否显示刷新tips

	/**
	 * Holds either the _user_phone or the user_city file, depending on which method ran last.
	 */
	static SharedPreferences phonePrefs; //模型电话的SharedPreferences对象
	/**
	 * Always the _user_info file, but null until one of the dialog, user name or session id
	 * methods has run in this process.
	 */
	static SharedPreferences infoPrefs;//模型信息的SharedPreferences对象
	/**
	 * Holds either _user_info, set by the device info methods, or work_address, set by the address
	 * methods.
	 */
	static SharedPreferences addressPrefs;//模型地址的SharedPreferences对象
	/**
	 * 电话提示电话号码
	 * 
	 * @param context
	 *            context
	 * @param phone
	 *            电话
	 */
	public static void setShowCallTipsPhone(Context context, String phone) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		// commit writes on the calling thread and returns whether it succeeded; this setter and
		// every other one ignore that result.
		Editor editor = phonePrefs.edit();
		editor.putString(SHOW_CALL_TIPS_PHONE_KEY, phone);
		editor.commit();
	}

	/**
	 * 获取显示叫车Tips时值叫车的电话号码
	 * 
	 * @param context
	 *            context
	 * @return 电话号码
	 */
	public static String getShowCallTipsPhone(Context context) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		return phonePrefs.getString(SHOW_CALL_TIPS_PHONE_KEY, "");
	}

	/**
	 * 设置是否显示叫车Tips
	 * 
	 * @param context
	 *            context
	 * @param value
	 *            是或否
	 */
	public static void setShowCallTips(Context context, boolean value) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		Editor editor = phonePrefs.edit();
		editor.putBoolean(SHOW_CALL_TIPS_KEY, value);
		editor.commit();
	}

	/**
	 * 获取是否显示叫车Tips
	 * 
	 * @param context
	 *            context
	 * @return 是或否
	 */
	public static boolean isShowCallTips(Context context) {
		// Defaults to false, so tips stay hidden until setShowCallTips(true) has been stored.
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		return phonePrefs.getBoolean(SHOW_CALL_TIPS_KEY, false);
	}

	/**
	 * 设置是否显示叫车Dialog
	 * 
	 * @param context
	 *            context
	 * @param value
	 *            是或否
	 */
	public static void setShowCallDialog(Context context, boolean value) {
		infoPrefs = context.getSharedPreferences(USER_INFO_PREF,
				Context.MODE_PRIVATE);
		Editor editor = infoPrefs.edit();
		editor.putBoolean(SHOW_CALL_DIALOG_KEY, value);
		editor.commit();
	}

	/**
	 * 获取是否显示叫车Dialog
	 * 
	 * @param context
	 *            context
	 * @return 是或否
	 */
	public static boolean isShowCallDialog(Context context) {
		infoPrefs = context.getSharedPreferences(USER_INFO_PREF,
				Context.MODE_PRIVATE);
		return infoPrefs.getBoolean(SHOW_CALL_DIALOG_KEY, false);
	}

	/**
	 * 设置用户名
	 * 
	 * @param context
	 *            context
	 * @param name
	 *            用户名
	 */
	public static void setUserName(Context context, String name) {
		infoPrefs = context.getSharedPreferences(USER_INFO_PREF,
				Context.MODE_PRIVATE);
		Editor editor = infoPrefs.edit();
		editor.putString(USER_NAME_KEY, name);
		editor.commit();
	}

	/**
	 * 获取用户名
	 * 
	 * @param context
	 *            context
	 * @return 用户名
	 */
	public static String getUserName(Context context) {
		infoPrefs = context.getSharedPreferences(USER_INFO_PREF,
				Context.MODE_PRIVATE);
		return infoPrefs.getString(USER_NAME_KEY, "");
	}

	/**
	 * 设置是否提交了设备信息
	 * 
	 * @param context
	 *            context
	 * @param value
	 *            是或否
	 */
	public static void setPostDeviceInfo(Context context, boolean value) {
		// The flag lives in _user_info, the file clearUserInfo empties, so logging out resets it
		// when infoPrefs is set.
		addressPrefs = context.getSharedPreferences(USER_INFO_PREF,
				Context.MODE_PRIVATE);
		Editor editor = addressPrefs.edit();
		editor.putBoolean(POST_DEVICE_INFO_KEY, value);
		editor.commit();
	}

	/**
	 * 获取是否已提交设备信息
	 * 
	 * @param context
	 *            context
	 * @return 是或否
	 */
	public static boolean isPostDeviceInfo(Context context) {
		addressPrefs = context.getSharedPreferences(USER_INFO_PREF,
				Context.MODE_PRIVATE);
		return addressPrefs.getBoolean(POST_DEVICE_INFO_KEY, false);
	}

	/**
	 * 设置模型位置信息
	 * 
	 * @param context
	 *            context
	 * @param address
	 *            模型位置信息
	 */
	public static void setWorkAddress(Context context, String address) {
		addressPrefs = context.getSharedPreferences(WORK_ADDRESS_PREF,
				Context.MODE_PRIVATE);
		Editor editor = addressPrefs.edit();
		// The file name doubles as the key, so the address is stored under work_address inside the
		// work_address file.
		editor.putString(WORK_ADDRESS_PREF, address);
		editor.commit();
	}

	/**
	 * 获取模型位置信息
	 * 
	 * @param context
	 *            context
	 * @return 模型位置信息
	 */
	public static String getWorkAddress(Context context) {
		addressPrefs = context.getSharedPreferences(WORK_ADDRESS_PREF,
				Context.MODE_PRIVATE);
		return addressPrefs.getString(WORK_ADDRESS_PREF, "");
	}
	
	/**
	 * 设置工作城市位置信息
	 *
	 * @param context
	 *            context
	 * @param city
	 *            模型位置信息
	 */
	public static void setUserCity(Context context, String city) {
		phonePrefs = context.getSharedPreferences(USER_CITY_PREF,
				Context.MODE_PRIVATE);
		Editor editor = phonePrefs.edit();
		// The city goes into the user_city file under the key _user_phone. That is the same key
		// text getUserPhone reads, but in another file, so the two values stay apart.
		editor.putString(USER_PHONE_PREF, city);
		editor.commit();
	}
	
	/**
	 * 获取工作城市信息
	 *
	 * @param context
	 *            context
	 * @return 模型位置信息
	 */
	public static String getUserCity(Context context) {
		phonePrefs = context.getSharedPreferences(USER_CITY_PREF,
				Context.MODE_PRIVATE);
		return phonePrefs.getString(USER_PHONE_PREF, "");
	}
	
	
	public static void setUserPhone(Context context, String phone) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		Editor editor = phonePrefs.edit();
		// The phone is stored under _user_phone, the same text as its file name, and apart from
		// the call tips phone key.
		editor.putString(USER_PHONE_PREF, phone);
		editor.commit();
	}
	public static String getUserPhone(Context context) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		return phonePrefs.getString(USER_PHONE_PREF, "");
	}

	/**
	 * 设置用户别刷新过tips
	 * 
	 * @param context
	 *            context
	 * @param is
	 *            是或否
	 */
	public static void setUserRefreshTips(Context context, boolean is) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		Editor editor = phonePrefs.edit();
		editor.putBoolean(USER_REFRESH_TIPS_KEY, is);
		editor.commit();
	}

	/**
	 * 获取用户是否已刷新过tips
	 * 
	 * @param context
	 *            context
	 * @return 是或否
	 */
	public static boolean isUserRefreshTips(Context context) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		return phonePrefs.getBoolean(USER_REFRESH_TIPS_KEY, false);
	}

	/**
	 * 设置sessionid
	 * 
	 * @param context
	 *            context
	 * @param sessionId
	 *            sessionId
	 */
	public static void setSessionId(Context context, String sessionId) {
		infoPrefs = context.getSharedPreferences(USER_INFO_PREF,
				Context.MODE_PRIVATE);
		Editor editor = infoPrefs.edit();
		editor.putString(SESSION_ID_KEY, sessionId);
		editor.commit();
	}

	/**
	 * 获取sessionId
	 * 
	 * @param context
	 *            context
	 * @return sessionId
	 */
	public static String getSessionId(Context context) {
		infoPrefs = context.getSharedPreferences(USER_INFO_PREF,
				Context.MODE_PRIVATE);
		return infoPrefs.getString(SESSION_ID_KEY, "");
	}

	/**
	 * 设置首次打开或没有完全关闭过应用
	 * 
	 * @param context
	 *            context
	 * @param is
	 *            是否首次打开
	 */
	public static void setFirstOpen(Context context, boolean is) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		Editor editor = phonePrefs.edit();
		editor.putBoolean(FIRST_OPEN_KEY, is);
		editor.commit();
	}

	/**
	 * 获取是否首次打开或没有完全关闭过应用（默认是第一次打开，true）
	 * 
	 * @param context
	 *            context
	 * @return 是否首次打开
	 */
	public static boolean isFirstOpen(Context context) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first open until setFirstOpen(false) is
		// stored.
		return phonePrefs.getBoolean(FIRST_OPEN_KEY, true);
	}

	/**
	 * 打开应用首次提交版本号
	 * 
	 * @param context
	 *            context
	 */
	public static void setVersionCode(Context context, String version) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		Editor editor = phonePrefs.edit();
		editor.putString(VERSION_CODE_KEY, version);
		editor.commit();
	}

	/**
	 * 获取上次版本号
	 * 
	 * @param context
	 *            context
	 */
	public static String getVersionCode(Context context) {
		phonePrefs = context.getSharedPreferences(USER_PHONE_PREF,
				Context.MODE_PRIVATE);
		return phonePrefs.getString(VERSION_CODE_KEY, "");
	}

	/**
	 * 清空用户的信息(注销用户)
	 */
	public static void clearUserInfo() {
		// Does nothing unless an earlier call in this process set infoPrefs. It empties only
		// _user_info, which holds the user name, session id, dialog flag and device info flag.
		// Phone, city, address, tips, first-open and version values in the other files remain.
		if (infoPrefs != null) {
			Editor editor = infoPrefs.edit();
			editor.clear();
			editor.commit();
		}
	}

}
