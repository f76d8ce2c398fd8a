/*
 * Holds how a student travels to school: distance and traffic type as Strings, and a nullable
 * Boolean for the school bus.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 学生档案-上下学交通方式
 */
public class ArchiveTraffic {
    private String schoolDistance;
    private String trafficType;
    /**
     * Boxed so that null means not answered; unboxing a null throws NullPointerException.
     */
    private Boolean bySchoolBus;

    public String getSchoolDistance() {
        return schoolDistance;
    }

    public void setSchoolDistance(String schoolDistance) {
        this.schoolDistance = schoolDistance;
    }

    public String getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(String trafficType) {
        this.trafficType = trafficType;
    }

    public Boolean getBySchoolBus() {
        return bySchoolBus;
    }

    public void setBySchoolBus(Boolean bySchoolBus) {
        this.bySchoolBus = bySchoolBus;
    }
}
