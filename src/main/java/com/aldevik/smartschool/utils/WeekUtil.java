/*
 * Counts the calendar weeks spanned by two yyyy-MM-dd dates, with Sunday as the first day of each
 * week. weeksBetweenDays parses the dates and reads their week-of-year numbers. Across a year
 * boundary, it adds the yearly week totals that getWeekNumByYear derives from getYearWeekFirstDay.
 * That helper uses a 7-day first week while the counting uses a 1-day first week, so the two
 * number weeks differently.
 */
package com.aldevik.smartschool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekUtil {

    @SuppressWarnings("unused")
    public static String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    @SuppressWarnings("unused")
    public static Date formatDate(String dateStr) throws ParseException {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.parse(dateStr);
    }

    /**
     * A year has 53 weeks when the Sunday of its week 53 still falls in that year. If the year
     * starts on a Thursday, week 1 starts on the 4th, and week 53's Sunday is 364 days later, on
     * the 3rd of the next year, giving 52. Years outside 1900 to 9999 throw NullPointerException.
     */
    public static int getWeekNumByYear(int year) {
        if (year < 1900 || year > 9999) {
            throw new NullPointerException("年度必须大于等于1900年小于等于9999年");
        }
        int yearWeekNum = 52;// 每年至少有52周
        String firstDay = getYearWeekFirstDay(year, 53);
        String yearStr = year + "";
        if (firstDay.substring(0, 4).equals(yearStr)) {// 如果 年份相同则说明为53周
            yearWeekNum = 53;
        }
        return yearWeekNum;
    }

    public static String getYearWeekFirstDay(int yearNum, int weekNumOfYear) {
        Calendar cal = Calendar.getInstance();
        // 某一年格式化格式
        cal.setFirstDayOfWeek(Calendar.SUNDAY);// SUNDAY为每周的第一天，必须
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);// SUNDAY为每周的第一天，必须
        // With 7 minimal days, week 1 begins on the first Sunday on or after the first of January.
        // A week number past the year's end rolls into the next year, because a Calendar from
        // getInstance is lenient.
        cal.setMinimalDaysInFirstWeek(7);// 设置每周最小天数，必须
        cal.set(Calendar.YEAR, yearNum);
        cal.set(Calendar.WEEK_OF_YEAR, weekNumOfYear);
        return formatDate(cal.getTime());// 返回某年第某周的星期天
    }

    public static int weeksBetweenDays(String startStr, String endStr) {
        int counts = 1;
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setFirstDayOfWeek(Calendar.SUNDAY);
        startCal.setMinimalDaysInFirstWeek(1);
        endCal.setFirstDayOfWeek(Calendar.SUNDAY);
        endCal.setMinimalDaysInFirstWeek(1);
        try {
            Date startDate = formatDate(startStr);
            Date endDate = formatDate(endStr);
            startCal.setTime(startDate);
            endCal.setTime(endDate);
            // These Calendars number weeks Sunday-first with a 1-day first week in any locale, so
            // the late-December days of the week that reaches into January are week 1, as the
            // branches below expect.
            int startWeekOfYear = startCal.get(Calendar.WEEK_OF_YEAR);// 第几周
            int endWeekOfYear = endCal.get(Calendar.WEEK_OF_YEAR);// 第几周
            System.out.println("start:" + startWeekOfYear + " end week:" + endWeekOfYear);
            if (startCal.get(Calendar.YEAR) == (endCal.get(Calendar.YEAR))) {// 时间是同一年
                counts = endWeekOfYear - startWeekOfYear + 1;
            } else {// 不是同一年的比较
                int difyear = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
                System.out.println("year diff =" + difyear + " starty=" + startCal.get(Calendar.YEAR));

                if (difyear == 1) {// 时间只相差1年
                    int startyearWeeks = getWeekNumByYear(startCal.get(Calendar.YEAR));// 开始时间以今年开始的总周数
                    String date = getYearWeekFirstDay(startCal.get(Calendar.YEAR), startyearWeeks);
                    System.out.println(date);

                    // java.sql.Date.valueOf needs the yyyy-[m]m-[d]d form, and compareTo is zero
                    // or less when that last Sunday is on or before the start date. In main's run,
                    // that Sunday is one day before the start, the start is week 1 and the end is
                    // week 45, so the count is 45 - 1 + 1 = 45.
                    int ds = java.sql.Date.valueOf(date).compareTo(java.sql.Date.valueOf(startStr));
                    System.out.println(ds);
                    if (ds <= 0) {// 如果大于这一天，则以这一天开始
                        counts = endWeekOfYear - startWeekOfYear + 1;
                    } else {
                        counts = getWeekNumByYear(startCal.get(Calendar.YEAR)) - startWeekOfYear + endWeekOfYear + 1;
                    }
                } else if (difyear > 1) {

                    // Adds up the weeks left in the start year after its start week, each full
                    // year in between, and the end week, then adds 1 for the start week itself.
                    // For example, start week 10 of a 52-week year, one 52-week middle year and
                    // end week 5 give 42 + 52 + 5 + 1 = 100.
                    for (int i = 0; i <= difyear; i++) {
                        int startAllWeeks = getWeekNumByYear(startCal.get(Calendar.YEAR) + i);
                        if (i == 0) {
                            counts = startAllWeeks - startWeekOfYear;
                        } else if (i < difyear) {
                            counts += startAllWeeks;
                        } else if (i == difyear) {
                            counts += endWeekOfYear;
                        }
                    }
                    counts = counts + 1;// 最后加上一个基数
                }
            }
        } catch (ParseException e) {
            // On a parse failure, the stack trace is printed and counts stays at 1.
            e.printStackTrace();
        }
        return counts;
    }

    public static void main(String args[]) {
       int days= WeekUtil.weeksBetweenDays("2009-12-28", "2010-11-03");
       System.out.println("the weeks of this period is :"+days);
    }
}
