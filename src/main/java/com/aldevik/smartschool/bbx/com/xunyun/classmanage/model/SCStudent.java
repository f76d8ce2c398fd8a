/*
 * A seat taken by a student. The constructor fixes icon, name and sex, and the overrides return
 * them instead of the empty-seat defaults.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 座位表中坐着学生的座位。
 */
public class SCStudent extends SCStatus {
	private String iconLink;
	private String name;
	/**
	 * Stored as given; values outside the SCStatus.SEX_* codes are not rejected.
	 */
	private int sex;

	public SCStudent(String iconLink, String name, int sex) {
		this.iconLink = iconLink;
		this.name = name;
		this.sex = sex;
	}

	@Override
	public String getIconLink() {
		return iconLink;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getSex() {
		return sex;
	}
}
