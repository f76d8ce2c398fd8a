/*
 * Response wrapper whose data holds one student's attendance records, split into four lists of
 * DataBean. The fields have no setters here and are only read through the getters.
 */
package com.aldevik.smartschool.surface.check.bean;

import com.aldevik.common.apijson.BasicObject;

import java.util.List;

/**
 * 学生一周考勤的应答，数据为迟到、早退、缺勤、请假四个列表
 */
public class CheckBean extends BasicObject<CheckBean.Data> {

    /**
     * 四类考勤记录
     */
    public static class Data {
        /**
         * The getters return these as stored, so a list can be null as well as empty.
         */
        private List<DataBean> lateList;
        private List<DataBean> outEarlyList;
        private List<DataBean> absentList;
        private List<DataBean> leaveList;

        public List<DataBean> getLateList() {
            return lateList;
        }

        public List<DataBean> getOutEarlyList() {
            return outEarlyList;
        }

        public List<DataBean> getAbsentList() {
            return absentList;
        }

        public List<DataBean> getLeaveList() {
            return leaveList;
        }
    }
}
