/*
 * Holds one school year's code and name plus its terms; the current term is found by scanning
 * schoolTermlist.
 */
package com.aldevik.smartschool.entity.classevaluation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学年及其学期列表
 */
public class SchoolYear implements Serializable {
    private String schoolYear;
    private String yearName;
    /**
     * Null if no terms were set, so check it before scanning.
     */
    private ArrayList<SchoolTerm> schoolTermlist;

    public String getSchoolYear() {
        return schoolYear;
    }

    public String getYearName() {
        return yearName;
    }

    public ArrayList<SchoolTerm> getSchoolTermlist() {
        return schoolTermlist;
    }
}
