package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 班级成员中的教师。type "1" is the head teacher; subjectName may hold several names joined by "&".
 */
public class MemberTeacher extends Member {
	private String sex;
	/**
	 * Compare type with equals("1"); it is text, not a number.
	 */
	private String type;
	private String subjectName;

	public String getSex() {
		return sex;
	}

	public String getType() {
		return type;
	}
	public String getSubjectName() {
		return subjectName;
	}
}
