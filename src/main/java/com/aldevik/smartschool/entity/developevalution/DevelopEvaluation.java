/*
 * Holds one student's monthly development score. count is the only field with a setter, so it is
 * the one value that can change.
 */
package com.aldevik.smartschool.entity.developevalution;

import java.io.Serializable;

/**
 * 某班某月一名学生的发展评价：number 为学号（班内序号），count 为评分（0 到 100）
 */
public class DevelopEvaluation implements Serializable {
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

    public int getCount() {
        return count;
    }

    /**
     * There is no range check here, so keep values within 0 to 100 before calling.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
