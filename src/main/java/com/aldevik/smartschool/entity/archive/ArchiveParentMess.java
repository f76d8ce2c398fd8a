/*
 * Wraps the list of a student's parents; the list is stored and returned by reference, not copied,
 * and may be null or empty.
 */
package com.aldevik.smartschool.entity.archive;

import java.util.ArrayList;

/**
 * 学生档案-家庭成员
 */
public class ArchiveParentMess {
    private ArrayList<ArchiveParent> parentMess;

    public ArrayList<ArchiveParent> getParentMess() {
        return parentMess;
    }

    public void setParentMess(ArrayList<ArchiveParent> parentMess) {
        this.parentMess = parentMess;
    }
}
