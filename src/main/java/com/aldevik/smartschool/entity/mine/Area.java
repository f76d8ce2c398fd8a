/*
 * LitePal-backed province and city pair with getters only; with no setters, its fields are filled
 * by reflection, for example when LitePal loads a row.
 */
package com.aldevik.smartschool.entity.mine;

import org.litepal.crud.DataSupport;

/**
 * 用户所在地区（省、市），随用户信息一起返回，登录时单独保存
 */
public class Area extends DataSupport {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
