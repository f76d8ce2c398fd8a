/*
 * Holds one ClassMemberListFragment per page for the adapter's lifetime: the constructor reuses
 * fragments restored under the saved tags or creates new ones, getItem returns those same
 * instances, and setTeamId pushes a new team to both and has each reload with requestServer().
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.ClassMemberListFragment;

/**
 * 班级成员分页：第 0 页学生，第 1 页教师。Restored fragments are found again by the tags the
 * activity saved.
 */
public class ClassMemberPagerAdapter extends FragmentPagerAdapter {
	private ClassMemberListFragment studentFragment;
	private ClassMemberListFragment teacherFragment;

	public ClassMemberPagerAdapter(FragmentManager fm, String teamId, Bundle savedInstanceState) {
		super(fm);
		if (savedInstanceState != null) {
			// Keys are case-sensitive and must match the ones the activity saved:
			// "Student_fragment_tag" and "teacher_fragment_tag".
			String studentTag = savedInstanceState.getString("Student_fragment_tag");
			if (studentTag != null) {
				studentFragment = (ClassMemberListFragment) fm.findFragmentByTag(studentTag);
			}
			String teacherTag = savedInstanceState.getString("teacher_fragment_tag");
			if (teacherTag != null) {
				teacherFragment = (ClassMemberListFragment) fm.findFragmentByTag(teacherTag);
			}
		}
		if (studentFragment == null) {
			studentFragment = ClassMemberListFragment.newInstance(true);
		}
		if (teacherFragment == null) {
			teacherFragment = ClassMemberListFragment.newInstance(false);
		}
		// The team id is set even on restored fragments, so both pages use the id passed in now.
		studentFragment.setTeamId(teamId);
		teacherFragment.setTeamId(teamId);
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? studentFragment : teacherFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Both pages get the new team and reload.
	 */
	public void setTeamId(String teamId, int position) {
		studentFragment.setTeamId(teamId);
		teacherFragment.setTeamId(teamId);
		studentFragment.requestServer();
		teacherFragment.requestServer();
	}
}
