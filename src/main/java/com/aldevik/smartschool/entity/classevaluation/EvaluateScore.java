/*
 * Holds one scoring record for a class, a day and an item, with its score, remark, teacher and
 * attached pictures. Because it is Serializable, each picture in the list is Serializable too.
 */
package com.aldevik.smartschool.entity.classevaluation;

import java.io.Serializable;
import java.util.List;

/**
 * 某班某天某考核项的评分：分数带符号（扣分为负），附备注、图片、评分老师
 */
public class EvaluateScore implements Serializable {
    private int taskItemId;
    private String code;
    private String itemName;
    /**
     * score is the only field with a setter, so it is the one value a caller can change after the
     * record is built.
     */
    private float score;
    private String remark;
    private String teacherName;
    private String date;
    /**
     * Not initialized here, so it may be null or empty when no pictures are attached.
     */
    private List<EvaluatePicture> fileUUIDs;

    public String getCode() {
        return code;
    }

    public String getItemName() {
        return itemName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getRemark() {
        return remark;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getDate() {
        return date;
    }

    public List<EvaluatePicture> getFileUUIDs() {
        return fileUUIDs;
    }
}
