/*
 * Read-only record of three fields, each exposed by a getter, with no setters.
 */
package com.aldevik.smartschool.surface.check.bean;

/**
 * 学生的一条考勤记录: 日期、打卡时间 (毫秒) 和事由。
 */
public class DataBean {
    /**
     * A primitive long, so an unset time is 0 rather than null.
     */
    private long createDate;
    private long inTime;
    private String remarks;

    public long getCreateDate() {
        return createDate;
    }

    public long getInTime() {
        return inTime;
    }

    public String getRemarks() {
        return remarks;
    }
}
