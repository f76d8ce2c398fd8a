/*
 * Base for class members, holding a name, an icon and an index letter; the nested Sex class holds
 * the sex code strings.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 班级成员（老师）
 */
public class Member implements Serializable {
    private String name;
    private String userIcon;
    private String firstLetter;

    public String getName() {
        return name;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * firstLetter is the only settable field, so an index letter can be added after creation, for
     * example for alphabetical grouping.
     */
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * 性别代码（GB/T 2261.1）
     */
    public static class Sex {
        /**
         * The codes are strings, so compare them with equals, not ==, since a value read from text
         * is a different String object.
         */
        public static final String UNKNOW = "0";        // 未知
        public static final String MAN = "1";           // 男
        public static final String WOMAN = "2";         // 女
        public static final String NOT_EXPLAIN = "9";   // 未说明
    }
}
