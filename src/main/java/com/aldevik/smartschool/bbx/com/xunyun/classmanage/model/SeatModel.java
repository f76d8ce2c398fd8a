/*
 * Holds one seat's student name, sex code as text, and icon; the name and icon can be changed.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 座位表中的一个座位。studentSex 为数字文本（SCStatus.SEX_*）。
 */
public class SeatModel implements Serializable {
	private String studentName;
	/**
	 * Must be parsed to an int, for example "1" to 1, before it is compared with the
	 * SCStatus.SEX_* values.
	 */
	private String studentSex;
	private String userIcon;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentSex() {
		return studentSex;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
