package com.aldevik.smartschool.entity.classevaluation;

/**
 * 一天中的一位值日老师
 */
public class DutyTeacher {
    private int userId;
    private String name;
    private String date;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
