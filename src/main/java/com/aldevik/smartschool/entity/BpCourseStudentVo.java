/*
 * Extends the elective configuration with the offered subject groups, a prompt text and a course
 * list, so that one object carries both the selection rules and the choices.
 */
package com.aldevik.smartschool.entity;

import java.util.List;

/**
 * 走班选课：选课配置（状态、报名起止、可选门数、是否限选）加上可选的科目组、提示语和用于筛选的课程。
 * 与 surface.select.bean.BpCourseStudentVo 同一份应答，同样建在 CourseConfig 上；这里的科目组带本地选中状态。
 */
public class BpCourseStudentVo extends CourseConfig {
    private List<CourseConfigDetailVo> courseConfigDetailVoList;
    private String prompt;
    private List<Course> courseList;

    public List<CourseConfigDetailVo> getCourseConfigDetailVoList() {
        return courseConfigDetailVoList;
    }

    public String getPrompt() {
        return prompt;
    }

    public List<Course> getCourseList() {
        return courseList;
    }
}
