/*
 * Read-only holder for one timetable cell: subject, teacher and avatar address, room, day and
 * lesson numbers, and a type code.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 课程表中的一节课（服务器返回的单元格）。
 */
public class CourseModel implements Serializable {
	private int syllabusId;
	private String subjectName;
	private String teacherName;
	private String teacherHeadUrl;
	private String roomName;
	/**
	 * datOfWeek and lesson are plain ints, and nothing here checks their range.
	 */
	private int datOfWeek;
	private int lesson;
	private int type;

	public int getSyllabusId() {
		return syllabusId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public String getTeacherHeadUrl() {
		return teacherHeadUrl;
	}
	public String getRoomName() {
		return roomName;
	}
	public int getDatOfWeek() {
		return datOfWeek;
	}
	public int getLesson() {
		return lesson;
	}
	public int getType() {
		return type;
	}
}
