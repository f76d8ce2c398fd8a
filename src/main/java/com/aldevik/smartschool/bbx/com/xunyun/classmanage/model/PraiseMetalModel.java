/*
 * Pairs a medal id, a display name and an int icon reference, all settable.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 表扬奖章。
 */
public class PraiseMetalModel implements Serializable {
	private int metalId;
	private String metalName;
	/**
	 * metalIcon is a numeric reference, not an address like the String icon fields of the other
	 * models.
	 */
	private int metalIcon;

	public void setMetalId(int metalId) {
		this.metalId = metalId;
	}

	public String getMetalName() {
		return metalName;
	}

	public void setMetalName(String metalName) {
		this.metalName = metalName;
	}

	public int getMetalIcon() {
		return metalIcon;
	}

	public void setMetalIcon(int metalIcon) {
		this.metalIcon = metalIcon;
	}
}
