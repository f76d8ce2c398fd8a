/*
 * Holds a student listed for one class lesson. Identity, icon, sex and class id are read-only, and
 * only firstLetter can be set. IncentiveEvaluationStudent reuses this class unchanged.
 */
package com.aldevik.smartschool.entity.classoptimization;

import java.io.Serializable;

/**
 * 课堂优化中某班某节课的学生；首字母由页面按姓名拼音设好，用于侧边字母栏
 */
public class ClassOptimizationStudent implements Serializable {
    private int studentId;
    private String studentName;
    private String userIcon;
    private String sex;
    private int teamId;
    /**
     * Null until setFirstLetter is called, so sorting or grouping by it before then sees null.
     */
    private String firstLetter;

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

    public int getTeamId() {
        return teamId;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
