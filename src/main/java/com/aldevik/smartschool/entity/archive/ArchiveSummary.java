/*
 * Splits a class's students into two lists, finished and unfinished, both read-only here and null
 * unless filled from outside.
 */
package com.aldevik.smartschool.entity.archive;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;

import java.util.ArrayList;

/**
 * 班级档案完成情况：已完成和未完成的学生
 */
public class ArchiveSummary {
    private ArrayList<MemberStudent> finished;
    private ArrayList<MemberStudent> unfinished;

    public ArrayList<MemberStudent> getFinished() {
        return finished;
    }

    public ArrayList<MemberStudent> getUnfinished() {
        return unfinished;
    }
}
