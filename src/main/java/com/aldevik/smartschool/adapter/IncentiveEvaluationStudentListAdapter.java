/*
 * Reuses the class optimization student list unchanged under another name.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;

/**
 * 激励评价的学生列表：与课堂优化的学生列表相同（头像、姓名，按拼音首字母排好）。
 */
public class IncentiveEvaluationStudentListAdapter extends ClassOptimizationStudentListAdapter {

	public IncentiveEvaluationStudentListAdapter(Context context) {
		super(context);
	}
}
