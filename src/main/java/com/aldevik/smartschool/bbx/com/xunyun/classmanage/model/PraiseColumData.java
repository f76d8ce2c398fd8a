/*
 * Holds one praise entry: its text, medal code, post time and the praised students. Only id and
 * content can be reset; the other fields are read-only.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条表扬：postTime 为 yyyy-MM-dd HH:mm:ss，medalId 为 1 德 2 智 3 美 4 体 5 劳。
 */
public class PraiseColumData implements Serializable {
	private String id;
	private String content;
	/**
	 * medalId is a String, while PraiseMetalModel uses an int metalId, so matching the two needs a
	 * conversion, such as "3" to 3.
	 */
	private String medalId;
	private String postTime;
	private ArrayList<StudentInfoModel> students;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMedalId() {
		return medalId;
	}

	public String getPostTime() {
		return postTime;
	}

	public ArrayList<StudentInfoModel> getStudents() {
		return students;
	}
}
