/*
 * Base for per-class contact lists: class id, class name and the date the list was cached. It is
 * Serializable, so a subclass can go into an Intent or Bundle only if its own fields are
 * serializable too.
 */
package com.aldevik.smartschool.entity.message;

import java.io.Serializable;

/**
 * 一个班级的联系人（{@link ContactsTeachers}、{@link Parents}）：班级和缓存日期
 */
public class TeamContacts implements Serializable {

    private int teamId;
    private String teamName;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
