/*
 * Lazily caches the logged-in user's records from LitePal: each getter queries its table on first
 * use, keeps the first row (or the whole school list), and then serves it from memory. Because a
 * null result is not remembered, an empty table is queried again on every call. release drops the
 * singleton, so the next getInstance rebuilds everything from the database.
 */
package com.aldevik.smartschool.entity;

import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.notice.SchoolMembership;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 当前登录用户，从本地数据库读取登录时保存的信息并缓存。
 */
public class User {

    private static User instance;

    private UserInfo userInfo;
    private LoginInfo loginInfo;
    private Area area;
    private List<SchoolMembership> schoolMembershipList;

    private User() {
    }

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = first(DataSupport.findAll(UserInfo.class));
        }
        return userInfo;
    }

    public LoginInfo getLoginInfo() {
        if (loginInfo == null) {
            loginInfo = first(DataSupport.findAll(LoginInfo.class));
        }
        return loginInfo;
    }

    public Area getArea() {
        if (area == null) {
            area = first(DataSupport.findAll(Area.class));
        }
        return area;
    }

    public List<SchoolMembership> getSchoolMembershipList() {
        // An empty list is also reloaded, so schools saved after the first read are picked up
        // without calling releaseSchoolMembershipList.
        if (schoolMembershipList == null || schoolMembershipList.isEmpty()) {
            schoolMembershipList = DataSupport.findAll(SchoolMembership.class);
        }
        return schoolMembershipList;
    }

    /**
     * 学校列表重新保存后调用，下次读取时从数据库重新加载。
     */
    public void releaseSchoolMembershipList() {
        schoolMembershipList = null;
    }

    /**
     * 登录、退出时调用，丢弃全部缓存。
     */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * A null or empty list gives null, so the single-row getters return null until a row exists.
     */
    private static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
