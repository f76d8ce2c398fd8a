/*
 * A serializable course record carrying the same course fields as Course plus four selection
 * fields, all boxed so any of them may be null. Most members are plain getter and setter pairs.
 * selecte is the exception: it is stored as an Integer but read and written as a boolean. getKey
 * returns the id, the same as getId.
 */
package com.aldevik.smartschool.entity;

import java.io.Serializable;

public class CourseVo implements Serializable {

    /**
     * Serialized instances stay compatible only while this value is unchanged; changing it makes
     * previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private Integer id;

    private Integer schoolId;

    private String subjectCode;

    private String gradeCode;

    private Integer gradeId;

    private String studyType;

    private Boolean needQualified;

    private Integer courseStatus;

    private String remark;

    private Integer classHourWeek;

    private Integer classHourTotal;

    private Integer planCount;

    private Integer signupCount;

    private Integer finalCount;

    /**
     * Dates are boxed Long here, so unlike in Course they can be null when absent.
     */
    private Long signupStartDate;

    private Long signupFinishDate;

    private Integer startSchoolYear;

    private String startTerm;

    private Integer finishSchoolYear;

    private String finishTerm;

    private Long createDate;

    private Long modifyDate;

    private Boolean isDeleted;

    private Boolean disalbed; //不可选，
    private Boolean selected; //是否已经选中（本地）
    private Integer enrollCount;// 自己数据统计识别已经报名数量
    private Integer selecte; //用于数据过滤1：可选 0:不可选：

    /**
     * Returns null when never set; unboxing that into a boolean throws NullPointerException.
     */
    public Boolean getDisalbed() {
        return disalbed;
    }

    public void setDisalbed(Boolean disalbed) {
        this.disalbed = disalbed;
    }

    /**
     * Follows the same null rule as getDisalbed.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Integer getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(Integer enrollCount) {
        this.enrollCount = enrollCount;
    }

    /**
     * Returns true only when the value equals 1; a null selecte returns false.
     */
    public boolean getSelecte() {
        return selecte != null && selecte == 1;
    }

    /**
     * Stores 1 for true and 0 for false, so a value written here always reads back unchanged
     * through getSelecte.
     */
    public void setSelecte(boolean selecte) {
        this.selecte = selecte?1:0;
    }

    /**
     * Returns the same value as getId.
     */
    public Integer getKey() {
        return id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public Integer getGradeId() {
        return gradeId;
    }

    public void setGradeId(Integer gradeId) {
        this.gradeId = gradeId;
    }

    public String getStudyType() {
        return studyType;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

    public Boolean getNeedQualified() {
        return needQualified;
    }

    public void setNeedQualified(Boolean needQualified) {
        this.needQualified = needQualified;
    }

    public Integer getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(Integer courseStatus) {
        this.courseStatus = courseStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getClassHourWeek() {
        return classHourWeek;
    }

    public void setClassHourWeek(Integer classHourWeek) {
        this.classHourWeek = classHourWeek;
    }

    public Integer getClassHourTotal() {
        return classHourTotal;
    }

    public void setClassHourTotal(Integer classHourTotal) {
        this.classHourTotal = classHourTotal;
    }

    public Integer getPlanCount() {
        return planCount;
    }

    public void setPlanCount(Integer planCount) {
        this.planCount = planCount;
    }

    public Integer getSignupCount() {
        return signupCount;
    }

    public void setSignupCount(Integer signupCount) {
        this.signupCount = signupCount;
    }

    public Integer getFinalCount() {
        return finalCount;
    }

    public void setFinalCount(Integer finalCount) {
        this.finalCount = finalCount;
    }

    public Long getSignupStartDate() {
        return signupStartDate;
    }

    public void setSignupStartDate(Long signupStartDate) {
        this.signupStartDate = signupStartDate;
    }

    public Long getSignupFinishDate() {
        return signupFinishDate;
    }

    public void setSignupFinishDate(Long signupFinishDate) {
        this.signupFinishDate = signupFinishDate;
    }

    public Integer getStartSchoolYear() {
        return startSchoolYear;
    }

    public void setStartSchoolYear(Integer startSchoolYear) {
        this.startSchoolYear = startSchoolYear;
    }

    public String getStartTerm() {
        return startTerm;
    }

    public void setStartTerm(String startTerm) {
        this.startTerm = startTerm;
    }

    public Integer getFinishSchoolYear() {
        return finishSchoolYear;
    }

    public void setFinishSchoolYear(Integer finishSchoolYear) {
        this.finishSchoolYear = finishSchoolYear;
    }

    public String getFinishTerm() {
        return finishTerm;
    }

    public void setFinishTerm(String finishTerm) {
        this.finishTerm = finishTerm;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Long modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * Boxed like the other flags, so a null here is distinct from false.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
