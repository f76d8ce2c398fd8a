/*
 * Holds a subject's numeric code, its name and a class id; only teamId can be set.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 科目；存入本地表teacher_subject(code, name, teamId)
 */
public class SubjectModel {
    private int code;
    private String name;
    private String teamId;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
