/*
 * Read-only week of a term with a period code, name and date range. ChildrenWithSchool extends it,
 * so one picker can list either weeks or children by name.
 */
package com.aldevik.smartschool.entity.redbanner;

import java.io.Serializable;

/**
 * 学期中的一周，isCurrent为1表示本周
 */
public class Week implements Serializable {
    private String periodCode;
    private String name;
    private String beginDate;
    private String endDate;
    /**
     * An int flag, not a boolean; only 1 marks the current week, so compare with 1 instead of
     * testing for non-zero.
     */
    private int isCurrent;

    public String getPeriodCode() {
        return periodCode;
    }

    public String getName() {
        return name;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getIsCurrent() {
        return isCurrent;
    }
}
