/*
 * Holds one custom display message for the class board: title, content, a content-type code,
 * modification time as text and image addresses. All values are read-only through the public
 * methods.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.util.ArrayList;

/**
 * 班牌个性化展示（消息）
 */
public class IndividuationDisplay {
    /**
     * id and contentType are Integer rather than int, so they read null when absent instead of 0;
     * unboxing a null into an int throws NullPointerException.
     */
    private Integer id;
    private String title;
    private String content;
    private Integer contentType;
    private String modifyDate;
    private ArrayList<String> imgUrls;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public ArrayList<String> getImgUrls() {
        return imgUrls;
    }
}
