/*
 * LitePal row linking a school's id and name to a UserInfo. The id and name have no setters; the
 * link can only be set through setUserInfo.
 */
package com.aldevik.smartschool.entity.notice;

import com.aldevik.smartschool.entity.UserInfo;
import org.litepal.crud.DataSupport;

/**
 * 用户所属的学校
 */
public class SchoolMembership extends DataSupport {
    private int schoolId;
    private String name;
    private UserInfo userInfo;

    public int getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
