/*
 * LitePal row for one teacher in a cached department list. Profile fields are read-only.
 * firstLetter, departmentId and schoolId have setters, so they can be filled in after the rest of
 * the row arrives.
 */
package com.aldevik.smartschool.entity.notice;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 部门中的一位老师（通讯录缓存）
 */
public class Teachers extends DataSupport implements Serializable {
    private int userId;
    private String name;
    /**
     * Sex is text here; ContactsChildEntity's String setter turns this form into its int.
     */
    private String sex;
    private String icon;
    private String mobile;
    private String telephone;
    private String position;
    private String firstLetter;
    private int departmentId;
    private int schoolId;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getIcon() {
        return icon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPosition() {
        return position;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
}
