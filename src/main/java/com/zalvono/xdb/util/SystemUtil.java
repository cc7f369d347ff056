/*
 * Static helpers for network state, memory sizing, click debouncing, starting an update download,
 * and converting screen density. isFastClick keeps one static timestamp shared by every caller in
 * the process. The other methods read system services or resources on each call.
 * getMemoryCacheSize uses the application context from AppContext, while getScreenMetrics needs an
 * Activity.
 */
package com.zalvono.xdb.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.download.DownloadNotice;

/**
 * 系统方法工具类
 */
public class SystemUtil {
    // check whether mobile network is survival.
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    // Returns true at the first connected network that is Wi-Fi or mobile. Any
                    // connected mobile network counts, whatever its extra info. Other connected
                    // types, or a null manager or array, end in false.
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (infos[i].getType() == ConnectivityManager.TYPE_WIFI) {
                            return true;
                        } else if (infos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                            String extraInfo = infos[i].getExtraInfo();
                            if ("cmwap".equalsIgnoreCase(extraInfo)
                                    || "cmwap:gsm".equalsIgnoreCase(extraInfo)) {
                                return true;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the size of the memory cache.
     */
    public static int getMemoryCacheSize() {

        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            final ActivityManager am = ((ActivityManager) AppContext.getAppContext()
                    .getSystemService(Context.ACTIVITY_SERVICE));
            final int memClass = am.getMemoryClass();
            // getMemoryClass is in megabytes and is divided by 4 before scaling to bytes, so 64
            // gives 16 MB, which is 16777216 bytes. Integer division makes 190 give 47 MB. Below
            // ECLAIR the size is a fixed 2 MB.
            memoryCacheSize = memClass / 4 * 1024 * 1024;
        } else {
            memoryCacheSize = 1024 * 1024 * 2;
        }

        return memoryCacheSize;
    }

    /**
     * 处理快速点击
     */
    private static long lastClickTime;

    /**
     * A click within 1000 ms of the last accepted click returns true and leaves lastClickTime
     * unchanged, so the window counts from the accepted click. The first call compares against 0
     * and returns false. One timestamp serves every button in the app.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 后台自动下載
     *
     */
    public static void downloadUpdate(Context context, String fileUrl,
            boolean isBackgroup) {
        // Nothing starts unless external storage is mounted. isBackgroup only picks the title and
        // toast text; both paths start DownloadNotice with the same URL.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                if (isBackgroup) {
                    DownloadNotice downloadNotice = new DownloadNotice(context, "升級",
                            fileUrl, null, 0);
                    downloadNotice.start();
                    ToastUtil.showToast("后台下载新版本");
                } else {
                    DownloadNotice downloadNotice = new DownloadNotice(context, "开始下载应用宝",
                            fileUrl, null, 0);
                    downloadNotice.start();
                    ToastUtil.showToast("正在下载应用宝。。。");
                }
            } catch (Exception e) {
                // Any exception while starting is only logged, and the user sees no toast for it.
                Log.v("BootReceiver", "Down Load error");
            }
        } else {
            ToastUtil.showToast("没有SD卡！");
        }
    }

    /*
     * 获取屏幕的参数信息
     */
    public static DisplayMetrics getScreenMetrics(Context context){
        // context must be an Activity, or the cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int dp2px(Context context,int dp) {
        // applyDimension multiplies by the display density, and the cast truncates: 10 dp at
        // density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
