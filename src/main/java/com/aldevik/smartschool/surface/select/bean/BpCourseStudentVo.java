/*
 * Extends CourseConfig with a list of detail entries and a prompt string. It is the payload Gson
 * fills inside DataResult, and Serve passes only the detail list on.
 */
package com.aldevik.smartschool.surface.select.bean;

import com.aldevik.smartschool.entity.CourseConfig;

import java.util.List;

public class BpCourseStudentVo extends CourseConfig {
    private List<CourseConfigDetail> courseConfigDetailVoList;
    private String prompt;

    public List<CourseConfigDetail> getCourseConfigDetailVoList() {
        return courseConfigDetailVoList;
    }

    public void setCourseConfigDetailVoList(List<CourseConfigDetail> courseConfigDetailVoList) {
        this.courseConfigDetailVoList = courseConfigDetailVoList;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
