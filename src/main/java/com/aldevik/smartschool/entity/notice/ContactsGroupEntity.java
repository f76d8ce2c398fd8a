/*
 * Named group of ContactsChildEntity people with its own checked flag, forming the parent level of
 * a grouped contact list.
 */
package com.aldevik.smartschool.entity.notice;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人列表的分组（学校、部门或班级）
 */
public class ContactsGroupEntity implements Serializable {

    private int groupId;
    private String groupName;
    /**
     * Stays null until setChildList is called, so callers should not assume an empty list.
     */
    private List<ContactsChildEntity> childList;
    private boolean checked;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ContactsChildEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<ContactsChildEntity> childList) {
        this.childList = childList;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips only the group's flag; the children's checked flags are left as they are.
     */
    public void toggle() {
        checked = !checked;
    }
}
