/*
 * Holds one poor-behaviour record for a student in one lesson within a week: the student's
 * identity, the date, the range checked, the recording teacher and the behaviour names, all
 * read-only.
 */
package com.aldevik.smartschool.entity.classoptimization;

import java.io.Serializable;

/**
 * 一周内某学生某节课的不良表现记录：checkDate 带英文星期（如 "2026-11-05 Thursday"），
 * badBehaviours 为表现名称，teacherIdName 为记录的老师
 */
public class ClassOptimizationData implements Serializable {
    private int studentId;
    private String studentName;
    private String userIcon;
    private String sex;
    /**
     * Holds a date and a weekday name in one String, so splitting on the first space separates the
     * date from the weekday.
     */
    private String checkDate;
    private String checkRange;
    private String teacherIdName;
    private String badBehaviours;

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getSex() {
        return sex;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getCheckRange() {
        return checkRange;
    }

    public String getTeacherIdName() {
        return teacherIdName;
    }

    public String getBadBehaviours() {
        return badBehaviours;
    }
}
