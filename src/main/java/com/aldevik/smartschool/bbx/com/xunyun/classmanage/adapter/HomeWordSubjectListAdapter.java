package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;

/**
 * 作业科目单选列表：the same tag list as the exam-mode subject picker.
 */
public class HomeWordSubjectListAdapter extends ExamModeSubjectListAdapter {

	/**
	 * Adds nothing; all behaviour comes from ExamModeSubjectListAdapter.
	 */
	public HomeWordSubjectListAdapter(Context context) {
		super(context);
	}
}
