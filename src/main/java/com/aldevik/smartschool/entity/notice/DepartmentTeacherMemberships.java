/*
 * LitePal row for one department and its teachers, kept as a contacts cache. schoolId and
 * updateTime have setters, so they can be stamped on after download. Cached rows can then be
 * filtered by school and by the date they were saved.
 */
package com.aldevik.smartschool.entity.notice;

import org.litepal.crud.DataSupport;

import java.io.Serializable;
import java.util.List;

/**
 * 学校的一个部门及其老师（通讯录缓存，updateTime为保存的日期yyyy-MM-dd）
 */
public class DepartmentTeacherMemberships extends DataSupport implements Serializable {
    private int departmentId;
    private String departmentName;
    private int schoolId;
    private String updateTime;
    /**
     * A List of DataSupport rows makes this a LitePal one-to-many association; LitePal fills it on
     * load only when the query asks for associated data.
     */
    private List<Teachers> teachers;

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<Teachers> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teachers> teachers) {
        this.teachers = teachers;
    }
}
