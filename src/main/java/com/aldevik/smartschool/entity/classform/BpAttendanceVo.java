/*
 * Holds one class's attendance for a day as five lists: raw clock-in records and four name lists.
 * The two nested static classes describe the list elements, and RecordInfo adds a timestamp to the
 * name and icon that PersonVo carries.
 */
package com.aldevik.smartschool.entity.classform;

import java.util.List;

/**
 * 班级一天的考勤: 打卡记录, 迟到、早退、缺席、请假名单。
 */
public class BpAttendanceVo {

    /**
     * Any of the five lists may be null when absent, so check before iterating.
     */
    private List<RecordInfo> attendanceTimeList;// 打卡记录
    private List<PersonVo> lateList;// 迟到
    private List<PersonVo> outEarlyList;// 早退
    private List<PersonVo> absentList;// 缺席
    private List<PersonVo> leaveList;// 请假

    public List<RecordInfo> getAttendanceTimeList() {
        return attendanceTimeList;
    }

    public List<PersonVo> getLateList() {
        return lateList;
    }

    public List<PersonVo> getOutEarlyList() {
        return outEarlyList;
    }

    public List<PersonVo> getAbsentList() {
        return absentList;
    }

    public List<PersonVo> getLeaveList() {
        return leaveList;
    }

    /**
     * 名单中的一个学生。
     */
    public static class PersonVo {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * 一条打卡记录, attnedanceTime 为毫秒。
     */
    public static class RecordInfo {
        private String name;
        private String icon;
        /**
         * In milliseconds, so it can go straight into new Date(long) or be compared with
         * System.currentTimeMillis().
         */
        private long attnedanceTime;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public long getAttnedanceTime() {
            return attnedanceTime;
        }
    }
}
