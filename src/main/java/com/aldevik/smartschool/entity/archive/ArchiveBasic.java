/*
 * Mutable bean for the basic section of a student archive. Every field is a String, including
 * dates and codes, so no parsing or validation happens here and any value, null included, is kept
 * as set. Most fields have a getter and setter pair; photoUrl has only a getter, so the photo
 * address stays as loaded while photoUuid can be replaced.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 学生档案-基础信息（日期为毫秒数的文本，代码字段为代码表的值）
 */
public class ArchiveBasic {
    private String name;
    private String sex;
    /**
     * Birthday text that callers must convert to a date themselves; this class does no conversion.
     */
    private String birthday;
    /**
     * The birthplace name and its code are separate fields; setting one leaves the other
     * unchanged, so edits need to set both.
     */
    private String birthPlace;
    private String birthPlaceCode;
    /**
     * The native place likewise pairs display text with a code, and the caller must keep the two
     * in step.
     */
    private String nativePlace;
    private String nativePlaceCode;
    private String race;
    private String nationality;
    /**
     * The ID card type and number are independent fields; nothing checks the number against the
     * type.
     */
    private String idCardType;
    private String idCardNumber;
    /**
     * The abroad code is stored as text; this class holds no code table to check it against.
     */
    private String abroadCode;
    /**
     * Political status, health status and blood type are plain text values with no code lookup
     * here.
     */
    private String politicalStatus;
    private String healthStatus;
    private String bloodType;
    /**
     * There is no setter: the photo URL stays as loaded even after setPhotoUuid changes the uuid.
     */
    private String photoUrl;
    private String photoUuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getBirthPlaceCode() {
        return birthPlaceCode;
    }

    public void setBirthPlaceCode(String birthPlaceCode) {
        this.birthPlaceCode = birthPlaceCode;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getNativePlaceCode() {
        return nativePlaceCode;
    }

    public void setNativePlaceCode(String nativePlaceCode) {
        this.nativePlaceCode = nativePlaceCode;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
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

    public String getAbroadCode() {
        return abroadCode;
    }

    public void setAbroadCode(String abroadCode) {
        this.abroadCode = abroadCode;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoUuid() {
        return photoUuid;
    }

    /**
     * Changing the uuid does not change getPhotoUrl, so the two fields can refer to different
     * photos.
     */
    public void setPhotoUuid(String photoUuid) {
        this.photoUuid = photoUuid;
    }
}
