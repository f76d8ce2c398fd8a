/*
 * Builds the week label shown for a week number.
 */
package com.aldevik.smartschool.utils;

/**
 * 文字工具
 */
public class StringUtils {

    /**
     * 周次的显示文字，如3为“第3周”
     */
    public static String makeWeekTips(int week) {
        return "第" + week + "周";
    }
}
