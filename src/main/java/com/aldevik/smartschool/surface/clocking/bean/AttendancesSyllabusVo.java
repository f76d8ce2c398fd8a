/*
 * One student row in the clocking grid. It extends AttendancesSyllabus with display fields and a
 * uiCheck flag, which the countersign and leave delegates read to pick the students they send.
 */
package com.aldevik.smartschool.surface.clocking.bean;

public class AttendancesSyllabusVo extends AttendancesSyllabus {
    private static final long serialVersionUID = 1L;
    private String studentName;
    /**
     * A boxed Integer, so it is null when the value is never set.
     */
    private Integer attendances;
    private String weekName;
    private String imgUrl;
    private String sex;
    /**
     * A plain boolean, false unless set. The delegates include a row in a request only when this
     * is true.
     */
    private boolean uiCheck;

    public boolean isUiCheck() {
        return uiCheck;
    }

    public void setUiCheck(boolean uiCheck) {
        this.uiCheck = uiCheck;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getAttendances() {
        return attendances;
    }

    public void setAttendances(Integer attendances) {
        this.attendances = attendances;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
