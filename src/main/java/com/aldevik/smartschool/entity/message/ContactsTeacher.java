/*
 * Holds one teacher's address-book entry: user id, name, icon, mobile and telephone, each with a
 * getter and setter. It is Serializable, so it can be stored or passed whole.
 */
package com.aldevik.smartschool.entity.message;

import java.io.Serializable;

/**
 * 孩子班级的一位老师（通讯录）
 */
public class ContactsTeacher implements Serializable {

    private int userId;
    private String name;
    private String userIcon;
    /**
     * mobile and telephone are separate Strings and either may be null, so a caller choosing a
     * number must check each one for null.
     */
    private String mobile;
    private String telephone;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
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
}
