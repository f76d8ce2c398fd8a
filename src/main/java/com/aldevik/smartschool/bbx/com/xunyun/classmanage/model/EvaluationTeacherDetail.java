/*
 * Holds weekly summary figures for one teacher. These are the number of evaluations, the average,
 * lowest and highest overall score, the same three figures for each of four items, and the
 * teacher's id, name and icon. Every figure is an int with a plain getter and setter, and nothing
 * is computed here, so the values are whatever the writer set. It can be written with Java
 * serialization.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

public class EvaluationTeacherDetail implements Serializable{

    private int week;
    /**
     * Every figure starts at 0, so an instance with evaluateNum 0 and all scores 0 cannot be told
     * apart from one whose scores really are 0.
     */
    private int evaluateNum;
    /**
     * Averages are ints, so any fraction is lost before it reaches this class; an average of 3.6
     * becomes 3 if the caller casts it and 4 if it rounds.
     */
    private int avgScore;
    private int minScore;
    /**
     * No check keeps minScore no greater than avgScore, or avgScore no greater than maxScore; the
     * same holds for each item's three figures.
     */
    private int maxScore;
    /**
     * Each item has its own avg, min and max fields in that order, repeated for items 1 to 4,
     * which makes twelve fields in all.
     */
    private int avgItem1;
    private int minItem1;
    private int maxItem1;
    private int avgItem2;
    private int minItem2;
    private int maxItem2;
    private int avgItem3;
    private int minItem3;
    private int maxItem3;
    private int avgItem4;
    private int minItem4;
    private int maxItem4;
    /**
     * This is an int, unlike the Object-typed teacherUserId in the teacher evaluation record.
     */
    private int teacherUserId;
    private String teacherName;
    private String teacherIcon;

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getEvaluateNum() {
        return evaluateNum;
    }

    public void setEvaluateNum(int evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public int getMinScore() {
        return minScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getAvgItem1() {
        return avgItem1;
    }

    public void setAvgItem1(int avgItem1) {
        this.avgItem1 = avgItem1;
    }

    public int getMinItem1() {
        return minItem1;
    }

    public void setMinItem1(int minItem1) {
        this.minItem1 = minItem1;
    }

    public int getMaxItem1() {
        return maxItem1;
    }

    public void setMaxItem1(int maxItem1) {
        this.maxItem1 = maxItem1;
    }

    public int getAvgItem2() {
        return avgItem2;
    }

    public void setAvgItem2(int avgItem2) {
        this.avgItem2 = avgItem2;
    }

    public int getMinItem2() {
        return minItem2;
    }

    public void setMinItem2(int minItem2) {
        this.minItem2 = minItem2;
    }

    public int getMaxItem2() {
        return maxItem2;
    }

    public void setMaxItem2(int maxItem2) {
        this.maxItem2 = maxItem2;
    }

    public int getAvgItem3() {
        return avgItem3;
    }

    public void setAvgItem3(int avgItem3) {
        this.avgItem3 = avgItem3;
    }

    public int getMinItem3() {
        return minItem3;
    }

    public void setMinItem3(int minItem3) {
        this.minItem3 = minItem3;
    }

    public int getMaxItem3() {
        return maxItem3;
    }

    public void setMaxItem3(int maxItem3) {
        this.maxItem3 = maxItem3;
    }

    public int getAvgItem4() {
        return avgItem4;
    }

    public void setAvgItem4(int avgItem4) {
        this.avgItem4 = avgItem4;
    }

    public int getMinItem4() {
        return minItem4;
    }

    public void setMinItem4(int minItem4) {
        this.minItem4 = minItem4;
    }

    public int getMaxItem4() {
        return maxItem4;
    }

    public void setMaxItem4(int maxItem4) {
        this.maxItem4 = maxItem4;
    }

    public int getTeacherUserId() {
        return teacherUserId;
    }

    public void setTeacherUserId(int teacherUserId) {
        this.teacherUserId = teacherUserId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }
}
