/*
 * Holds a student shown in the praise column: id, name, sex code, two image fields and an index
 * letter. Every field has a getter and a setter, so the object can be filled field by field.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 表扬栏中的学生。
 */
public class StudentInfoModel implements Serializable {
	private int id;
	private String name;
	private String sex;
	/**
	 * userIcon and iconUrl are separate fields; nothing here copies one into the other, so either
	 * may be set while the other stays null.
	 */
	private String userIcon;
	private String iconUrl;
	private String firstLetter;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
}
