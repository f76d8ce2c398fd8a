/*
 * Read-only pair of an uploaded file's uuid and address, and neither field has a setter.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 上传后的文件（图片）：uuid与访问地址
 */
public class CommonFileModel implements Serializable {
    private String fileUuid;
    private String fileUrl;

    public String getFileUuid() {
        return fileUuid;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
