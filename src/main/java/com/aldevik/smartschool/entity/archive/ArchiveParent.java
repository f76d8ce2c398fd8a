/*
 * Describes one parent or guardian of a student as plain String fields, each null until set, with
 * a getter and setter per field. Several of these objects sit in the list held by
 * ArchiveParentMess.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 学生档案-一位家长（监护人）的信息
 */
public class ArchiveParent {
    private String name;
    /**
     * parentRelation and prealtionRemarks are two independent Strings, and nothing here ties the
     * remark to a particular relation value.
     */
    private String parentRelation;
    private String prealtionRemarks;
    private String race;
    private String workingPlace;
    /**
     * address, residenceAddress and residenceAddressCode are set separately, and none is derived
     * from another in this class.
     */
    private String address;
    private String residenceAddress;
    private String residenceAddressCode;
    /**
     * mobile is a String, so leading zeros or a plus sign survive unchanged.
     */
    private String mobile;
    /**
     * rank and position are free Strings with no fixed set of values enforced here.
     */
    private String rank;
    /**
     * idCardType and idCardNumber are stored apart, and nothing here checks that the number fits
     * the type.
     */
    private String idCardType;
    private String idCardNumber;
    private String position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentRelation() {
        return parentRelation;
    }

    public void setParentRelation(String parentRelation) {
        this.parentRelation = parentRelation;
    }

    public String getPrealtionRemarks() {
        return prealtionRemarks;
    }

    public void setPrealtionRemarks(String prealtionRemarks) {
        this.prealtionRemarks = prealtionRemarks;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getWorkingPlace() {
        return workingPlace;
    }

    public void setWorkingPlace(String workingPlace) {
        this.workingPlace = workingPlace;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getResidenceAddress() {
        return residenceAddress;
    }

    public void setResidenceAddress(String residenceAddress) {
        this.residenceAddress = residenceAddress;
    }

    public String getResidenceAddressCode() {
        return residenceAddressCode;
    }

    public void setResidenceAddressCode(String residenceAddressCode) {
        this.residenceAddressCode = residenceAddressCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
