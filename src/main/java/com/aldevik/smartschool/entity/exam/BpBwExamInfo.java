/*
 * Holds one exam's id, subject, room, invigilator, notice text and three timestamps, all
 * read-only.
 */
package com.aldevik.smartschool.entity.exam;

/**
 * 考试信息
 */
public class BpBwExamInfo {

    private int id; //考试id
    private String subjectName; //科目名称
    private String examRoomName; //考场
    private String teacherName; //监考老师
    private String content; //考试提示
    /**
     * Times are millisecond values kept as Strings. Parse them with Long.parseLong before building
     * a Date; it throws NumberFormatException on null or non-numeric text.
     */
    private String startTime; //开始时间（毫秒）
    private String finishTime; //结束时间（毫秒）
    private String createDate; //发布时间（毫秒）

    public int getId() {
        return id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getExamRoomName() {
        return examRoomName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getCreateDate() {
        return createDate;
    }
}
