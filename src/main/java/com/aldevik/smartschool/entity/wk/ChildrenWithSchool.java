/*
 * Reuses Week so a child is listed by Week.getName() in the same picker, while the fields below
 * add the child's school, grade and class.
 */
package com.aldevik.smartschool.entity.wk;

import com.aldevik.smartschool.entity.redbanner.Week;

/**
 * 家长的孩子（姓名同Week的name，选择孩子与选择周用同一弹窗）及其学校、年级、班级
 */
public class ChildrenWithSchool extends Week {
    private int userId;
    private String archivesIcon;
    private int schoolId;
    private int gradeId;
    private String gradeName;
    private int teamId;
    private String teamName;

    public int getUserId() {
        return userId;
    }

    public String getArchivesIcon() {
        return archivesIcon;
    }

    /**
     * The only setter in this class, so a caller can swap in a new avatar address without
     * reloading the child.
     */
    public void setArchivesIcon(String archivesIcon) {
        this.archivesIcon = archivesIcon;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }
}
