/*
 * Base for one seat cell. Its defaults (null icon, null name, SEX_NONE) describe an empty seat,
 * and SCStudent overrides all three.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 座位表中的一格：有学生（SCStudent）或空座（SCNone）。
 */
public abstract class SCStatus {
	/**
	 * Sex codes 0 to 2; SeatModel keeps the same numbers as text.
	 */
	public static final int SEX_NONE = 0;
	public static final int SEX_MAN = 1;
	public static final int SEX_WOMAN = 2;

	public String getIconLink() {
		return null;
	}

	public String getName() {
		return null;
	}

	public int getSex() {
		return SEX_NONE;
	}
}
