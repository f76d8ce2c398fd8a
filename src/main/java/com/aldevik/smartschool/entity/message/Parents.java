package com.aldevik.smartschool.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * 一个班级的家长（/school/membership/team/parents 的一项）
 */
public class Parents implements Serializable {

    private int teamId;
    private String teamName;
    private List<Parent> parents;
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

    public List<Parent> getParents() {
        return parents;
    }

    public void setParents(List<Parent> parents) {
        this.parents = parents;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
