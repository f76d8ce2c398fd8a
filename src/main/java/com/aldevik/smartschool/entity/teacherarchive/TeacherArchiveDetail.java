/*
 * Mutable model of one teacher's archive, split into BasicBean, AssistBean and a list of WagesBean
 * pay items. Edit pages read the beans to fill their views and write input back through the
 * setters. The same instance therefore carries both the loaded values and the user's edits. Coded
 * fields hold code-table values rather than display text, and pay items have no setters.
 */
package com.aldevik.smartschool.entity.teacherarchive;

import java.util.ArrayList;

/**
 * 一位老师的档案：基础信息、辅助信息和工资项（代码字段为代码表的值，日期为毫秒数的文本）
 */
public class TeacherArchiveDetail {
    private int userId;
    /**
     * Can be replaced through setBasic, for example with an empty bean when the loaded archive has
     * none.
     */
    private BasicBean basic;
    /**
     * AssistInfoFragment.commitAssistTeacherArchive writes into this bean without a null check, so
     * it must be set, through loading or setAssist, before that call.
     */
    private AssistBean assist;
    /**
     * No setter, so the pay items are only ever the ones that were loaded.
     */
    private ArrayList<WagesBean> valueList;

    public int getUserId() {
        return userId;
    }

    public BasicBean getBasic() {
        return basic;
    }

    public void setBasic(BasicBean basic) {
        this.basic = basic;
    }

    public AssistBean getAssist() {
        return assist;
    }

    public void setAssist(AssistBean assist) {
        this.assist = assist;
    }

    public ArrayList<WagesBean> getValueList() {
        return valueList;
    }

    /**
     * 基础信息
     */
    public static class BasicBean {
        private String name;
        private String sex;
        /**
         * Per the class rule this is a millisecond count as text, for example "946656000000";
         * parse it with Long.parseLong before formatting it as a date.
         */
        private String birthday;
        private String nationality;
        private String race;
        /**
         * A code-table value, not a label; it must be looked up in its code table before it is
         * shown.
         */
        private String idCardType;
        private String idCardNumber;
        private String mobile;
        private String post;
        private String staffType;
        private String staffStatus;
        /**
         * photoUrl has only a getter while photoUuid has a setter, so a new photo is recorded by
         * its uuid and the url stays as loaded.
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

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getRace() {
            return race;
        }

        public void setRace(String race) {
            this.race = race;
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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPost() {
            return post;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getStaffType() {
            return staffType;
        }

        public void setStaffType(String staffType) {
            this.staffType = staffType;
        }

        public String getStaffStatus() {
            return staffStatus;
        }

        public void setStaffStatus(String staffStatus) {
            this.staffStatus = staffStatus;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getPhotoUuid() {
            return photoUuid;
        }

        public void setPhotoUuid(String photoUuid) {
            this.photoUuid = photoUuid;
        }
    }

    /**
     * 辅助信息
     */
    public static class AssistBean {
        /**
         * Free text, unlike the other six assist fields, which AssistInfoFragment shows through
         * code tables and writes back from tag().
         */
        private String usedName;
        private String education;
        private String residenceType;
        private String politicalStatus;
        private String religion;
        private String maritalStatus;
        /**
         * Code value shown against the ArchiveCheckedActivity.JY_KHJG table on the assist page.
         */
        private String checkResult;

        public String getUsedName() {
            return usedName;
        }

        public void setUsedName(String usedName) {
            this.usedName = usedName;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getResidenceType() {
            return residenceType;
        }

        public void setResidenceType(String residenceType) {
            this.residenceType = residenceType;
        }

        public String getPoliticalStatus() {
            return politicalStatus;
        }

        public void setPoliticalStatus(String politicalStatus) {
            this.politicalStatus = politicalStatus;
        }

        public String getReligion() {
            return religion;
        }

        public void setReligion(String religion) {
            this.religion = religion;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(String maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public String getCheckResult() {
            return checkResult;
        }

        public void setCheckResult(String checkResult) {
            this.checkResult = checkResult;
        }
    }

    /**
     * 一项工资：名称和金额
     */
    public static class WagesBean {
        /**
         * Both name and value are text, so an amount keeps whatever formatting it arrived with and
         * must be parsed before any arithmetic.
         */
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
