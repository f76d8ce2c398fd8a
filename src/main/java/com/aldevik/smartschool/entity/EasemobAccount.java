/*
 * LitePal-backed record of the messaging account name and password, read from the local table.
 */
package com.aldevik.smartschool.entity;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 即时通讯账号
 */
public class EasemobAccount extends DataSupport {
    private String accountName;
    private String password;

    /**
     * 本地保存的账号；没有保存时返回空账号。
     */
    public static EasemobAccount getInstance() {
        List<EasemobAccount> list = DataSupport.findAll(EasemobAccount.class);
        // Takes the first stored row. An empty table yields a new unsaved instance whose fields
        // are null, so callers never get null back.
        return list == null || list.isEmpty() ? new EasemobAccount() : list.get(0);
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }
}
