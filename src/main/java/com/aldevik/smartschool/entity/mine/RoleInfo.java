/*
 * LitePal row for one role of a user, Serializable so it can be passed between screens.
 */
package com.aldevik.smartschool.entity.mine;

import com.aldevik.smartschool.entity.UserInfo;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 用户的一个角色：角色代码（见Identity.IdentityType的id）及所在学校
 */
public class RoleInfo extends DataSupport implements Serializable {
    private String code;
    private int schoolId;
    private String schoolName;
    /**
     * transient keeps the linked UserInfo out of Java serialization, so a RoleInfo read back from
     * serialized form has userInfo null.
     */
    private transient UserInfo userInfo;

    public String getCode() {
        return code;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
