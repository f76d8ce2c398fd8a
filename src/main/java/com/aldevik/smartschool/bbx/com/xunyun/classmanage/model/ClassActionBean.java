/*
 * Data holder for one class activity, Serializable so it can be written whole with Java
 * serialization.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 班级活动。时间为毫秒；activityImage 为系统图标名（assets 中的 png），imgUrl 为上传图片的地址。
 */
public class ClassActionBean implements Serializable {
	/**
	 * Boxed, so id and teamId can be null, unlike the long time fields, which default to 0.
	 */
	private Integer id;
	private Integer teamId;
	private String name;
	/**
	 * startTime, finishTime, place, comment and activityImage have only getters; nothing in this
	 * class sets them.
	 */
	private long startTime;
	private long finishTime;
	private String place;
	private String comment;
	private String activityImage;
	private String imgUrl;
	/**
	 * The only one of the three times with a setter.
	 */
	private long createDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTeamId() {
		return teamId;
	}

	public void setTeamId(Integer teamId) {
		this.teamId = teamId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public String getPlace() {
		return place;
	}

	public String getComment() {
		return comment;
	}

	public String getActivityImage() {
		return activityImage;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
}
