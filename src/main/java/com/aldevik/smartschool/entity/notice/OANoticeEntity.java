/*
 * Office notice as delivered, Serializable so it can be passed between screens. Only hasRead has a
 * setter, so marking a notice read changes the local copy and leaves every other field as loaded.
 */
package com.aldevik.smartschool.entity.notice;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 办公通知
 */
public class OANoticeEntity implements Serializable {

    private int id;
    private String title;
    private String content;
    private String posterName;
    /** 发布者的用户id */
    private String posterId;
    private String postTime;
    /** 0 未读，1 已读 */
    private int hasRead;
    /** 通知附带的图片 */
    private ArrayList<CommonFileModel> files;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterId() {
        return posterId;
    }

    public String getPostTime() {
        return postTime;
    }

    public int getHasRead() {
        return hasRead;
    }

    /**
     * Lets a caller switch the local copy between 0 and 1 without reloading the notice.
     */
    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public ArrayList<CommonFileModel> getFiles() {
        return files;
    }
}
