/*
 * Holds one code table's identifier, its version and its list of name/value entries, all read-only
 * here.
 */
package com.aldevik.smartschool.entity.basecode;

import java.util.ArrayList;

/**
 * 一张代码表（如GB-XB性别）及其版本
 */
public class BaseCode {
    private String code;
    private String version;
    /**
     * Returned by reference, and null when no entries were set.
     */
    private ArrayList<GeneralCode> generalCode;

    public String getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public ArrayList<GeneralCode> getGeneralCode() {
        return generalCode;
    }
}
