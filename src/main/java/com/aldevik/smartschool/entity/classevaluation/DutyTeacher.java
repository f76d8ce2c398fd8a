/*
 * Holds one duty teacher's user id, name and date; only the name has a getter.
 */
package com.aldevik.smartschool.entity.classevaluation;

/**
 * 一天中的一位值日老师（保存值日安排时整表以JSON提交）
 */
public class DutyTeacher {
    private int userId;
    private String name;
    private String date;

    public String getName() {
        return name;
    }
}
