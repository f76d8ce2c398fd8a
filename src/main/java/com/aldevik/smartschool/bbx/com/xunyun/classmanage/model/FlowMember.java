/*
 * Describes one student in a mobile-class list, with a checked state for pick-lists. id, name, sex
 * and avatar are read-only through the public methods. firstLetter and the selection flag can be
 * set, so an index letter and a checked state can be added after the object is built.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 走班学生
 */
public class FlowMember implements Serializable {
    private int id;
    private String studentName;
    private String sex;
    private String imgUrl;
    private String firstLetter;
    /**
     * Starts false, so every member begins unselected until setSelect(true) is called.
     */
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSex() {
        return sex;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
