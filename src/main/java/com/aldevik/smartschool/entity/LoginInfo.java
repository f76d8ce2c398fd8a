/*
 * LitePal table row that User.getLoginInfo reads back as the first stored row; of its fields, only
 * the icon URL has a setter.
 */
package com.aldevik.smartschool.entity;

import org.litepal.crud.DataSupport;

/**
 * 登录返回的信息：用户id、姓名、头像
 */
public class LoginInfo extends DataSupport {
    private int userId;
    private String name;
    private String iconUrl;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
