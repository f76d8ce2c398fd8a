/*
 * Serializable home grid entry. Only the unread count is mutable, so a badge can be updated while
 * the code, icon name and title stay as loaded.
 */
package com.aldevik.smartschool.entity;

import java.io.Serializable;

/**
 * 首页功能格子的一项：功能代码、未读数、图标（drawable 的名称）与标题
 */
public class HomeGridViewItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private int itemNotificationsNum;
    private String itemImageUrl;
    private String itemTitle;

    public int getCode() {
        return code;
    }

    public int getItemNotificationsNum() {
        return itemNotificationsNum;
    }

    /**
     * Stored as given with no lower bound; the caller decides how zero or a negative value is
     * shown.
     */
    public void setItemNotificationsNum(int itemNotificationsNum) {
        this.itemNotificationsNum = itemNotificationsNum;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public String getItemTitle() {
        return itemTitle;
    }
}
