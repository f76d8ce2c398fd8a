/*
 * Holds one parent's address-book entry: user id, display name, icon, two phone numbers, sex as an
 * int and an IM account. The id, name and icon are read-only here, while the rest have setters.
 */
package com.aldevik.smartschool.entity.message;

import java.io.Serializable;

/**
 * 班级里的一位家长（通讯录）
 */
public class Parent implements Serializable {

    private int parentUserId;
    private String viewName;
    private String parentIcon;
    private String mobile;
    private String telephone;
    /**
     * sex is an int, so map it to a label by value; nothing here limits the range.
     */
    private int sex;
    /**
     * A String that stays null until it is set.
     */
    private String imAccount;

    public int getParentUserId() {
        return parentUserId;
    }

    public String getViewName() {
        return viewName;
    }

    public String getParentIcon() {
        return parentIcon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }
}
