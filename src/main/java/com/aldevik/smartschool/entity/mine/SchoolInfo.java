/*
 * LitePal row with a school's id and name, read-only since it has no setters.
 */
package com.aldevik.smartschool.entity.mine;

import org.litepal.crud.DataSupport;

/**
 * 学校信息
 */
public class SchoolInfo extends DataSupport {
    private int schoolId;
    private String schoolName;

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
