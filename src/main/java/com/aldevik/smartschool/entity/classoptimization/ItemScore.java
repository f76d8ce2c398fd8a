/*
 * Holds one behaviour or incentive item for a student: id, name and an int score used as a
 * recorded flag.
 */
package com.aldevik.smartschool.entity.classoptimization;

import java.io.Serializable;

/**
 * 某学生某天（某节课）的一项表现：不良表现或激励项，score 为 1 表示已记录，0 表示未记录
 */
public class ItemScore implements Serializable {
    private int itemId;
    private String itemName;
    private int score;

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getScore() {
        return score;
    }

    /**
     * Setting 1 marks the item as recorded and 0 clears it; other values are not checked here.
     */
    public void setScore(int score) {
        this.score = score;
    }
}
