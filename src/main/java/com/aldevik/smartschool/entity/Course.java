/*
 * Holds one course's data: id, school and grade references, subject and grade codes, counts, a
 * signup window and start and finish terms, plus a local isSelected flag. Every field is reached
 * through a plain getter and setter, and getKey duplicates getId. The three dates are primitive
 * long and read 0 when never set, while the boxed fields read null.
 */
package com.aldevik.smartschool.entity;

public class Course {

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

    private long signupStartDate;

    private long signupFinishDate;

    private Integer startSchoolYear;

    private String startTerm;

    private Integer finishSchoolYear;

    private String finishTerm;

    private long createDate;

    private long modifyDate;

    private Boolean isDeleted;

    /**
     * No constructor sets this flag, so it starts false. The isSelected/setSelected pair forms a
     * bean property named selected.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Each of the three constructors sets at most one field; every other field keeps its default.
     */
    public Course(String name) {
        this.name = name;
    }


    /**
     * Builds a course that holds only an id, so getKey and getId return it and every other field
     * stays unset.
     */
    public Course(Integer id) {
        this.id = id;
    }


    public Course()
    {
    }

    /**
     * Returns the same id as getId, so code that reads a key and code that reads an id see one
     * value.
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

    /**
     * Returns the boxed value, so unboxing it into a boolean throws NullPointerException when it
     * was never set.
     */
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

    /**
     * Returns 0 when no signup start was set.
     */
    public long getSignupStartDate() {
        return signupStartDate;
    }

    public void setSignupStartDate(long signupStartDate) {
        this.signupStartDate = signupStartDate;
    }

    public long getSignupFinishDate() {
        return signupFinishDate;
    }

    public void setSignupFinishDate(long signupFinishDate) {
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

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * Follows the same null rule as getNeedQualified: isDeleted may be null.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
