/*
 * Date helpers built on SimpleDateFormat: a day-difference calculation, parsing of a fixed
 * date-time pattern, and formatting with a caller pattern or a Chinese date pattern. Every method
 * builds its own formatter, so no formatter instance is shared between calls or threads.
 */
package com.aldevik.smartschool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间的格式化、解析与天数计算
 */
public class DateTimeUtil {

    /**
     * Milliseconds in one day (86,400,000), used as the divisor when converting a time difference
     * into days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 两个日期（yyyy-MM-dd）相差的天数（end - begin），如周一到当周周日为6；日期无效时为0
     */
    public static int getDaysBetweenDates(String begin, String end) {
        // 按UTC解析，两天之间总是整24小时，不受夏令时影响
        if (begin == null || end == null) return 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Example: begin "2024-03-04" and end "2024-03-10" differ by 6 × 86,400,000 ms, which
            // gives 6. If end comes before begin, the result is negative, so swapping those two
            // dates gives -6.
            return (int) ((format.parse(end).getTime() - format.parse(begin).getTime()) / DAY_MILLIS);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 解析"yyyy-MM-dd HH:mm:ss"，无效时返回null
     */
    public static Date getFormatDateTime(String dateTime) {
        try {
            // Parsing uses the device's default time zone, unlike getDaysBetweenDates, which
            // parses in UTC.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按pattern格式化，如"HH:mm"
     */
    public static String getFormatDateTime(Date date, String pattern) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 中文日期，如“2024年03月05日”
     */
    public static String getFormatDate_CN(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(date);
    }
}
