package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 调课通知发布结果。The edit screen only checks the result code, so the answer's data carries
 * just the id of the stored notice.
 */
public class ChangeClassResultModel implements Serializable {
	/**
	 * Only filled from the server's answer; nothing here sets it.
	 */
	private int id;

	public int getId() {
		return id;
	}
}
