/*
 * Describes a class welcome message: content text, background choice, an optional template file
 * (uuid and address), play speed and font settings. Content, background colour, file fields and id
 * can be changed through setters. backgroundType, playSpeed, fontSize and fontColor are read-only.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 班级欢迎词：backgroundType 1 模板 2 无，fontColor 为 #rrggbb。
 */
public class PCWelcomeModel implements Serializable {
	private int id;
	/**
	 * backgroundType is a String code, so compare it with "1" or "2" as text, not as a number.
	 */
	private String backgroundType;
	private String backgroundColor;
	private String content;
	private String fileUuid;
	private String fileUrl;
	/**
	 * playSpeed and fontSize are ints that default to 0 when unset, which cannot be told apart
	 * from a real zero.
	 */
	private int playSpeed;
	private int fontSize;
	private String fontColor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBackgroundType() {
		return backgroundType;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileUuid() {
		return fileUuid;
	}

	public void setFileUuid(String fileUuid) {
		this.fileUuid = fileUuid;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getPlaySpeed() {
		return playSpeed;
	}

	public int getFontSize() {
		return fontSize;
	}

	public String getFontColor() {
		return fontColor;
	}
}
