/*
 * One entry pairs a display name with the value sent back. The entry is Serializable, so a list of
 * entries can be serialized whole.
 */
package com.aldevik.smartschool.entity.basecode;

import java.io.Serializable;

/**
 * 代码表的一项：显示的名称和提交的值
 */
public class GeneralCode implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
