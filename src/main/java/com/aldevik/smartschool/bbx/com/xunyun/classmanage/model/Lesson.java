package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 课程表的节次：节次名称与开始时间。The table draws both texts, so the start time is "" until known.
 */
public class Lesson implements Serializable {
	private String lesson;
	private String startTime;

	/**
	 * lesson is stored as given, null included; only startTime gets a default.
	 */
	public Lesson(String lesson) {
		this.lesson = lesson;
		this.startTime = "";
	}

	public String getLesson() {
		return lesson;
	}
	public String getStartTime() {
		return startTime;
	}
}
