/*
 * Static helpers used across the app, with no instance state apart from the cached channel name.
 * They read build data from the installed APK and package manager, check and format input (phone
 * length, password, money, XML characters), build styled text, read device identifiers and root
 * status, start dial and SMS intents, and decode a bitmap to a fixed size. Most methods call
 * straight through to Android services for the given Context. The two styled-text builders share
 * private append helpers, and the version getters share getPackageInfo.
 */
package com.zalvono.xdb.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.EditText;

import com.zalvono.xdb.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 公共方法使用类
 */
public class CommonUtils {

    /**
     * Cached result of getChannelName. It is null until the first call and afterwards holds either
     * the channel that was found or the fallback, so later calls skip the APK scan.
     */
    private static String channelName = null;

    /**
     * 获取当前应用的渠道信息
     * @param context
     * @return
     */
    public static String getChannelName(Context context) {
        if (channelName != null)
            return channelName;

        // sourceDir is the path of the installed APK, which is a zip archive, so ZipFile can list
        // its entries directly.
        ApplicationInfo appInfo = context.getApplicationInfo();
        String sourceDir = appInfo.sourceDir;

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();

            while (entries.hasMoreElements()) {

                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // This is a substring test, and the first matching entry wins. For an entry named
                // META-INF/channel_abc the channel becomes abc.
                if (entryName.contains("META-INF/channel_")) {
                    channelName = entryName.replace("META-INF/channel_", "");
                    break;
                }

            }
        } catch (IOException e) {
            // A read failure leaves channelName null, so the fallback below applies.
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This covers both no matching entry and an entry with nothing after the prefix. The
        // fallback is cached like a real channel.
        if (channelName == null || channelName.length() <= 0)
            channelName =  "xdb";
        return channelName;
    }
    /**
     * hasContacts, the only user in this file, needs only whether a row exists. These columns just
     * keep the query narrow.
     */
    private final static String[] contactProjection = {
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Phone.PHOTO_ID,
            Phone.CONTACT_ID
    };

    /**
     * 判断是否存在联系人信息
     * @param context
     * @return
     */
    public static boolean hasContacts(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(Phone.CONTENT_URI,
                contactProjection, null, null, null);
        // A null cursor counts as no contacts. Otherwise the result is true only if the first row
        // can be reached, and the cursor is closed.
        boolean found = cur != null ? cur.moveToNext() : false;
        if (cur != null) {
            cur.close();
        }
        return found;
    }

    /**
     * 验证手机格式
     */
    public static boolean isPhoneNumber(String number) {
        // Only the length is checked, so any 11-character string passes, digits or not. A null
        // number throws NullPointerException.
        return number.length() == 11;
    }

    /**
     * 密码校验，纯数字的和纯字母都不允许，字母数字组合(6位20位)
     *
     * @param str
     * @return
     */
    public static boolean isValidPassword(String str) {
        // The two lookaheads reject strings made only of digits or only of letters, and the class
        // then allows 6 to 20 ASCII letters and digits. So abc123 passes, while 123456, abcdef and
        // abc_12 fail.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        return str.matches(regex);

    }

    /**
     * 读取Raw目录下的文件,并返回读取结果
     *
     * @Title: readRawLines
     * @param context
     * @param resourceId
     * @return
     */
    public static ArrayList<String> readRawLines(Context context, int resourceId) {
        InputStreamReader input = null;
        BufferedReader reader = null;
        ArrayList<String> resultList = new ArrayList<String>();
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resourceId);
            input = new InputStreamReader(is);
            reader = new BufferedReader(input);
            String line;
            // readLine strips line terminators, so each entry is the text of one line.
            // InputStreamReader uses the platform default charset.
            while ((line = reader.readLine()) != null) {
                resultList.add(line);
            }
        } catch (Exception e) {
            // After an exception the lines read so far are still returned, so the list may be
            // partial.
            e.printStackTrace();
        } finally {
            try {
                is.close();
                input.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * 获取友盟渠道
     * @param context
     * @return
     */
    public static String getUmengChannel(Context context) {
        // This stays null when the context or package manager is null, the app has no metadata, or
        // the UMENG_CHANNEL key is absent.
        String channel = null;
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // Without GET_META_DATA, metaData would be null and no channel could be read.
                    ApplicationInfo appInfo = packageManager
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if ((appInfo != null)
                            && (appInfo.metaData != null)) {
                        // Bundle.getString gives null if the value stored under the key is not a
                        // string, as with a purely numeric manifest value.
                        channel = appInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            }

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 获取应用的版本号
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info.versionName;
    }

    /**
     * 获取应用的版本码
     * @param context
     * @return
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is an int, and concatenating it with an empty string turns 12 into "12".
        return info.versionCode + "";
    }

    /**
     * 获取PackageInfo对象
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Returns null if the lookup throws. GET_CONFIGURATIONS only adds configuration data; the
        // version fields are filled without it.
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 设置不同颜色且不同大小的字体
     * @param context
     * @param pretext
     * @param styledText
     * @param postText
     * @param style
     * @return
     */
    public static SpannableStringBuilder buildStyledText(Context context, String pretext,
                                                         String styledText, String postText, int style) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyledText(context, builder, pretext, styledText, postText, style);
        return builder;
    }

    /**
     * Only styledText carries the span, while pretext and postText are appended plain. For pretext
     * "共", styledText "3" and postText "件", the span covers index 1 to 2. A null or empty
     * styledText adds no span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge
     * unstyled.
     */
    private static void appendStyledText(Context context, SpannableStringBuilder builder,
                                         String pretext, String styledText, String postText, int style) {
        builder.append(pretext);
        int start = builder.length();
        if (styledText != null && !styledText.equals("")) {
            TextAppearanceSpan span = new TextAppearanceSpan(context, style);
            start = builder.length();
            builder.append(styledText);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(postText);
    }

    /**
     * 设置不同的颜色且不同大小的字体
     * @param context
     * @param pretext
     * @param styledText1
     * @param middleText
     * @param styledText2
     * @param postText
     * @param style1
     * @param style2
     * @return
     */
    public static SpannableStringBuilder buildStyledText(Context context, String pretext,
                                                         String styledText1, String middleText, String styledText2,
                                                         String postText, int style1, int style2) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyledText(context, builder, pretext, styledText1, middleText, styledText2, postText, style1, style2);
        return builder;
    }

    /**
     * Same scheme with two styled segments: each non-empty one gets its own TextAppearanceSpan
     * from style1 or style2. start is re-read before each append, so the second span begins after
     * middleText.
     */
    private static void appendStyledText(Context context,
                                         SpannableStringBuilder builder, String pretext, String styledText1,
                                         String middleText, String styledText2, String postText, int style1,
                                         int style2) {
        builder.append(pretext);
        int start = builder.length();
        if (styledText1 != null && !styledText1.equals("")) {
            TextAppearanceSpan span = new TextAppearanceSpan(context, style1);
            start = builder.length();
            builder.append(styledText1);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(middleText);
        if (styledText2 != null && !styledText2.equals("")) {
            TextAppearanceSpan span = new TextAppearanceSpan(context, style2);
            start = builder.length();
            builder.append(styledText2);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(postText);
    }

    /**
     * 将金额格式化为金额格式（00.00）返回String类型的精度为2的金额
     * @param amount
     * @return
     */
    public static String formatMoney(double amount) {
        // new BigDecimal(double) keeps the exact binary value, and rounding works on that value.
        // So 2.5 gives "2.50", but 1.005 is stored just below 1.005 and gives "1.00".
        BigDecimal b = new BigDecimal(amount);
        return String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 将将金额格式化为金额格式（00.00）返回double型的金额
     * @param amount
     * @return
     */
    public static Double parseMoney(double amount) {
        BigDecimal b = new BigDecimal(amount);
        // The rounded value goes back through a string to a double, so trailing zeros are lost:
        // 3.456 gives 3.46, and 2.5 stays 2.5.
        return Double.parseDouble(b.setScale(2, BigDecimal.ROUND_HALF_UP) + "");
    }

    /**
     * 将金额格式化为金额格式(00)返回String类型的精度为0的金额
     * @param amount
     * @return
     */
    public static String formatInteger(double amount) {
        BigDecimal b = new BigDecimal(amount);
        // Scale 0 with HALF_UP rounds halves away from zero: 2.5 gives "3", -2.5 gives "-3", and
        // 2.4 gives "2".
        return String.valueOf(b.setScale(0, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 数字向上取整
     * @param amount
     * @return
     */
    public static String ceilToInt(double amount) {
        // Math.ceil moves toward positive infinity, so 2.1 gives "3" and -2.1 gives "-2". The int
        // cast clamps values beyond the int range.
        return (int) Math.ceil(amount) + "";
    }

    /**
     * 判断是否存在XML非法字符
     * @param str
     * @return
     */
    public static boolean containsInvalidChar(String str) {
        boolean containsInvalidXmlCharFlag = false;
        int length = str.length();
        // The loop stops at the first rejected char. An empty string yields false, and a null one
        // throws.
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (!isValidXmlChar(ch)) {
                containsInvalidXmlCharFlag = true;
                break;
            }
        }
        return containsInvalidXmlCharFlag;
    }

    /**
     * 判断是否为XML合法字符
     * @param ch
     * @return
     */
    private static boolean isValidXmlChar(char ch) {
        // Allowed are 0x0, tab, line feed, carriage return, and the ranges from space to 0xD7FF
        // and from 0xE000 to 0xFFFD. Other control chars below space, surrogate units 0xD800 to
        // 0xDFFF, and 0xFFFE and 0xFFFF are rejected. A character outside the basic plane is held
        // as two surrogates, so it makes containsInvalidChar return true.
        return (ch == 0x0) || (ch == 0x9) || (ch == 0xA) || (ch == 0xD)
                || ((ch >= ' ') && (ch <= 0xD7FF))
                || ((ch >= 0xE000) && (ch <= 0xFFFD))
                || ((ch >= 0x10000) && (ch <= 0x10FFFF));
    }

    /**
     * 输入内容为0时清空输入框
     * @param s
     * @param et_amount
     */
    public static void clearZeroInput(CharSequence s, EditText et_amount) {
        // The text is trimmed before the compare, so " 0 " clears the field while "00" or "0.0" do
        // not. The cursor is then put at position 0.
        if (s.toString().trim().equals("0")) {
            et_amount.setText("");
            et_amount.setSelection("".length());
        }
    }

    /**
     * 获取设备信息
     * @param context
     * @return
     */
    public static String getDeviceInfoJson(Context context) {
        // Null is returned if any step throws. Without the phone-state permission, or where the
        // OS withholds it, getDeviceId throws SecurityException and the id falls back as below.
        String deviceInfoJson = null;
        try {
            JSONObject device_info = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            try {
                device_id = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The raw MAC is stored under mac whatever it is. If it is null, org.json's put
            // removes the key rather than storing null.
            String mac = wifi.getConnectionInfo().getMacAddress();
            device_info.put("mac", mac);
            // 优先使用device_id，其次MAC地址，最后android_id
            if (!TextUtils.isEmpty(device_id)) {
                mac = device_id;
            }
            // For example, an empty device id and a non-empty MAC put the MAC under device_id as
            // well. ANDROID_ID is read only when both are empty.
            device_info.put(
                    "device_id",
                    TextUtils.isEmpty(mac)
                            ? Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID)
                            : mac);
            deviceInfoJson = device_info.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfoJson;
    }

    /**
     * 检查packagename类型的APP是否安装
     * @param context
     * @param packagename
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only the thrown NameNotFoundException signals absence. The returned info is
            // discarded, and GET_ACTIVITIES does not change the answer.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取手机的imei
     * @param context
     * @return
     */
    public static String getDeviceImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The ANDROID_ID is only logged; the value returned is the telephony device id. Unlike in
        // getDeviceInfoJson, a SecurityException from getDeviceId is not caught here.
        LogUtil.logInfo("getDeviceIMEI", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return telephonyManager.getDeviceId();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatformName() {
        return "android";
    }

    public static String getRootStatusText() {
        // Gives "true" or "false".
        return "" + isRooted();
    }

    /**
     * ROOT权限验证
     * @return
     */
    public static boolean isRooted() {
        boolean rooted = false;
        try {
            // Only these two fixed su paths are checked. Any exception, such as a denied file
            // check, leaves the result false.
            rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        } catch (Exception e) {
        }
        return rooted;
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns whatever the current connection info reports, with no fallback.
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * 拨打电话
     * @param context
     * @param phone 注意phone参数的格式：13000000000
     */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. A
        // null phone shows a hint toast and starts nothing. An empty phone dials the number from
        // the xdb_phone string resource.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        if (phone == null) {
            ToastUtil.showToast(R.string.call_fail_hint);
        } else if (phone.isEmpty()) {
            intent.setData(Uri.parse("tel:" + context.getResources().getString(R.string.xdb_phone)));
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }
    }

    /**
     * 发送短信
     * @param context
     * @param phone
     * @param body
     */
    public static void sendSms(Context context, String phone, String body) {
        // An invalid number returns without feedback. Otherwise the smsto URI sets the recipient,
        // and the sms_body extra pre-fills the message.
        boolean phoneValid = PhoneNumberUtils.isGlobalPhoneNumber(phone);
        //手机号码正确
        if (phoneValid){
            Uri uri = Uri.parse("smsto:" + phone);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,uri);
            sendIntent.putExtra("sms_body", body);
            context.startActivity(sendIntent);
        }
    }

    /**
     *本地读取图片加载
     * @param filePath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(filePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        float scaleX = 0;
        float scaleY = 0;
        // The ratios stay 0 when the image fits within both bounds. For a 4000x3000 image and a
        // 1000x1000 request, scaleX is 4 and scaleY is 3.
        if (imageWidth > reqWidth || imageHeight > reqHeight) {
            scaleX = (float)(imageWidth) / (float)(reqWidth);
            scaleY = (float)(imageHeight) / (float)(reqHeight);
        }
        options.inJustDecodeBounds = false;
        // The larger ratio is truncated to an int: 4 in that example, and 3.7 becomes 3. The
        // decoder treats values below 1 as 1 and rounds others down to a power of two, so 3
        // decodes at half size.
        options.inSampleSize = (int)(Math.max(scaleX, scaleY));
        Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
        // A file that cannot be decoded gives null. Otherwise the output is always exactly
        // reqWidth x reqHeight, and the aspect ratio is not preserved.
        if (decoded == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(decoded, reqWidth, reqHeight, true);
    }

    /**
     * 把逗号替换为竖线
     * @param name
     * @return
     */
    public static String commaToPipe(String name) {
        // commaToPipe and pipeToComma are not exact inverses when the input already holds a pipe:
        // a|b,c becomes a|b|c and then a,b,c.
        return name.replace(",", "|");
    }
    /**
     * 把竖线替换回逗号
     * @param name
     * @return
     */
    public static String pipeToComma(String name) {
        return name.replace("|", ",");
    }
}
