/*
 * Holds one attendance entry: an attendance count paired with the week label it belongs to, with
 * plain getters and setters and no checks.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 学生考勤数据实体类。
 */
public class AttanceStudentBean {
    private int attendances;    // 出勤次数
    private String weekName;    // 周标题数据

    public int getAttendances() {
        return attendances;
    }

    public void setAttendances(int attendances) {
        this.attendances = attendances;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }
}
