package com.aldevik.smartschool.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * 一个班级的老师（/school/membership/team/teachers 的一项）
 */
public class ContactsTeachers implements Serializable {

    private int teamId;
    private String teamName;
    private List<ContactsTeacher> teachers;
    /** 缓存日期 yyyy-MM-dd */
    private String updateTime;

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public List<ContactsTeacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<ContactsTeacher> teachers) {
        this.teachers = teachers;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
