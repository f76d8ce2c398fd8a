/*
 * Splits a notice receipt into two lists, readed and notRead. Either list is null if never filled,
 * since neither field is initialized here.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通知回执：已读与未读名单。
 */
public class NoticeReadDataModel implements Serializable {
	private List<NoticeReadModel> readed;
	private List<NoticeReadModel> notRead;

	public List<NoticeReadModel> getReaded() {
		return readed;
	}
	public List<NoticeReadModel> getNotRead() {
		return notRead;
	}
}
