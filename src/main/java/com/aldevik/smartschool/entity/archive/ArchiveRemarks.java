/*
 * Holds the remark text and an error code that has no setter, so only the remark can be changed
 * through this class.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 学生档案-备注；保存失败时errorCode为失败原因（101学生不存在，102手机号已被使用，103证件号已存在）
 */
public class ArchiveRemarks {
    private String remark;
    private String errorCode;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
