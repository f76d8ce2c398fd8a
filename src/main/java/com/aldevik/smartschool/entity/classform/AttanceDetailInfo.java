/*
 * Plain data holder for one grade's attendance counts: late, left early, absent and on leave. It
 * comes with a per-team breakdown in TeamAttendanceListBean, which repeats the same four counts
 * for each team. Nothing here derives grade totals from the team entries, so the two levels can
 * disagree unless whoever fills them keeps them in step.
 */
package com.aldevik.smartschool.entity.classform;

import java.util.List;

/**
 * 考勤记录的实体
 */
public class AttanceDetailInfo {
    /**
     * gradeId
     */
    private int gradeId;
    /**
     * gradeName
     */
    private String gradeName;
    /**
     * lateNum
     */
    private int lateNum;
    /**
     * outEarlyNum
     */
    private int outEarlyNum;
    /**
     * absentNum
     */
    private int absentNum;

    /**
     * 事假数量
     */
    private int leaveNum;


    /**
     * Null until setTeamAttendanceList is called. The getter returns the stored list itself, so
     * changes a caller makes to it show up here.
     */
    private List<TeamAttendanceListBean> teamAttendanceList;

    public int getLeaveNum() {
        return leaveNum;
    }

    public void setLeaveNum(int leaveNum) {
        this.leaveNum = leaveNum;
    }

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

    /**
     * Int counts default to 0 when never set, so a value that was missing from the source reads as
     * zero, not as absent.
     */
    public int getLateNum() {
        return lateNum;
    }

    public void setLateNum(int lateNum) {
        this.lateNum = lateNum;
    }

    public int getOutEarlyNum() {
        return outEarlyNum;
    }

    public void setOutEarlyNum(int outEarlyNum) {
        this.outEarlyNum = outEarlyNum;
    }

    public int getAbsentNum() {
        return absentNum;
    }

    public void setAbsentNum(int absentNum) {
        this.absentNum = absentNum;
    }

    public List<TeamAttendanceListBean> getTeamAttendanceList() {
        return teamAttendanceList;
    }

    public void setTeamAttendanceList(List<TeamAttendanceListBean> teamAttendanceList) {
        this.teamAttendanceList = teamAttendanceList;
    }

    /**
     * Static nested, so it can be built without an outer instance. Each object holds one team's
     * counts, with the same meanings as the grade-level fields.
     */
    public static class TeamAttendanceListBean {


        /**
         * teamId
         */
        private int teamId;
        /**
         * teamName
         */
        private String teamName;
        /**
         * lateNum
         */
        private int lateNum;
        /**
         * outEarlyNum
         */
        private int outEarlyNum;
        /**
         * absentNum
         */
        private int absentNum;

        /**
         * leaveNum
         */
        private int leaveNum;

        /**
         * Per-team counterpart of the outer leaveNum. This value is not added into the outer
         * total.
         */
        public int getLeaveNum() {
            return leaveNum;
        }

        public void setLeaveNum(int leaveNum) {
            this.leaveNum = leaveNum;
        }

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public int getLateNum() {
            return lateNum;
        }

        public void setLateNum(int lateNum) {
            this.lateNum = lateNum;
        }

        public int getOutEarlyNum() {
            return outEarlyNum;
        }

        public void setOutEarlyNum(int outEarlyNum) {
            this.outEarlyNum = outEarlyNum;
        }

        public int getAbsentNum() {
            return absentNum;
        }

        public void setAbsentNum(int absentNum) {
            this.absentNum = absentNum;
        }
    }
}
