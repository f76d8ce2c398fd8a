/*
 * The outer class only groups two nested Serializable holders, and a GradeModel carries a grade's
 * id, name and TeamModel list.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评价、考勤页面用的年级班级数据
 */
public class ClassDataModel {

    /**
     * 年级及其班级
     */
    public static class GradeModel implements Serializable {
        private int gradeId;
        private String gradeName;
        /**
         * Has no setter and no initial value, so read it as possibly null.
         */
        private List<TeamModel> teamList;

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public List<TeamModel> getTeamList() {
            return teamList;
        }
    }

    /**
     * 班级
     */
    public static class TeamModel implements Serializable {
        /**
         * Both fields have getters only, so a TeamModel made with new keeps teamId 0 and teamName
         * null.
         */
        private int teamId;
        private String teamName;

        public int getTeamId() {
            return teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        /**
         * 同getTeamName()
         */
        public String getName() {
            return teamName;
        }
    }
}
