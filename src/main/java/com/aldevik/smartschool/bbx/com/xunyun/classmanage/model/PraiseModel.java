/*
 * Pairs a creation time stored as a long with a list of praise entries, and can be written with
 * Java serialization.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.List;

public class PraiseModel implements Serializable {
	private long createDate;
	private List<PraiseColumData> praiseClientList;

	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it also show in this model.
	 */
	public List<PraiseColumData> getPraiseClientList() {
		return praiseClientList;
	}
	public void setPraiseClientList(List<PraiseColumData> praiseClientList) {
		this.praiseClientList = praiseClientList;
	}

	
}
