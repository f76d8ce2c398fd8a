/*
 * Holds one term's code, name, begin and finish dates and current marker, all Strings and
 * read-only here.
 */
package com.aldevik.smartschool.entity.classevaluation;

import java.io.Serializable;

/**
 * 学期，isCurrent为"1"表示当前学期
 */
public class SchoolTerm implements Serializable {
    private String schoolTermCode;
    private String termName;
    private String beginDate;
    private String finishDate;
    /**
     * A String, so test for "1" with equals rather than == to find the current term.
     */
    private String isCurrent;

    public String getSchoolTermCode() {
        return schoolTermCode;
    }

    public String getTermName() {
        return termName;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public String getIsCurrent() {
        return isCurrent;
    }
}
