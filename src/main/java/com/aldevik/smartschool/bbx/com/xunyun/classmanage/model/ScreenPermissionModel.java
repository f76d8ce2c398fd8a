/*
 * Holds a screen lock mode and its access code; both can be set.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 班牌屏幕权限：accessType 0 不锁定，1 密码，2 锁定。
 */
public class ScreenPermissionModel implements Serializable {
	private int accessType;
	/**
	 * Nothing here ties accessCode to accessType, so a code may be set under any mode and remains
	 * after the mode changes.
	 */
	private String accessCode;

	public int getAccessType() {
		return accessType;
	}

	public void setAccessType(int accessType) {
		this.accessType = accessType;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}
}
