package com.aldevik.smartschool.entity.teacherarchive;

/**
 * 教师档案的一次更新（ArchiveCheckedActivity 只声明，未使用）
 */
public class TeacherArchiveUpdate {
}
