/*
 * Holds a student's school-roll section. gradeName, teamName, leaveDate and studentType have
 * getters only, so code here can read them but not change them, while the other fields have
 * setters.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 学生档案-学籍信息（年级、班级、入学日期由学校维护）
 */
public class ArchiveRoll {
    /**
     * studentNumber and number are two separate String identifiers, and neither is derived from
     * the other.
     */
    private String studentNumber;
    private String number;
    private String gradeName;
    private String teamName;
    /**
     * Dates are kept as Strings, so their format is whatever the source supplies, and no parsing
     * happens here.
     */
    private String enrollDate;
    private String leaveDate;
    private String studentType;
    private String enrollType;
    private String attendSchoolType;
    private String studentSource;

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getEnrollDate() {
        return enrollDate;
    }

    public void setEnrollDate(String enrollDate) {
        this.enrollDate = enrollDate;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public String getStudentType() {
        return studentType;
    }

    public String getEnrollType() {
        return enrollType;
    }

    public void setEnrollType(String enrollType) {
        this.enrollType = enrollType;
    }

    public String getAttendSchoolType() {
        return attendSchoolType;
    }

    public void setAttendSchoolType(String attendSchoolType) {
        this.attendSchoolType = attendSchoolType;
    }

    public String getStudentSource() {
        return studentSource;
    }

    public void setStudentSource(String studentSource) {
        this.studentSource = studentSource;
    }
}
