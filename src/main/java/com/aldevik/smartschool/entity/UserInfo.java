/*
 * LitePal row for the logged-in user's profile, read through User.getUserInfo. Only schoolId and
 * schoolName have setters, which lets the current school follow the selected role. The role list
 * is not a column: it is transient and is loaded from the RoleInfo table on first request, then
 * reused by this instance.
 */
package com.aldevik.smartschool.entity;

import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 登录用户的信息，登录时保存到本地数据库；schoolId、schoolName是当前角色所在的学校。
 */
public class UserInfo extends DataSupport {
    private int userId;
    private String userName;
    private String name;
    private String sex;
    private String icon;
    private String mobile;
    private String email;
    private String signature;
    /**
     * The school id is held as text, unlike userId, which is an int.
     */
    private String schoolId;
    private String schoolName;
    private boolean enabled;
    private Area area;

    /**
     * 本地保存的角色列表，第一次读取后缓存，角色切换时按对象比较。
     */
    private transient List<RoleInfo> roleCodes;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getIcon() {
        return icon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSignature() {
        return signature;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Area getArea() {
        return area;
    }

    public List<RoleInfo> getRoleCodes() {
        // Loads every RoleInfo row, unfiltered, once. Roles saved later are not seen by this
        // object, and since User caches it, they stay unseen until User.release.
        if (roleCodes == null) {
            roleCodes = DataSupport.findAll(RoleInfo.class);
        }
        return roleCodes;
    }
}
