/*
 * Static shortcut that passes the source text to the shared CharacterParser and returns its
 * getSelling result unchanged.
 */
package com.aldevik.smartschool.utils;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CharacterParser;

/**
 * 汉字转拼音
 */
public class Cn2Spell {

    /**
     * 小写拼音，不分隔，如“张三”为“zhangsan”；非汉字原样保留
     */
    public static String getPinYin(String src) {
        return CharacterParser.getInstance().getSelling(src);
    }
}
