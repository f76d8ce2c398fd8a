/*
 * Adds one class's parent list to the class id, class name and cache date inherited from
 * TeamContacts.
 */
package com.aldevik.smartschool.entity.message;

import java.util.List;

/**
 * 一个班级的家长（/school/membership/team/parents 的一项）
 */
public class Parents extends TeamContacts {

    private List<Parent> parents;

    public List<Parent> getParents() {
        return parents;
    }
}
