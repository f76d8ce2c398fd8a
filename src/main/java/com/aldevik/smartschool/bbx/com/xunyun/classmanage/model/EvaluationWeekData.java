/*
 * Read-only week entry whose two flags have no setters and stay false on an object made with new.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 教师互评的周
 */
public class EvaluationWeekData {
    private int week;
    private boolean isCurrent;
    private boolean isSelected;

    public int getWeek() {
        return week;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
