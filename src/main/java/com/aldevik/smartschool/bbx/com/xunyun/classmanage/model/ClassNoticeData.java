/*
 * Read-only holder for one class notice, where every field, times included, is a String with a
 * getter and no setter.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 班级通知
 */
public class ClassNoticeData implements Serializable {
    private String id;
    private String content;
    private String createDate;
    private String postTime;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPostTime() {
        return postTime;
    }
}
