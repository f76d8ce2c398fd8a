/*
 * One weekday's scheduled power-on/off entry for a device. weekDay has no setter and stays as
 * loaded, while the status and both times can be edited.
 */
package com.aldevik.smartschool.entity;

import java.io.Serializable;

/**
 * 班牌设备某一天的定时开关机设置
 */
public class DeviceStateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int weekDay; //星期（0为星期日）
    private String status; //"1"开启
    private String openTime2; //开机时间 HH:mm
    private String closeTime2; //关机时间 HH:mm

    public int getWeekDay() {
        return weekDay;
    }

    public String getStatus() {
        return status;
    }

    /**
     * No format check is made: any text is stored as the status, and the time setters below behave
     * the same way.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpenTime2() {
        return openTime2;
    }

    public void setOpenTime2(String openTime2) {
        this.openTime2 = openTime2;
    }

    public String getCloseTime2() {
        return closeTime2;
    }

    public void setCloseTime2(String closeTime2) {
        this.closeTime2 = closeTime2;
    }
}
