/*
 * Lets a host give a tab its class and trigger its reload.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

/**
 * 课程表分页（课程表、调课通知）的共同接口。
 */
public interface CourseInterface {
	void requestServer();

	void setTeamId(String teamId);

	void setTeamName(String teamName);
}
