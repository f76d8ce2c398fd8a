/*
 * Adds a teachers list to what TeamContacts holds; the list is stored and returned by reference
 * and may be null.
 */
package com.aldevik.smartschool.entity.message;

import java.util.List;

/**
 * 一个班级的老师（/school/membership/team/teachers 的一项）
 */
public class ContactsTeachers extends TeamContacts {

    private List<ContactsTeacher> teachers;

    public List<ContactsTeacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<ContactsTeacher> teachers) {
        this.teachers = teachers;
    }
}
