/*
 * Read-only split of a department's teachers into finished and unfinished archive lists, reusing
 * the cached Teachers type for each person.
 */
package com.aldevik.smartschool.entity.teacherarchive;

import com.aldevik.smartschool.entity.notice.Teachers;

import java.util.ArrayList;

/**
 * 一个部门的教师档案完成情况：已完成和未完成的老师
 */
public class TeacherArchiveStatisticsData {
    private ArrayList<Teachers> finish;
    private ArrayList<Teachers> unFinish;

    public ArrayList<Teachers> getFinish() {
        return finish;
    }

    public ArrayList<Teachers> getUnFinish() {
        return unFinish;
    }
}
