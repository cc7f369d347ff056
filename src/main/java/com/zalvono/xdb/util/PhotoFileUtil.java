package com.zalvono.xdb.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PhotoFileUtil {
    public static final String BASE_DIR = "/sdcard/xdb/";
    public static final String HEAD_IMAGE_NAME = "/headImage.png";
    public static final String WORK_VERIFICATION_NAME = "/work_verification.png";
    public static final String  ID_CARD_FRONT_NAME="/idCardFront.png";
    public static final String  ID_CARD_BACK_NAME="/idCardBack.png";
    private static final String TAG = "PhotoFileUtil";

    /**
     * 获取图片的存储路径
     *
     * @return
     */
    public static String getPhotoDir(Context context) {
        // Uses the external cache directory when available, else BASE_DIR plus photo, creating it
        // if absent. Returns null when storage is not mounted, and paths built from that null
        // begin with the text null.
        String path = null;
        if (isSdcardMounted()) {

            if (context.getExternalCacheDir() != null) {
                LogUtil.logInfo(TAG, context.getExternalCacheDir().toString());
                path = context.getExternalCacheDir().toString();
            } else {
                path = BASE_DIR + "photo";
                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                LogUtil.logInfo(TAG, BASE_DIR + "photo");
            }
        }
        return path;
    }

    /**
     * 判断SD卡是否存在
     *
     * @return
     */
    public static boolean isSdcardMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取身份证正面图片在sd卡上的存储路径
     *
     * @return
     */
    public static File getIdCardFrontFile(Context context) {
        return new File(getPhotoDir(context) + ID_CARD_FRONT_NAME);
    }

    /**
     * 获取身份证反面图片在sd卡上的存储路径
     *
     * @return
     */
    public static File getIdCardBackFile(Context context) {
        return new File(getPhotoDir(context) + ID_CARD_BACK_NAME);
    }

    /**
     * 获取身份证正面图片在sd卡上的存储路径
     *
     * @return
     */
    public static String getIdCardFrontUrl(Context context) {
        // getPhotoDir runs twice here, once for the log line and once for the result, so its
        // directory check and any mkdirs also run twice.
        LogUtil.logInfo("FileUtil", "file://" + getPhotoDir(context) + ID_CARD_FRONT_NAME);
        return "file://" + getPhotoDir(context) + ID_CARD_FRONT_NAME;
    }

    /**
     * 获取身份证反面图片在sd卡上的存储路径
     *
     * @return
     */
    public static String getIdCardBackUrl(Context context) {
        LogUtil.logInfo("FileUtil", "file://" + getPhotoDir(context) + ID_CARD_BACK_NAME);
        return "file://" + getPhotoDir(context) + ID_CARD_BACK_NAME;
    }

    /**
     * 判断身份证图片是否存在
     *
     * @return
     */
    public static boolean hasIdCardFront(Context context) {
        return getIdCardFrontFile(context).exists();
    }

    public static boolean hasIdCardBack(Context context) {
        return getIdCardBackFile(context).exists();
    }

    public static boolean hasIdCard(Context context) {
        // True when either side exists; requiring both needs the two single checks.
        return getIdCardFrontFile(context).exists() || getIdCardBackFile(context).exists();
    }

    /**
     * 获取个人头像图片在sd卡上的存储路径
     *
     * @return
     */
    public static File getHeadImageFile(Context context) {
        return new File(getPhotoDir(context) + HEAD_IMAGE_NAME);
    }

    /**
     * 获取个人认证图片在sd卡上的存储路径
     *
     * @return
     */
    public static File getWorkVerificationFile(Context context) {
        return new File(getPhotoDir(context) + WORK_VERIFICATION_NAME);
    }

    /**
     * 获取个人头像图片在sd卡上的存储路径
     *
     * @return
     */
    public static String getHeadImageUrl(Context context) {
        return "file://" + getPhotoDir(context) + HEAD_IMAGE_NAME;
    }

    /**
     * 获取个人认证图片在sd卡上的存储路径
     *
     * @return
     */
    public static String getWorkVerificationUrl(Context context) {
        return "file://" + getPhotoDir(context) + WORK_VERIFICATION_NAME;
    }

    /**
     * 判断头像图片是否存在
     *
     * @return
     */
    public static boolean hasHeadImage(Context context) {
        return getHeadImageFile(context).exists();
    }

    /**
     * 判断个人认证图片是否存在
     *
     * @return
     */
    public static boolean hasWorkVerification(Context context) {
        return getWorkVerificationFile(context).exists();
    }
    /**
     * With isWorking true, all four images are removed; otherwise only the two ID card sides go,
     * and the head and work verification images stay. Each delete is guarded by an exists check,
     * and its result is not checked.
     */
    public static void deleteImages(Context context, boolean isWorking) {
        if (isWorking) {
            if (hasWorkVerification(context)) {
                getWorkVerificationFile(context).delete();
            }

            if (hasHeadImage(context)) {
                getHeadImageFile(context).delete();
            }
                    if (hasIdCardBack(context)) {
                        getIdCardBackFile(context).delete();
                    }
                    if (hasIdCardFront(context)) {
                        getIdCardFrontFile(context).delete();
                    }
        }else {
            if (hasIdCardBack(context)) {
                getIdCardBackFile(context).delete();
            }
            if (hasIdCardFront(context)) {
                getIdCardFrontFile(context).delete();
            }
        }
    }

    public static void deleteHeadImage(Context context) {
        if(hasHeadImage(context)) {
            getHeadImageFile(context).delete();
        }
    }

    /**
     * Does the same as deleteHeadImage.
     */
    public static void clearHeadImage(Context context) {
        if (hasHeadImage(context)) {
            getHeadImageFile(context).delete();
        }
    }

    /**
     * 获取缓存目录
     *
     * @param context 上下文环境
     * @return 缓存目录
     */
    public static String getCacheDirPath(Context context) {
        // compareTo returning 0 means the state string equals MEDIA_MOUNTED, the same test as
        // isSdcardMounted.
        if (Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0) {
            File dir = context.getExternalCacheDir();  //获取跟目录
            if (dir != null) {
                return dir.getPath();
            }
        }
        // Reached when storage is not mounted or there is no external cache directory.
        return context.getCacheDir().getPath();
    }
}
