/*
 * Describes one day of the duty roster: its date, the weekday name, a current-day marker and the
 * teachers on duty that day.
 */
package com.aldevik.smartschool.entity.classevaluation;

import java.util.ArrayList;

/**
 * 一天的值日老师安排
 */
public class DutyTeacherInfo {
    private String date;
    private String dayOfWeek;
    /**
     * isCurrent is an int, not a boolean, so test it by value.
     */
    private int isCurrent;
    /**
     * Returned by reference, and may be null when no teachers are set.
     */
    private ArrayList<DutyTeacher> teacherList;

    public String getDate() {
        return date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public ArrayList<DutyTeacher> getTeacherList() {
        return teacherList;
    }
}
