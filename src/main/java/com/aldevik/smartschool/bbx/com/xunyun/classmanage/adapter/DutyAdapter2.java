/*
 * Backs a list of duty days in which each row shows a weekday label and a horizontal strip of the
 * students on duty that day, or a notice when nobody is assigned. Callers fill the rows through
 * setData, addData, deleteData or clearData and then repaint with redraw. For school leaders and
 * head teachers, each row shows an edit control. It opens DutySelectActivity2 for that day's
 * record, passing the team id from setTeamId, and the hosting activity receives the result.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutySelectActivity2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DutyAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Indexed by DutyModel2.getDayOfWeek(), so index 0 holds Sunday's character and 6 Saturday's;
	 * a value outside 0-6 throws when the row is drawn.
	 */
	private String[] weeks = { "日", "一", "二", "三", "四", "五", "六" };
	private ArrayList<DutyModel2> datas;
	private Context context;
	private String teamId;

	public DutyAdapter2(Context context) {
		this.context = context;
		datas = new ArrayList<DutyModel2>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public ArrayList<DutyModel2> getData() {
		return datas;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later addData, deleteData and
	 * clearData change that list; nothing repaints until redraw is called.
	 */
	public void setData(ArrayList<DutyModel2> datas) {
		this.datas = datas;
	}

	public void addData(DutyModel2 item) {
		if (item != null) {
			datas.add(item);
		}
	}

	public void clearData() {
		datas.clear();
	}

	/**
	 * Returns false and leaves the list unchanged for any index outside 0 to size-1.
	 */
	public boolean deleteData(int index) {
		if (index >= 0 && index <datas.size()) {
			datas.remove(index);
			return true;
		}
		return false;
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	public void setTeamId(String id) {
		teamId = id;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null: datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VH vh;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.duty_item_layout, null);
			vh = new VH();
			vh.date = (TextView) convertView
					.findViewById(R.id.tv_duty_item_date);
			vh.week = (TextView) convertView
					.findViewById(R.id.tv_duty_item_week);
			vh.edit = (TextView) convertView
					.findViewById(R.id.tv_duty_item_edit);
			vh.hsc = (HorizontalScrollView) convertView
					.findViewById(R.id.dutyContain);
			vh.llStudentContain = (LinearLayout) convertView
					.findViewById(R.id.student_contain);
			vh.noDataNotice = (TextView) convertView
					.findViewById(R.id.no_duty_notice);
			convertView.setTag(vh);
		} else {
			vh = (VH) convertView.getTag();
		}

		// Set in both branches so the edit control never keeps whatever state a recycled row last
		// showed.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			vh.edit.setVisibility(View.VISIBLE);
		} else {
			vh.edit.setVisibility(View.GONE);
		}
		DutyModel2 duty = datas.get(position);
		vh.week.setText("星期" + weeks[duty.getDayOfWeek()]);
		// The position travels in the tag and is read back at click time, so the listener acts on
		// whichever row this recycled view currently shows.
		vh.edit.setTag(position);
		vh.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				DutyModel2 data = datas.get(index);

				// Requires the adapter's context to be an Activity, because the cast below starts
				// the screen for a result that comes back to it under DutyActivity2.SELECT_TAG;
				// teamId is null if setTeamId was never called.
				Intent intent = new Intent(context, DutySelectActivity2.class);
				intent.putExtra(DutySelectActivity2.DUTY_TAG, data);
				intent.putExtra(DutySelectActivity2.TEAM_TAG, teamId);
				((Activity) context).startActivityForResult(intent, DutyActivity2.SELECT_TAG);
			}
		});

		if (duty.getTduList() != null && duty.getTduList().size() > 0) {
			vh.hsc.setVisibility(View.VISIBLE);
			vh.noDataNotice.setVisibility(View.GONE);
			// Cleared first because a recycled row still holds the student views of the day it
			// showed before; without this, students would pile up across rows.
			vh.llStudentContain.removeAllViews();
			for (DutyModel2.TDuList student : duty.getTduList()) {
				View ll = inflater.inflate(R.layout.duty_item_student_layout,
						vh.llStudentContain, false);
				ImageView img = (ImageView) ll
						.findViewById(R.id.duty_item_duty_img);
				// Each student's picture is loaded into its own inflated item, with the default
				// boy drawable as placeholder.
				ImageLoaderUtil.getInstance(context).ImageLoader(student.getImgUrl(), img, 90, R.drawable.ic_big_boy_class_optimization);
				TextView tvItem = (TextView) ll
						.findViewById(R.id.duty_item_duty_name);
				tvItem.setText(student.getStudentName());
				vh.llStudentContain.addView(ll);
			}
		} else {
			vh.hsc.setVisibility(View.GONE);
			vh.noDataNotice.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class VH {
		public TextView date;
		public TextView week;
		public TextView edit;
		public HorizontalScrollView hsc;
		public LinearLayout llStudentContain;
		public TextView noDataNotice;
	}

	/**
	 * @param date
	 * @return 返回0-6, 表示周一到周日
	 */
	private int getWeekIndex(Date date) {
		// Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) onto a Monday-first 0-6: Sunday 1
		// becomes 6, Monday 2 becomes 0, Saturday 7 becomes 5; a null date leaves -1.
		int index = -1;
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int cacheIndex = cal.get(Calendar.DAY_OF_WEEK);
			if (cacheIndex == 1) {
				index = 6;
			} else {
				index = cacheIndex - 2;
			}
		}

		return index;
	}

	/**
	 * Turns a Monday-first index from getWeekIndex into the matching day name from resources; any
	 * index outside 0-6, such as the -1 for a null date, yields null.
	 */
	private String getWeekText(int weekIndex) {
		String week = null;
		switch (weekIndex) {
		case 0:
			week = context.getResources().getString(R.string.course_monday);
			break;
		case 1:
			week = context.getResources().getString(R.string.course_tuesday);
			break;
		case 2:
			week = context.getResources().getString(R.string.course_wednesday);
			break;
		case 3:
			week = context.getResources().getString(R.string.course_thursday);
			break;
		case 4:
			week = context.getResources().getString(R.string.course_friday);
			break;
		case 5:
			week = context.getResources().getString(R.string.course_saturday);
			break;
		case 6:
			week = context.getResources().getString(R.string.course_sunday);
			break;
		default:
			break;
		}
		return week;
	}
}
