/*
 * Carries one student's id and score for saving. It has setters only, so values go in but are not
 * read back here.
 */
package com.aldevik.smartschool.entity.developevalution;

/**
 * 保存发展评价时一名学生的评分，转成 JSON 作为 studentScoreDatas 提交
 */
public class DevelopEvaluationSave {
    private int studentId;
    private int score;

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
