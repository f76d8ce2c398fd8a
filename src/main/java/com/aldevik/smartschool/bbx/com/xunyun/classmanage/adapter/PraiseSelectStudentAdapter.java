package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Row adapter for the student picker list. addData, clearData and deleteData do not call
 * notifyDataSetChanged; call redraw() after them.
 */
public class PraiseSelectStudentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<StudentInfoModel> datas;

	public PraiseSelectStudentAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<StudentInfoModel>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addData(StudentInfoModel duty, int position) {
		// A null student is ignored. The position must be within 0..size or ArrayList.add throws.
		if (duty != null)
			datas.add(position, duty);
	}
	
	public void clearData(){
		datas.clear();
	}

	public boolean deleteData(int position) {
		boolean isSuccess = false;
		// An out-of-range position leaves the list unchanged and returns false.
		if (position >= 0 && position < datas.size()) {
			datas.remove(position);
			isSuccess = true;
		}
		return isSuccess;
	}

	public void updateData(ArrayList<StudentInfoModel> datas) {
		// Keeps the caller's list itself, so later changes to that list also change what the
		// adapter shows.
		this.datas = datas;
		redraw();
	}

	public void redraw() {
		this.notifyDataSetChanged();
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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder cache;
		if (contentView == null) {
			// Inflating with a null parent drops the root layout params from the XML.
			contentView = inflater.inflate(R.layout.duty_select_item_layout, null);
			cache = new ViewHolder();
			cache.headIcon = (ImageView) contentView.findViewById(R.id.duty_select_peopel_head_portrait);
			cache.name = (TextView) contentView.findViewById(R.id.duty_select_people_name);
			cache.state = (ImageView) contentView.findViewById(R.id.duty_select_state_view);
			contentView.setTag(cache);
		} else {
			cache = (ViewHolder) contentView.getTag();
		}
		StudentInfoModel students = datas.get(position);
		String studentName = students.getName();
		// An empty name shows the placeholder string instead.
		if (studentName == null || TextUtils.isEmpty(studentName)) {
			studentName = context.getResources().getString(R.string.unknow_name);
		}
		cache.name.setText(studentName);
		ImageLoaderUtil.getInstance(context).ImageLoader(students.getUserIcon(), cache.headIcon, 90, R.drawable.head_image_default);
		// Hidden on every bind, so a recycled row never shows a state icon.
		cache.state.setVisibility(View.GONE);
		return contentView;
	}
	private class ViewHolder{
		private ImageView headIcon;
		private TextView name;
		private ImageView state;
	}
}
