/*
 * Carries one student evaluation record as plain fields with one getter and one setter each, and
 * can be written with Java serialization. Many fields are typed Object, so a reader gets back
 * whatever value was stored and must check or cast it before using it. The team, week and student
 * identity and display fields are typed. No method here checks or computes anything.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

public class EvaluationStudentData implements Serializable{

    /**
     * Object-typed fields start as null and accept any value; each setter stores the reference
     * exactly as given.
     */
    private Object id;
    private Object schoolId;
    private Object termCode;
    /**
     * week, teamId and studentPersonId are ints, so an instance that never had them assigned
     * reports 0, and this class cannot tell that apart from a real 0.
     */
    private int week;
    private Object evaluateType;
    private Object content;
    private Object studentUserId;
    private Object postUserId;
    private Object createDate;
    private Object modifyDate;
    private Object isDeleted;
    private String teamName;
    private int teamId;
    private String studentName;
    /**
     * studentUserId1 is a String and is separate from the Object-typed studentUserId; the two are
     * set by different setters and nothing here keeps them equal.
     */
    private String studentUserId1;
    private int studentPersonId;
    private String studentIcon;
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

    public Object getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(Object evaluateType) {
        this.evaluateType = evaluateType;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Object getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(Object studentUserId) {
        this.studentUserId = studentUserId;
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

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentUserId1() {
        return studentUserId1;
    }

    public void setStudentUserId1(String studentUserId1) {
        this.studentUserId1 = studentUserId1;
    }

    public int getStudentPersonId() {
        return studentPersonId;
    }

    public void setStudentPersonId(int studentPersonId) {
        this.studentPersonId = studentPersonId;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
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
