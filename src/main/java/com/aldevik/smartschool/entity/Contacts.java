package com.aldevik.smartschool.entity;

import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.Teachers;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 通讯录的本地缓存：按学校保存部门及部门中的老师。
 */
public class Contacts {

    private static Contacts instance;

    private Contacts() {
    }

    public static synchronized Contacts getInstance() {
        if (instance == null) {
            instance = new Contacts();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * 保存部门及其老师，先删除这些部门所在学校原有的缓存。
     */
    public void saveDepartmentWithTeachers(List<DepartmentTeacherMemberships> list) {
        if (list == null) return;
        for (DepartmentTeacherMemberships item : list) {
            String schoolId = String.valueOf(item.getSchoolId());
            DataSupport.deleteAll(DepartmentTeacherMemberships.class, "schoolId = ?", schoolId);
            DataSupport.deleteAll(Teachers.class, "schoolId = ?", schoolId);
        }
        for (DepartmentTeacherMemberships item : list) {
            item.save();
            if (item.getTeachers() == null) continue;
            for (Teachers teacher : item.getTeachers()) {
                teacher.setDepartmentId(item.getDepartmentId());
                teacher.setSchoolId(item.getSchoolId());
                teacher.save();
            }
        }
    }

    /**
     * 全部缓存的部门（含老师）
     */
    public List<DepartmentTeacherMemberships> getDepartmentTeachers() {
        return withTeachers(DataSupport.findAll(DepartmentTeacherMemberships.class));
    }

    /**
     * 指定学校缓存的部门（含老师）
     */
    public List<DepartmentTeacherMemberships> getDepartmentTeachersWithSchoolId(int schoolId) {
        return withTeachers(DataSupport.where("schoolId = ?", String.valueOf(schoolId))
                .find(DepartmentTeacherMemberships.class));
    }

    private List<DepartmentTeacherMemberships> withTeachers(List<DepartmentTeacherMemberships> list) {
        for (DepartmentTeacherMemberships item : list) {
            item.setTeachers(DataSupport.where("schoolId = ? and departmentId = ?",
                    String.valueOf(item.getSchoolId()), String.valueOf(item.getDepartmentId()))
                    .find(Teachers.class));
        }
        return list;
    }
}
