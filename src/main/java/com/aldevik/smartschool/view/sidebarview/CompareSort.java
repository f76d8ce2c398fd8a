/*
 * Orders items by the string returned by a public no-argument getFirstLetter method, looked up by
 * reflection so any item type works. A single upper-case letter A-Z sorts alphabetically. Anything
 * else (a null item, a missing method, a null result, lower case, a longer string or "#") joins
 * one group placed after all letters, and items within that group compare equal.
 */
package com.aldevik.smartschool.view.sidebarview;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * 按拼音首字母排序：A 到 Z 在前，"#"（非字母开头或没有拼音）排在最后；首字母相同的保持原来的先后。
 * 列表的条目（学生、老师等）都有 getFirstLetter()，由调用方先按姓名的拼音设好。
 */
public class CompareSort implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        String l1 = getFirstLetter(o1);
        String l2 = getFirstLetter(o2);
        // matches needs the whole string to be one letter: "B" passes, "b" and "Ba" do not.
        boolean other1 = !l1.matches("[A-Z]");
        boolean other2 = !l2.matches("[A-Z]");
        if (other1 && other2) {
            return 0;
        }
        if (other1) {
            return 1;
        }
        if (other2) {
            return -1;
        }
        return l1.compareTo(l2);
    }

    /**
     * 条目的首字母；取不到时按 "#" 处理
     */
    private String getFirstLetter(Object o) {
        if (o == null) {
            return "#";
        }
        try {
            // getMethod finds only public methods, inherited ones included; any lookup or call
            // failure falls back to "#".
            Method method = o.getClass().getMethod("getFirstLetter");
            Object letter = method.invoke(o);
            return letter == null ? "#" : letter.toString();
        } catch (Exception e) {
            return "#";
        }
    }
}
