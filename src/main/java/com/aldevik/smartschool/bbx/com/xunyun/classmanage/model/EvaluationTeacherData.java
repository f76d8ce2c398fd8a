/*
 * Carries one teacher evaluation record as plain fields with one getter and one setter each. The
 * fields cover the evaluation itself (term, week, content, score and four item values), the
 * teacher it concerns, and a set of student fields. It can be written with Java serialization and
 * does no checking or computation. Most evaluation values are typed Object, so readers must check
 * the runtime type before using them. The teacher display fields are typed String, int or boolean.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

public class EvaluationTeacherData implements Serializable {

    private Object id;
    private Object schoolId;
    private Object termCode;
    private int week;
    private Object content;
    /**
     * score and item1 to item4 are Object, so any numeric use needs a type check and a cast; an
     * unset value is null, not 0.
     */
    private Object score;
    private Object item1;
    private Object item2;
    private Object item3;
    private Object item4;
    /**
     * teacherUserId here is an Object, while teacherUserId1 below is an int; separate setters fill
     * them and nothing keeps the two in step.
     */
    private Object teacherUserId;
    private Object postUserId;
    private Object createDate;
    private Object modifyDate;
    private Object isDeleted;
    private String teacherName;
    private String subjectNames;
    /**
     * The int identity fields teacherId, teacherPersonId and teacherUserId1 read as 0 when never
     * assigned, and that cannot be told apart from a real id of 0.
     */
    private int teacherId;
    private int teacherPersonId;
    private int teacherUserId1;
    /**
     * Defaults to false; its getter is named isIsClassMaster and its setter setIsClassMaster, so
     * callers must use those exact names.
     */
    private boolean isClassMaster;
    private String teacherIcon;
    /**
     * All the student fields here are Object, unlike the String and int student fields of the
     * student evaluation record, so code that expects typed student values needs a cast first.
     */
    private Object teamName;
    private Object studentName;
    private Object studentPersonId;
    private Object studentIcon;
    /**
     * evaluateStudentContent is stored apart from content; both are untyped and independent of
     * each other.
     */
    private Object evaluateStudentContent;
    private Object key;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Object schoolId) {
        this.schoolId = schoolId;
    }

    public Object getTermCode() {
        return termCode;
    }

    public void setTermCode(Object termCode) {
        this.termCode = termCode;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Object getScore() {
        return score;
    }

    public void setScore(Object score) {
        this.score = score;
    }

    public Object getItem1() {
        return item1;
    }

    public void setItem1(Object item1) {
        this.item1 = item1;
    }

    public Object getItem2() {
        return item2;
    }

    public void setItem2(Object item2) {
        this.item2 = item2;
    }

    public Object getItem3() {
        return item3;
    }

    public void setItem3(Object item3) {
        this.item3 = item3;
    }

    public Object getItem4() {
        return item4;
    }

    public void setItem4(Object item4) {
        this.item4 = item4;
    }

    public Object getTeacherUserId() {
        return teacherUserId;
    }

    public void setTeacherUserId(Object teacherUserId) {
        this.teacherUserId = teacherUserId;
    }

    public Object getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(Object postUserId) {
        this.postUserId = postUserId;
    }

    public Object getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }

    public Object getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Object modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Object getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Object isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getSubjectNames() {
        return subjectNames;
    }

    public void setSubjectNames(String subjectNames) {
        this.subjectNames = subjectNames;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getTeacherPersonId() {
        return teacherPersonId;
    }

    public void setTeacherPersonId(int teacherPersonId) {
        this.teacherPersonId = teacherPersonId;
    }

    public int getTeacherUserId1() {
        return teacherUserId1;
    }

    public void setTeacherUserId1(int teacherUserId1) {
        this.teacherUserId1 = teacherUserId1;
    }

    /**
     * Returns the primitive flag directly, so the answer is false when the setter was never
     * called.
     */
    public boolean isIsClassMaster() {
        return isClassMaster;
    }

    public void setIsClassMaster(boolean isClassMaster) {
        this.isClassMaster = isClassMaster;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }

    public Object getTeamName() {
        return teamName;
    }

    public void setTeamName(Object teamName) {
        this.teamName = teamName;
    }

    public Object getStudentName() {
        return studentName;
    }

    public void setStudentName(Object studentName) {
        this.studentName = studentName;
    }

    public Object getStudentPersonId() {
        return studentPersonId;
    }

    public void setStudentPersonId(Object studentPersonId) {
        this.studentPersonId = studentPersonId;
    }

    public Object getStudentIcon() {
        return studentIcon;
    }

    public void setStudentIcon(Object studentIcon) {
        this.studentIcon = studentIcon;
    }

    public Object getEvaluateStudentContent() {
        return evaluateStudentContent;
    }

    public void setEvaluateStudentContent(Object evaluateStudentContent) {
        this.evaluateStudentContent = evaluateStudentContent;
    }

    /**
     * The stored reference itself is returned, so if a caller changes a mutable key, the key held
     * by this record changes too.
     */
    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }
}
