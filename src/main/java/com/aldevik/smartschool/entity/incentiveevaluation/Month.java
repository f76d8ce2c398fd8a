/*
 * Extends Week with one read-only date field for the month.
 */
package com.aldevik.smartschool.entity.incentiveevaluation;

import com.aldevik.smartschool.entity.redbanner.Week;

/**
 * 学期中的一个月（名称、是否本月同Week），date为该月的日期
 */
public class Month extends Week {
    private String date;

    public String getDate() {
        return date;
    }
}
