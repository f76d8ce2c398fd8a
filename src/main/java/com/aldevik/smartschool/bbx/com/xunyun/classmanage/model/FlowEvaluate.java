/*
 * Holds one student's rating of a lesson as a plain mutable bean: who rated it (id, name, image
 * address), the text, when it was made and the scores. Every field has a getter and a setter, and
 * no method checks or derives a value. So score is stored as given and is never computed from the
 * four item scores.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 流水评价：学生对一节课的评价
 */
public class FlowEvaluate {

    private int id;
    private String studentName;
    private String imgUrl;
    private String content;
    /** 评价时间（毫秒） */
    private long createDate;
    /** 总评分 */
    private float score;
    /**
     * item1 to item4 default to 0.0f when never set, which reads the same as a real zero rating;
     * nothing here ties their sum or average to score.
     */
    private float item1;
    private float item2;
    private float item3;
    private float item4;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getItem1() {
        return item1;
    }

    public void setItem1(float item1) {
        this.item1 = item1;
    }

    public float getItem2() {
        return item2;
    }

    public void setItem2(float item2) {
        this.item2 = item2;
    }

    public float getItem3() {
        return item3;
    }

    public void setItem3(float item3) {
        this.item3 = item3;
    }

    public float getItem4() {
        return item4;
    }

    public void setItem4(float item4) {
        this.item4 = item4;
    }
}
