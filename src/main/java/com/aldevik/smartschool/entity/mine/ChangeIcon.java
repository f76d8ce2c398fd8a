/*
 * Read-only holder for the avatar address returned after the avatar is changed.
 */
package com.aldevik.smartschool.entity.mine;

/**
 * 修改头像返回的数据
 */
public class ChangeIcon {
    private String userIcon;

    public String getUserIcon() {
        return userIcon;
    }
}
