/*
 * One day's duty list, holding the date as text and the students on duty as Duty items with id,
 * name and icon.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一天的值日安排：日期（毫秒时间戳）及值日学生
 */
public class DutyModel implements Serializable {
    /**
     * Kept as a String, so it has to be parsed before use as a number.
     */
    private String dutyDate;
    /**
     * Has no setter and no initial value, so it may be null, whereas DutyModel2 starts its list
     * empty.
     */
    private ArrayList<Duty> students;

    public String getDutyDate() {
        return dutyDate;
    }

    public void setDutyDate(String dutyDate) {
        this.dutyDate = dutyDate;
    }

    public ArrayList<Duty> getStudents() {
        return students;
    }

    /**
     * 值日学生
     */
    public static class Duty implements Serializable {
        private int userId;
        private String studentName;
        private String userIcon;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }
    }
}
