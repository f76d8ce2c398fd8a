package com.aldevik.common.commutil;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing in the device's time zone.
 */
public class DateUtils {

    private static final String YMD = "yyyy-MM-dd";
    private static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday comes first.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * @return today (now) in the given pattern, e.g. "yyyy-MM-dd"
     */
    public static String getTodayDate(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * @return the date of a "yyyy-MM-dd" text, or null when it is not one
     */
    public static Date parsetDateYMD(String text) {
        return parse(text, YMD);
    }

    /**
     * @return the date of a "yyyy-MM-dd HH:mm:ss" text, or null when it is not one
     */
    public static Date parseDate(String text) {
        return parse(text, YMD_HMS);
    }

    public static String timeStampToStr(Date date) {
        return format(date, YMD_HMS);
    }

    public static String timeStampToStr(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * @return the time in milliseconds as "yyyy-MM-dd HH:mm:ss" (what parseDate reads)
     */
    public static String timeStampToStr2(long millis) {
        return format(new Date(millis), YMD_HMS);
    }

    /**
     * @return the time in milliseconds as "MM-dd HH:mm"
     */
    public static String timeStampToStr_MMdd_HHss(long millis) {
        return format(new Date(millis), "MM-dd HH:mm");
    }

    public static String formatDate_YMD(long millis) {
        return format(new Date(millis), YMD);
    }

    public static String formatDate_YMD_hms(long millis) {
        return format(new Date(millis), YMD_HMS);
    }

    /**
     * @return the weekday of the date, "星期一" … "星期日"
     */
    public static String dayForWeek(Context context, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); Monday is 2, which gives index 1.
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * @return how long ago: "刚刚", "n分钟前", "n小时前", "n天前", from 7 days on the date
     *         "yyyy-MM-dd"; null for null
     */
    public static String getTimeInterval(Date date) {
        return timeInterval(date, YMD);
    }

    /**
     * As getTimeInterval, from 7 days on "yyyy-MM-dd HH:mm".
     */
    public static String getTimeInterval2(Date date) {
        return timeInterval(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * As getTimeInterval, from 7 days on "MM-dd HH:mm".
     */
    public static String getTimeInterval_MMddHHss(Date date) {
        return timeInterval(date, "MM-dd HH:mm");
    }

    private static String timeInterval(Date date, String olderPattern) {
        if (date == null) return null;
        // A date in the future gives a negative interval and so "刚刚".
        long interval = System.currentTimeMillis() - date.getTime();
        // Under 60 000 ms counts as just now.
        if (interval < 60 * 1000L) return "刚刚";
        // Whole minutes, rounded down: 150 000 ms gives "2分钟前".
        if (interval < 60 * 60 * 1000L) return interval / (60 * 1000L) + "分钟前";
        // 90 minutes (5 400 000 ms) gives "1小时前".
        if (interval < 24 * 60 * 60 * 1000L) return interval / (60 * 60 * 1000L) + "小时前";
        // 6.5 days gives "6天前"; exactly 7 days falls through to the date.
        if (interval < 7 * 24 * 60 * 60 * 1000L) return interval / (24 * 60 * 60 * 1000L) + "天前";
        // From 7 days on, the date is shown in the caller's pattern.
        return format(date, olderPattern);
    }

    private static String format(Date date, String pattern) {
        // A new formatter on every call, because SimpleDateFormat is not thread-safe and these
        // methods are static.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            // Text that parses only at its start still gives a date; text that does not parse at
            // all gives null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
