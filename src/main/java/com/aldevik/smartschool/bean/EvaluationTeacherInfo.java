/*
 * One rating item. Its title and description are fixed at construction, and the star score is the
 * only value that can change afterwards, through setScore.
 */
package com.aldevik.smartschool.bean;

/**
 * 学生评价老师的一项：标题、说明与星级分数
 */
public class EvaluationTeacherInfo {
    private String title;
    private String describe;
    private int score;

    public EvaluationTeacherInfo(String title, String describe, int score) {
        this.title = title;
        this.describe = describe;
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public int getScore() {
        return score;
    }

    /**
     * No range check is made: any int is stored as the score.
     */
    public void setScore(int score) {
        this.score = score;
    }
}
