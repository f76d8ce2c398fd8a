/*
 * Read-only pair of a week number and a review's text, and neither field has a setter.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 师生互评中的一条点评：周次与内容
 */
public class EvaluationDetailData {
    private int week;
    private String content;

    public int getWeek() {
        return week;
    }

    public String getContent() {
        return content;
    }
}
