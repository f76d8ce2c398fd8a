/*
 * Read-only student row in a star-student list, Serializable for passing between screens.
 */
package com.aldevik.smartschool.entity.starpersonal;

import java.io.Serializable;

/**
 * 星级个人列表中的学生：flag 为 1 表示已评定（date 为评定日期），count 为期间获得激励的次数
 */
public class StarPersonalStudent implements Serializable {
    private int studentId;
    private String studentName;
    private String userIcon;
    private String sex;
    private String teamName;
    private int count;
    /**
     * Only 1 has a stated meaning, so test flag == 1; any other value counts as not rated, and
     * date is then not an assessment date.
     */
    private int flag;
    private String date;

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getSex() {
        return sex;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getCount() {
        return count;
    }

    public int getFlag() {
        return flag;
    }

    public String getDate() {
        return date;
    }
}
