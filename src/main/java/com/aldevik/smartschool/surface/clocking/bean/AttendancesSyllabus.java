/*
 * Serializable holder for one record id, read through getId. The id is a boxed Integer, so it may
 * be null.
 */
package com.aldevik.smartschool.surface.clocking.bean;

import java.io.Serializable;

/**
 * 一节课上一个学生的考勤记录, 补签和请假按它的 id 提交。
 */
public class AttendancesSyllabus implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;

    public Integer getId() {
        return id;
    }
}
