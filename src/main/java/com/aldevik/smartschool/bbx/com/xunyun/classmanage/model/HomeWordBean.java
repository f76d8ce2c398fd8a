/*
 * Carries one homework or home-school notice item, with its subject, class, poster and attached
 * files, and acts as a type-1 row in the homework list beside HomeTtitleBean headers. Only hasRead
 * can change after creation; every other field is read-only through the public methods.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 家校通知/作业
 */
public class HomeWordBean implements Serializable, Homewrod {
    private long id;
    private String content;
    private String subjectCode;
    private String subjectName;
    private String teamName;
    /**
     * createDate and modifyDate are kept as unparsed text; no format is checked here.
     */
    private String createDate;
    private String modifyDate;
    /**
     * hasRead is the one field with a setter, so a read mark can be changed locally without
     * rebuilding the object.
     */
    private int hasRead;
    private int postId;
    private String posterName;
    private String posterIcon;
    /**
     * Never initialized in this class, so it stays null unless filled some other way; check it
     * before iterating. Serializing an instance with files also needs CommonFileModel to be
     * Serializable, or Java throws NotSerializableException.
     */
    private ArrayList<CommonFileModel> files;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getPostId() {
        return postId;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterIcon() {
        return posterIcon;
    }

    public ArrayList<CommonFileModel> getFiles() {
        return files;
    }

    /**
     * 作业内容行
     */
    @Override
    public int getType() {
        return 1;
    }
}
