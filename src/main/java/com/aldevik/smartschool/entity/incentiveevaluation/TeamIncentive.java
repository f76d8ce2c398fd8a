/*
 * Holds one student's incentive total for a class month: id, class number, name and count, all
 * read-only.
 */
package com.aldevik.smartschool.entity.incentiveevaluation;

import java.io.Serializable;

/**
 * 某班某月一名学生的激励合计：number 为学号（班内序号），count 为当月获得激励的次数
 */
public class TeamIncentive implements Serializable {
    private int studentId;
    private int number;
    private String studentName;
    private int count;

    public int getStudentId() {
        return studentId;
    }

    public int getNumber() {
        return number;
    }

    public String getStudentName() {
        return studentName;
    }

    /**
     * An int count, so zero means the student had no incentives that month.
     */
    public int getCount() {
        return count;
    }
}
