/*
 * Mutable row model for the message center list. The code, unread count, latest time and latest
 * content can be updated, while the icon drawable name and the title have getters only.
 */
package com.aldevik.smartschool.entity;

/**
 * 消息中心模块列表的一项
 */
public class MessageFunctionListModel {

    /** 模块编码 */
    private int code;
    /** 未读数 */
    private int itemNotificationsNum;
    /** 图标的drawable名 */
    private String itemImageUrl;
    /**
     * Title shown for the module; it has no setter.
     */
    private String itemTitle;
    /** 最近一条消息的时间 */
    private String time;
    /** 最近一条消息的内容 */
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getItemNotificationsNum() {
        return itemNotificationsNum;
    }

    public void setItemNotificationsNum(int itemNotificationsNum) {
        this.itemNotificationsNum = itemNotificationsNum;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getTime() {
        return time;
    }

    /**
     * The time is kept as text and shown as given; nothing here parses or sorts by it.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
