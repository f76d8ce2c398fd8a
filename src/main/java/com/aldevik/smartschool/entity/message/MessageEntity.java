/*
 * Row model for a message list. It is persisted through LitePal's DataSupport base, which supplies
 * save and query, and it is also Serializable. Each row keeps the latest content, message id,
 * timestamp, sender name and avatar, total and unread counts, plus extension-module fields. Two
 * chat-library fields hold the live last message and conversation type beside the stored data.
 */
package com.aldevik.smartschool.entity.message;

import java.io.Serializable;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.litepal.crud.DataSupport;

/**
 * 消息模块实体
 */

public class MessageEntity extends DataSupport implements Serializable {

    /**
     * Text of the message shown for this entry.
     */
    private String msgContent;
    /**
     * 消息id
     */
    private String msgid;
    /**
     * 消息的时间 的时间戳形式
     */
    private long msgTime;
    /**
     * 消息人名称
     */
    private String nickName;
    /**
     * 衡量唯一id
     */
    private String userId;

    /**
     * 消息人的头像
     */
    private String userImg;
    /**
     * 所有消息数量
     */
    private int allMsgCount;
    /**
     * 未读消息的数量
     */
    private int unreadMsgCount;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    /**
     * Total and unread counts are separate fields. Nothing here keeps unreadMsgCount at or below
     * allMsgCount.
     */
    public int getAllMsgCount() {
        return allMsgCount;
    }

    public void setAllMsgCount(int allMsgCount) {
        this.allMsgCount = allMsgCount;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    /**
     * 消息填项模块
     */
    private String extModule;
    /**
     * 消息填充是否有值
     */
    private boolean isExtModuleFlag;
    /**
     * 消息列表是否显示
     */
    private boolean isShowConvercation;

    public String getExtModule() {
        return extModule;
    }

    public void setExtModule(String extModule) {
        this.extModule = extModule;
    }

    /**
     * The flag is set independently of extModule, so it can be true while extModule is null or the
     * reverse.
     */
    public boolean isExtModuleFlag() {
        return isExtModuleFlag;
    }

    public void setExtModuleFlag(boolean extModuleFlag) {
        isExtModuleFlag = extModuleFlag;
    }

    /** 会话的最后一条消息和会话类型：只在内存中使用，不存表 */
    private transient EMMessage lastMessage;
    /**
     * Being transient, both fields are skipped by Java serialization and are null after a
     * deserialized copy is read, so they must be set again.
     */
    private transient EMConversation.EMConversationType conversationType;

    public void setLastMessage(EMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setConversationType(EMConversation.EMConversationType conversationType) {
        this.conversationType = conversationType;
    }
}
