package com.aldevik.smartschool.surface.select.bean;

/**
 * 选课列表中的一门课程。
 */
public class CourseConfigDetail extends com.aldevik.smartschool.entity.CourseConfigDetail {
}
