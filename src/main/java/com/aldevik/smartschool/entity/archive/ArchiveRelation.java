/*
 * Holds a student's contact section as seven String fields with a getter and setter each. Every
 * field starts null, and nothing here checks format.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 学生档案-联系方式（地址、电话、邮编、邮箱、主页）
 */
public class ArchiveRelation {
    /**
     * The three address fields are independent, so each must be set on its own.
     */
    private String address;
    private String resideAddress;
    private String homeAddress;
    private String mobile;
    /**
     * zipCode is a String, which keeps leading zeros that a number type would drop.
     */
    private String zipCode;
    private String email;
    private String homepage;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getResideAddress() {
        return resideAddress;
    }

    public void setResideAddress(String resideAddress) {
        this.resideAddress = resideAddress;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }
}
