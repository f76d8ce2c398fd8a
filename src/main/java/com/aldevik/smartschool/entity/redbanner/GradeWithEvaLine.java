/*
 * Score and rank lines are kept as text and have setters, so a screen can change them in place
 * while the grade name and criterion stay as loaded.
 */
package com.aldevik.smartschool.entity.redbanner;

/**
 * 某年级的红旗标准：分数线与排名线；criterion 为生效的标准，"1" 按分数，"2" 按排名
 */
public class GradeWithEvaLine {
    private int gradeId;
    private String gradeName;
    private String schoolId;
    private String schoolYear;
    private String scoreLine;
    private String rankLine;
    private String criterion;

    public String getGradeName() {
        return gradeName;
    }

    public String getScoreLine() {
        return scoreLine;
    }

    public void setScoreLine(String scoreLine) {
        this.scoreLine = scoreLine;
    }

    public String getRankLine() {
        return rankLine;
    }

    public void setRankLine(String rankLine) {
        this.rankLine = rankLine;
    }

    public String getCriterion() {
        return criterion;
    }
}
