/*
 * Read-only elective configuration bean, Serializable with a fixed version id. Status, the dates
 * and the limited flag are primitives that default to 0 or false, while id and the allowed count
 * are boxed and may be null.
 */
package com.aldevik.smartschool.entity;

import java.io.Serializable;

/**
 * 选修课配置: 状态 (0 未上架, 1 上架, 2 结束)、报名起止时间 (毫秒)、可选门数、是否限选。
 */
public class CourseConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private int status;

    private long signupStartDate;

    private long signupFinishDate;

    /**
     * Boxed, so null means no value was provided; unboxing it into an int without a check throws a
     * NullPointerException.
     */
    private Integer allowedElectiveCount;

    private boolean limited;

    public Integer getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getSignupStartDate() {
        return signupStartDate;
    }

    public long getSignupFinishDate() {
        return signupFinishDate;
    }

    public Integer getAllowedElectiveCount() {
        return allowedElectiveCount;
    }

    public boolean isLimited() {
        return limited;
    }
}
