/*
 * Holds a welcome background template's file uuid and address, both settable; PCWelcomeModel
 * carries the same two fields for the chosen template.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 欢迎词背景模板。
 */
public class WelcomeTemplateModel implements Serializable {
	private String fileUuid;
	private String fileUrl;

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
}
