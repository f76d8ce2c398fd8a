/*
 * LitePal row pairing a user name with its stored password text; both fields have setters, so an
 * existing row can be updated and saved again.
 */
package com.aldevik.smartschool.entity;

import org.litepal.crud.DataSupport;

/**
 * 本机登录过的账号（密码为Base64编码），登录页的账号联想列表
 */
public class UserAccount extends DataSupport {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The value is stored exactly as passed; any encoding is applied by the caller.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
