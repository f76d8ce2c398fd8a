/*
 * Holds one scoring item with a numeric id, a code string and a display name, all read-only.
 */
package com.aldevik.smartschool.entity.classevaluation;

import java.io.Serializable;

/**
 * 考核项（扣分项或加分项），code 决定图标，如 "1-03-01"
 */
public class EvaluateItem implements Serializable {
    private int itemId;
    /**
     * code is a String key kept separate from the numeric itemId.
     */
    private String code;
    private String itemName;

    public int getItemId() {
        return itemId;
    }

    public String getCode() {
        return code;
    }

    public String getItemName() {
        return itemName;
    }
}
