/*
 * Wraps the Date shown above a group of homework rows; getType returns 0 so a list can tell it
 * from HomeWordBean rows.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.util.Date;

/**
 * 作业列表的日期标题行。
 */
public class HomeTtitleBean implements Homewrod {
	private Date date;

	public HomeTtitleBean(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	@Override
	public int getType() {
		return 0;
	}
}
