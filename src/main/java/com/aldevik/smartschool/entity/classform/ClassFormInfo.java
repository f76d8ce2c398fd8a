/*
 * Holds a class's slogan and background settings, a template number and a custom file with its
 * address, and the last modification time.
 */
package com.aldevik.smartschool.entity.classform;

import java.io.Serializable;

/**
 * 班级形象：口号与背景
 */
public class ClassFormInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id; //主键id
    private String signature; //班级口号
    private String backgroundTemplate; //背景模板序号
    private String backgroundFile; //自定义背景文件uuid
    private String backgroundUrl; //自定义背景地址
    /**
     * Boxed Long, so it may be null, and unboxing a null throws NullPointerException.
     */
    private Long modifyDate; //修改时间（毫秒）

    public int getId() {
        return id;
    }

    public String getSignature() {
        return signature;
    }

    public String getBackgroundTemplate() {
        return backgroundTemplate;
    }

    public String getBackgroundFile() {
        return backgroundFile;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public Long getModifyDate() {
        return modifyDate;
    }
}
