/*
 * Holds the two student lists parsed from the check-student-member response: students who have
 * left the class and students currently in it, read and written through plain getters and setters.
 */
package com.aldevik.smartschool.serve;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;

import java.util.ArrayList;

public class BeanMemberStudent {

	public ArrayList<MemberStudent> getRemoveStudents() {
		return removeStudents;
	}

	public void setRemoveStudents(ArrayList<MemberStudent> removeStudents) {
		this.removeStudents = removeStudents;
	}

	public ArrayList<MemberStudent> getTeamStudents() {
		return teamStudents;
	}

	public void setTeamStudents(ArrayList<MemberStudent> teamStudents) {
		this.teamStudents = teamStudents;
	}

	private ArrayList<MemberStudent> removeStudents;// 退班名单
	private ArrayList<MemberStudent> teamStudents;// 班上名单

}
