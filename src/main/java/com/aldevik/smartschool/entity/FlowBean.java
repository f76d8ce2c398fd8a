/*
 * Holds one grade's elective-course settings for a school term as private int fields, including
 * status and prompt codes. The class declares no constructor or accessors, and every field starts
 * at 0.
 */
package com.aldevik.smartschool.entity;

public class FlowBean{

	private int key;

	private int id;

	private int schoolId;

	private int schoolYear;

	private int termCode;

	private int gradeId;


	/**
	 *状态：0：未上架、1：上架、2：结束
	 */
	private int status;

	private int allowedElectiveCount;

	private int totalElectiveCount;

	private int signupStartDate;

	private int signupFinishDate;

	/**
	 *  提示：0：未开始选课  1：正在选课 2：选课已经结束
	 */
	private int prompt;

	private int createDate;

	private int modifyDate;

	private int isDeleted;

	/**
	 *选修课程
	 */
	private int electiveCourses;

	private int courseVoList;


}
