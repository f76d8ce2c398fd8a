/*
 * Data holder for one class honor, Serializable for Java serialization.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 班级荣誉。awardTime 为 yyyy-MM-dd，createDate 为毫秒文本，awardImage 为上传文件的 uuid。
 */
public class ClassHonorMode implements Serializable {
	/**
	 * Boxed, so null is possible where an int would default to 0.
	 */
	private Integer id;
	private Integer teamId;
	private String teamName;
	private String name;
	/**
	 * awardTime, awardImage and awardImageURL have getters only, so this class never changes them
	 * once they are filled.
	 */
	private String awardTime;
	private String awardImage;
	private String awardImageURL;
	/**
	 * Held as text, unlike the long createDate of ClassActionBean.
	 */
	private String createDate;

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

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAwardTime() {
		return awardTime;
	}

	public String getAwardImage() {
		return awardImage;
	}

	public String getAwardImageURL() {
		return awardImageURL;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
