/*
 * Read-only holder for one class post: text, post time, like count, an int like state and the
 * attached files.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级动态
 */
public class ClassTrendData implements Serializable {
    private String id;
    private String content;
    private String postTime;
    private int likes;
    private int isLike;
    /**
     * Has no initial value, so a post without files may return null here.
     */
    private ArrayList<CommonFileModel> files;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPostTime() {
        return postTime;
    }

    public int getLikes() {
        return likes;
    }

    public int getIsLike() {
        return isLike;
    }

    public ArrayList<CommonFileModel> getFiles() {
        return files;
    }
}
