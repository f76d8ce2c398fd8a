/*
 * Extends a contact entry with a long lastCallTime, which is 0 until set.
 */
package com.aldevik.smartschool.entity.message;

import com.aldevik.smartschool.entity.notice.ContactsChildEntity;

/**
 * 常用联系人：拨打过电话的联系人
 */
public class ContactsFavorite extends ContactsChildEntity {

    /** 最近一次拨打的时间 */
    private long lastCallTime;

    public long getLastCallTime() {
        return lastCallTime;
    }

    public void setLastCallTime(long lastCallTime) {
        this.lastCallTime = lastCallTime;
    }
}
