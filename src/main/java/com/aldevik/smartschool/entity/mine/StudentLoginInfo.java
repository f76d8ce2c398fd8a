/*
 * Read-only class a student belongs to after login; every field, ids included, is a String, so
 * callers must parse ids before using them as numbers.
 */
package com.aldevik.smartschool.entity.mine;

/**
 * 学生登录后所在的班级：班级 id、名称、全称、年级 id 与班级类型
 */
public class StudentLoginInfo {
    private String id;
    private String name;
    private String fullName;
    private String gradeId;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getType() {
        return type;
    }
}
