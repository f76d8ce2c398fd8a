/*
 * Single-choice student list built on PraiseSelectStudentAdapter. clickId holds the one marked
 * position, and getView shows the mark view only on that row. setData replaces the rows and clears
 * the mark, and getFirstLetterPosition finds where a letter's students begin.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;

import java.util.ArrayList;

/**
 * 表扬栏选择学生：单选，选中的一行显示勾选标记。
 */
public class PraiseChooseStudentAdapter extends PraiseSelectStudentAdapter {

	/**
	 * -1 means no row is marked, and any value outside the row range also marks none.
	 */
	private int clickId = -1;

	public PraiseChooseStudentAdapter(Context context) {
		super(context);
	}

	public void setData(ArrayList<StudentInfoModel> datas) {
		clickId = -1;
		updateData(datas != null ? datas : new ArrayList<StudentInfoModel>());
	}

	public void setClickId(int clickId) {
		this.clickId = clickId;
		notifyDataSetChanged();
	}

	/**
	 * 首字母为 letter 的第一位学生的位置，没有时为 -2。
	 */
	public int getFirstLetterPosition(String letter) {
		for (int i = 0; i < getCount(); i++) {
			StudentInfoModel student = (StudentInfoModel) getItem(i);
			// The match is exact and case-sensitive, and a null letter never matches; for rows A,
			// A, B and letter "B" the loop returns 2.
			if (student != null && letter != null && letter.equals(student.getFirstLetter())) {
				return i;
			}
		}
		return -2;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View row = super.getView(position, contentView, parent);
		// The visibility is set in both cases so a reused row view drops an earlier mark.
		row.findViewById(R.id.duty_select_state_view).setVisibility(position == clickId ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
