/*
 * Groups two lists of FlowMember, one for absence and one for turnout, which are set and read as
 * whole lists.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.util.List;

public class FlowMemberList {
	private List<FlowMember> absenceList;
	private List<FlowMember> turnOutList;
	
	/**
	 * The getters return the stored lists themselves, and both lists are null until set.
	 */
	public List<FlowMember> getTurnOutList() {
		return turnOutList;
	}
	public void setTurnOutList(List<FlowMember> turnOutList) {
		this.turnOutList = turnOutList;
	}
	public List<FlowMember> getAbsenceList() {
		return absenceList;
	}
	public void setAbsenceList(List<FlowMember> absenceList) {
		this.absenceList = absenceList;
	}
	
}
