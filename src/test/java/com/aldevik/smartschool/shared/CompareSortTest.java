/*
 * Checks that CompareSort puts rows in first-letter order, A to Z with "#" last, and keeps rows
 * that share a letter in their starting order. Row exposes its letter only through getFirstLetter,
 * and the name is kept so the sorted order can be read back as one string.
 */
package com.aldevik.smartschool.shared;

import static org.junit.Assert.assertEquals;

import com.aldevik.smartschool.view.sidebarview.CompareSort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The student and teacher lists group rows by pinyin letter: A-Z in order, "#" last, ties kept. */
public class CompareSortTest {

    /**
     * A minimal row for the comparator to sort, holding a first letter and a display name.
     */
    public static class Row {
        private final String firstLetter;
        private final String name;

        Row(String firstLetter, String name) {
            this.firstLetter = firstLetter;
            this.name = name;
        }

        public String getFirstLetter() {
            return firstLetter;
        }
    }

    @Test
    public void sortsByLetterWithHashLast() {
        List<Row> rows = new ArrayList<>(Arrays.asList(new Row("#", "1号"), new Row("Z", "张三"),
                new Row("L", "李四"), new Row("Z", "赵五"), new Row("A", "安六")));
        // Collections.sort is a stable sort, so the two "Z" rows stay in their input order.
        Collections.sort(rows, new CompareSort());
        StringBuilder names = new StringBuilder();
        for (Row r : rows) {
            names.append(r.name).append(' ');
        }
        // Trace: A, L, Z, Z, and then the "#" row last, even though it started first.
        assertEquals("安六 李四 张三 赵五 1号 ", names.toString());
    }
}
