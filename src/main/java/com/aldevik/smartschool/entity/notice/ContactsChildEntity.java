/*
 * One selectable person in a grouped contact list. It holds display and contact fields plus a
 * checked flag that the selection UI flips with toggle. It is Serializable, so a selection can
 * travel together with its group.
 */
package com.aldevik.smartschool.entity.notice;

import java.io.Serializable;

/**
 * 联系人列表的子项（一个人）
 */
public class ContactsChildEntity implements Serializable {

    private int childId;
    private String childName;
    private String position;
    private String pcUrl;
    private String mobile;
    private String telephone;
    /**
     * Int form of sex; 0 is also what the String setter stores for null or unparsable input.
     */
    private int sex;
    private String imAccount;
    /**
     * Selection state of this person; nothing in this class ties it to the group's own checked
     * flag, so callers must keep the two in step.
     */
    private boolean checked;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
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

    /** 老师资料里的性别是文字形式的数字，如 "1" */
    public void setSex(String sex) {
        // Null becomes 0 without parsing; trim lets " 1 " parse to 1, while non-numeric text such
        // as "abc" throws and is caught below.
        try {
            this.sex = sex == null ? 0 : Integer.parseInt(sex.trim());
        } catch (NumberFormatException e) {
            // Any text that is not an integer falls back to 0, so this setter never lets
            // NumberFormatException escape.
            this.sex = 0;
        }
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips selection in place; two calls restore the original state, so a tap handler must call
     * it exactly once per tap.
     */
    public void toggle() {
        checked = !checked;
    }
}
