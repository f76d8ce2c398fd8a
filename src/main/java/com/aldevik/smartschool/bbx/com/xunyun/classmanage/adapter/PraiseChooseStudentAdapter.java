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
 * 表扬栏选择学生：单选，选中的一行显示勾选标记。
 */
public class PraiseChooseStudentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<StudentInfoModel> datas;
	private int clickId = -1;

	public PraiseChooseStudentAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<StudentInfoModel>();
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<StudentInfoModel> datas) {
		this.datas = datas != null ? datas : new ArrayList<StudentInfoModel>();
		clickId = -1;
		notifyDataSetChanged();
	}

	public void setClickId(int clickId) {
		this.clickId = clickId;
		notifyDataSetChanged();
	}

	/**
	 * 首字母为 letter 的第一位学生的位置，没有时为 -2。
	 */
	public int getFirstLetterPosition(String letter) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i) != null && letter != null && letter.equals(datas.get(i).getFirstLetter())) {
				return i;
			}
		}
		return -2;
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
			contentView = inflater.inflate(R.layout.duty_select_item_layout, null);
			cache = new ViewHolder();
			cache.headIcon = (ImageView) contentView.findViewById(R.id.duty_select_peopel_head_portrait);
			cache.name = (TextView) contentView.findViewById(R.id.duty_select_people_name);
			cache.state = (ImageView) contentView.findViewById(R.id.duty_select_state_view);
			contentView.setTag(cache);
		} else {
			cache = (ViewHolder) contentView.getTag();
		}
		StudentInfoModel student = datas.get(position);
		String name = student.getName();
		if (name == null || TextUtils.isEmpty(name)) {
			name = context.getResources().getString(R.string.unknow_name);
		}
		cache.name.setText(name);
		ImageLoaderUtil.getInstance(context).ImageLoader(student.getUserIcon(), cache.headIcon, 90, R.drawable.head_image_default);
		cache.state.setVisibility(position == clickId ? View.VISIBLE : View.INVISIBLE);
		return contentView;
	}

	private class ViewHolder {
		private ImageView headIcon;
		private TextView name;
		private ImageView state;
	}
}
