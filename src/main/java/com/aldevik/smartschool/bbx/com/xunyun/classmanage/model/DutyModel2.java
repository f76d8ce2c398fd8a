/*
 * One weekday's duty students, held as TDuList items with id, name and image address.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一周中某天的值日生：dayOfWeek 0 为星期日，1..6 为星期一至星期六。
 */
public class DutyModel2 implements Serializable {
	/**
	 * There is no range check, so setDayOfWeek stores any int, not only 0 to 6.
	 */
	private int dayOfWeek;
	/**
	 * Starts empty, so a DutyModel2 made with new returns a non-null list that callers can add to,
	 * there being no setter.
	 */
	private ArrayList<TDuList> tduList = new ArrayList<TDuList>();

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public ArrayList<TDuList> getTduList() {
		return tduList;
	}

	/**
	 * 值日的学生。
	 */
	public static class TDuList implements Serializable {
		private int userId;
		private String studentName;
		private String imgUrl;
	
		public int getUserId() {
			return userId;
		}
	
		public void setUserId(int userId) {
			this.userId = userId;
		}
	
		public String getStudentName() {
			return studentName;
		}
	
		public void setStudentName(String studentName) {
			this.studentName = studentName;
		}
	
		public String getImgUrl() {
			return imgUrl;
		}
	
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}
}
