/*
 * Adds an id, a sex code, a position and a selection flag to Member for class student lists;
 * position and the flag can be changed.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 班级学生（姓名、头像、首字母同Member），position为班干部职务
 */
public class MemberStudent extends Member {
    private Integer id;
    private String sex;
    private String position;
    /**
     * Starts false; setSelect lets a list mark the student as chosen without touching the other
     * fields.
     */
    private boolean isSelect;

    public Integer getId() {
        return id;
    }

    public String getSex() {
        return sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
