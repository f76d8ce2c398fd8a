/*
 * Read-only serializable bean for one configured course; id and maxNum are boxed, so either may be
 * null when absent.
 */
package com.aldevik.smartschool.entity;

import java.io.Serializable;

/**
 * 选修课配置中的一门课程: 课程名和人数上限。
 */
public class CourseConfigDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String courseNames;

    private Integer maxNum;

    public Integer getId() {
        return id;
    }

    public String getCourseNames() {
        return courseNames;
    }

    public Integer getMaxNum() {
        return maxNum;
    }
}
