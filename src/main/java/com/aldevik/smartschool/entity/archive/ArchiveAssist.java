/*
 * Mutable bean for the supplementary section of a student archive. Each field has a getter and
 * setter with no checks, so values are stored exactly as given, including null.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 学生档案-辅助信息
 */
public class ArchiveAssist {
    /**
     * The pinyin spelling is stored as entered; nothing here derives it from the name.
     */
    private String pinyinName;
    private String usedName;
    /**
     * The ID card date is text; this class does not parse or validate it.
     */
    private String idCardDate;
    private String residenceAddress;
    /**
     * The address code is stored alongside the address text; setting one does not update the
     * other, so edits need to set both.
     */
    private String residenceAddressCode;
    /**
     * The residence type is free text here; no code list is checked.
     */
    private String residenceType;
    private String specialSkill;

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getUsedName() {
        return usedName;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    public String getIdCardDate() {
        return idCardDate;
    }

    public void setIdCardDate(String idCardDate) {
        this.idCardDate = idCardDate;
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

    public String getResidenceType() {
        return residenceType;
    }

    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    public String getSpecialSkill() {
        return specialSkill;
    }

    public void setSpecialSkill(String specialSkill) {
        this.specialSkill = specialSkill;
    }
}
