/*
 * Star-student category with a type code, display name, pinyin name and a per-term count. Setters
 * let a settings screen build or edit entries locally.
 */
package com.aldevik.smartschool.entity.starpersonal;

import java.io.Serializable;

/**
 * 星级个人的类型："1" 班级月度、"2" 年级月度、"3" 全校月度、"4" 班级学期、"5" 年级学期、"6" 全校学期；
 * count 为该类型在学期 termCode 里评出的人数（设置页用）
 */
public class StarPersonalType implements Serializable {
    private String type;
    private String typeName;
    private String pinYinName;
    private int count;
    /**
     * termCode has neither a getter nor a setter here, so it is only filled or read through
     * reflection.
     */
    private String termCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPinYinName() {
        return pinYinName;
    }

    public void setPinYinName(String pinYinName) {
        this.pinYinName = pinYinName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
