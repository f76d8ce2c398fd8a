/*
 * Holds one home-school notice with its poster, receivers, text, timing and attached files. Only
 * hasRead can be changed after creation.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 家校通知。postTime is epoch milliseconds as text; startTime and finishTime are epoch
 * milliseconds; hasRead is 0 or 1 for the signed-in parent.
 */
public class SchoolHomeNoticeModel implements Serializable {
	private long id;
	private String content;
	private String receiverName;
	private String posterName;
	private String posterIcon;
	/**
	 * postTime is text while startTime and finishTime are longs, so postTime must be parsed, for
	 * example with Long.parseLong, before it can be compared with them.
	 */
	private String postTime;
	private long startTime;
	private long finishTime;
	/**
	 * The setter lets the read flag change locally, for example from 0 to 1, without rebuilding
	 * the notice.
	 */
	private int hasRead;
	/**
	 * Serializing a notice that has files also needs CommonFileModel to be Serializable, or Java
	 * throws NotSerializableException.
	 */
	private ArrayList<CommonFileModel> files;

	public long getId() {
		return id;
	}
	public String getContent() {
		return content;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public String getPosterName() {
		return posterName;
	}
	public String getPosterIcon() {
		return posterIcon;
	}
	public String getPostTime() {
		return postTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getFinishTime() {
		return finishTime;
	}
	public int getHasRead() {
		return hasRead;
	}
	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}
	public ArrayList<CommonFileModel> getFiles() {
		return files;
	}
}
