/*
 * Shows students as rows of head image and name, and lets a side letter bar jump to the first
 * student whose first letter matches. The list is taken as already ordered by setData's caller.
 * getFirstLetterPosition scans it from the top, and getView binds rows through a ViewHolder stored
 * as the view's tag.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationStudent;

import java.util.ArrayList;

/**
 * 课堂优化的学生列表：按拼音首字母排好的学生（头像、姓名），供侧边字母栏定位。
 */
public class ClassOptimizationStudentListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The wildcard lets setData accept a list of any ClassOptimizationStudent subtype; the adapter
	 * only reads from it.
	 */
	private ArrayList<? extends ClassOptimizationStudent> datas = new ArrayList<ClassOptimizationStudent>();

	public ClassOptimizationStudentListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<? extends ClassOptimizationStudent> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * 首字母为 letter 的第一位学生的位置，没有时为 -1。
	 */
	public int getFirstLetterPosition(String letter) {
		// The scan returns the first match, so with students sorted by letter this is the start of
		// that letter's block; a null letter or no match gives -1. E.g. letters A, A, B and letter
		// "B" give 2.
		for (int i = 0; i < datas.size(); i++) {
			if (letter != null && letter.equals(datas.get(i).getFirstLetter())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_d_student, parent, false);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassOptimizationStudent student = datas.get(position);
		holder.tvName.setText(student.getStudentName());
		// Sex "1" chooses the boy drawable and any other value, null included, the girl drawable
		// as the last argument to the image loader.
		ImageLoaderUtil.getInstance(context).ImageLoader(student.getUserIcon(), holder.ivHead, 90,
				"1".equals(student.getSex()) ? R.drawable.ic_big_boy_class_optimization : R.drawable.ic_big_girl_class_optimization);
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHead;
		private TextView tvName;
	}
}
