/*
 * Holds one reader's name and read time, both kept as unparsed text.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 通知回执中的一位家长：姓名与阅读时间。
 */
public class NoticeReadModel implements Serializable {
	private String userName;
	private String readTime;

	public String getUserName() {
		return userName;
	}
	public String getReadTime() {
		return readTime;
	}
}
