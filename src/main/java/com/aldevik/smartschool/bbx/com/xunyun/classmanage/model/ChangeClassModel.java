package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 调课通知。changeDate and modifyDate are "yyyy-MM-dd HH:mm:ss" texts, createDate is epoch
 * milliseconds as text, as the list adapter and the edit screens read them.
 */
public class ChangeClassModel implements Serializable {
	private int id;
	private String teamId;
	private String posterId;
	private String content;
	private String changeDate;
	/**
	 * Unlike the other two dates, this is milliseconds held as text, so parse it as a number.
	 */
	private String createDate;
	private String modifyDate;

	public int getId() {
		return id;
	}
	public String getTeamId() {
		return teamId;
	}
	public String getPosterId() {
		return posterId;
	}
	public String getContent() {
		return content;
	}
	public String getChangeDate() {
		return changeDate;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getModifyDate() {
		return modifyDate;
	}
}
