/*
 * Holds a grade's numeric id and display name, both read-only here.
 */
package com.aldevik.smartschool.entity.classevaluation;

/**
 * 年级（值日老师安排按年级选择）
 */
public class BasicGrade {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
