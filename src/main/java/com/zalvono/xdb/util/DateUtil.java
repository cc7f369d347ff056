/*
 * Formats and queries the current date and time from the system clock in the default time zone.
 * Each method builds its own Calendar or SimpleDateFormat, so no formatter instance is shared
 * between calls or threads.
 */
package com.zalvono.xdb.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    public static String getCurrentYearMonth() {
        // Uses the default locale. The pattern gives a four-digit year and a two-digit month,
        // followed by 年 and 月.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        //获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        //使用SimpleDateFormat的format()方法将时间转换为指定格式的时间
        return format.format(curDate);
    }

    /**
     * 获取当前月份天数
     * @return
     */
    public static int getMaxDayOfMonth() {
        Calendar aCalendar = Calendar.getInstance(Locale.CHINA);
        // The result is between 28 and 31, allowing for leap years in February. The locale does
        // not change this count.
        return aCalendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * 获取当前日子
     * @return
     */
    public static int getCurrentDay() {
        Calendar aCalendar = Calendar.getInstance();
        return aCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回这个月份第一天是星期几（周日为0）
     * @return
     */
    public static int getFirstDayOfWeek() {
        // 注意：得到当前月的第一天日期，固定设为1
        Calendar cal = Calendar.getInstance();
        // Only the day changes. The current hour and minutes remain but do not affect the weekday.
        cal.set(Calendar.DAY_OF_MONTH,1);
        // "E" gives the short Chinese weekday name, whatever the device's locale, so one of the
        // names below matches.
        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.CHINA);
        String weekday = sdf.format(cal.getTime());
        int firstOfWeek = 0;
        switch (weekday) {
            case "周日":
                firstOfWeek=0;
                break;
            case "周一":
                firstOfWeek=1;
                break;
            case "周二":
                firstOfWeek=2;
                break;
            case "周三":
                firstOfWeek=3;
                break;
            case "周四":
                firstOfWeek=4;
                break;
            case "周五":
                firstOfWeek=5;
                break;
            case "周六":
                firstOfWeek=6;
                break;
            default:
                // Reached only if the formatted name matches none of the seven cases.
                firstOfWeek=-1;
                break;
        }
        return firstOfWeek;
    }

    /**
     * 获取当前时间
     * @return
     */
    public static String getCurrentTime() {
        // Uses the 24-hour clock and shows hours and minutes only, as in 09:05 or 21:30.
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取当前日期
     * @return
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }
    /**
     * 获取当前日期时间
     * @return
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

}
