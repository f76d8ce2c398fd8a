/*
 * Row type for locally stored push messages. It extends LitePal's DataSupport, so each private
 * field becomes a column. Setters fill a row from an incoming push. The getters read back the
 * account, role, module code, latest content and unread count. The class holds no logic of its
 * own, so counts are only what a caller sets.
 */
package com.aldevik.smartschool.entity.message;

import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * 推送消息的本地记录（LitePal表 pushentity）：每个模块编码、账号、角色一行，带未读数和总数
 */
public class PushEntity extends DataSupport {

    private String mitt_id;
    private String app_key;
    /** 接收者的IM账号 */
    private String account;
    private String receiver_type;
    private String role;
    private String owner_id;
    private String receiver_id;
    /** 模块编码 */
    private String data_code;
    private String data_type;
    private String data_id;
    private String data_action;
    /** 最近一条消息的内容 */
    private String data;
    private String ext;
    /** 所属模块：school_module 或 document_module */
    private String ascription;
    private String msgid;
    private String moduleName_CN;
    /**
     * Unread messages for this row, kept apart from allMsgCount; each is set on its own and
     * neither is derived from the other.
     */
    private int unreadMsgCount;
    private int allMsgCount;
    /**
     * LitePal maps columns from field names, not setters, so renaming this field changes the
     * stored column even though setExtModuleFlag stays the same.
     */
    private boolean isExtModuleFlag;
    private Date createtime;
    /** 同一模块的未读总数（查询时填写） */
    private int count;

    /**
     * Many fields, such as mitt_id and app_key, have a setter but no getter in this class, so they
     * are written when a row is built and come back only through LitePal queries.
     */
    public void setMitt_id(String mitt_id) {
        this.mitt_id = mitt_id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setReceiver_type(String receiver_type) {
        this.receiver_type = receiver_type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getData_code() {
        return data_code;
    }

    public void setData_code(String data_code) {
        this.data_code = data_code;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setData_action(String data_action) {
        this.data_action = data_action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setAscription(String ascription) {
        this.ascription = ascription;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setModuleName_CN(String moduleName_CN) {
        this.moduleName_CN = moduleName_CN;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setAllMsgCount(int allMsgCount) {
        this.allMsgCount = allMsgCount;
    }

    public void setExtModuleFlag(boolean extModuleFlag) {
        this.isExtModuleFlag = extModuleFlag;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
