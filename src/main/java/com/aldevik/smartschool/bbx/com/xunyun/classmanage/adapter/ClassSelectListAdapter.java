/*
 * Shows selectable classes as tag-like rows, drawing a selected one with the app-colour background
 * and white text. Selection is stored on each ClassSaveSelectModel: selectAll, unselectAll and
 * changeItemValue set model flags and refresh, while isAllSelect and isValisSelect read them back.
 * isValisSelect must run before getSelectResult, which otherwise returns the string from an
 * earlier call, or null if there was none.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveSelectModel;
import com.aldevik.smartschool.entity.Identity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassSelectListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ClassSaveSelectModel> datas = new ArrayList<ClassSaveSelectModel>();
	private String selectResult;

	private int subjectSelection = -1;

	public ClassSelectListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public ClassSaveSelectModel getItem(int position) {
		ClassSaveSelectModel data = null;
		if (datas != null && position >= 0 && position < datas.size())
			data = datas.get(position);
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class Cache {
		private TextView titleText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache holder = null;
		if (convertView == null) {
			holder = new Cache();
			convertView = inflater.inflate(R.layout.item_homeword_subject, null);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.subject_item_title);

			convertView.setTag(holder);
		} else {
			holder = (Cache) convertView.getTag();
		}

		// getItem returns null for an out-of-range position, and that case falls through to the
		// unknown-name title.
		ClassSaveSelectModel model = getItem(position);
		String titleText = null;
		if (model == null || model.getName() == null
				|| TextUtils.isEmpty(model.getName())
				|| model.getGradeName() == null
				|| TextUtils.isEmpty(model.getGradeName())) {
			titleText = context.getResources().getString(R.string.unknow_name);
		} else {
			// School leaders and head teachers see the class name alone, while other roles see the
			// grade name followed by the class name; a missing name or grade gives the
			// unknown-name text.
			if (Identity.getInstance().getIdentity()
					.equals(Identity.IdentityType.SCHOOL_LEADER)) {
				titleText = model.getName();
			} else if (Identity.getInstance().getIdentity()
					.equals(Identity.IdentityType.HEAD_TEACHER)) {
				titleText = model.getName();
			} else {
				titleText = model.getGradeName() + model.getName();
			}
		}
		holder.titleText.setText(titleText);

		if (model != null && model.isSelect()) {
			holder.titleText.setBackgroundResource(R.drawable.tag_app_color);
			holder.titleText.setTextColor(Color.WHITE);
		} else {
			holder.titleText.setBackgroundResource(R.drawable.tag_normal_gray);
			holder.titleText.setTextColor(Color.parseColor("#1f1f1f"));
		}

		return convertView;
	}

	public void selectAll() {
		Iterator<ClassSaveSelectModel> iterator = datas.iterator();
		while (iterator.hasNext()) {
			ClassSaveSelectModel tmp = iterator.next();
			tmp.setSelect(true);
		}
		notifyDataSetChanged();
	}

	public void unselectAll() {
		Iterator<ClassSaveSelectModel> iterator = datas.iterator();
		while (iterator.hasNext()) {
			ClassSaveSelectModel tmp = iterator.next();
			tmp.setSelect(false);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		datas.clear();
	}

	public void redraw() {
		this.notifyDataSetChanged();
	}

	/**
	 * The list is kept by reference, so later changes the caller makes to it show up after the
	 * next redraw.
	 */
	public void setDatas(ArrayList<ClassSaveSelectModel> datas) {
		this.datas = datas;
	}

	/**
	 * Calls the model's no-argument setSelect, refreshes, and returns the flag the model then
	 * holds; position must be in range or get throws.
	 */
	public boolean changeItemValue(int position) {
		datas.get(position).setSelect();
		notifyDataSetChanged();
		return datas.get(position).isSelect();
	}

	/**
	 * An empty list counts as all selected.
	 */
	public boolean isAllSelect() {
		boolean isAll = true;
		for (ClassSaveSelectModel item : datas) {
			isAll &= item.isSelect();
		}
		return isAll;
	}

	public String getSelectResult() {
		return selectResult;
	}

	// Builds a comma-separated list of the selected ids into selectResult
	public boolean isValisSelect() {
		int selectCount = 0;
		selectResult = "";
		// For example, ids 4 and 9 selected give "4,9" and true, while no selection gives "" and
		// false.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isSelect()) {
				if (selectCount > 0)
					selectResult = selectResult + ",";
				selectCount++;
				selectResult = selectResult + datas.get(i).getId();
			}
		}
		if (selectCount > 0)
			return true;
		else
			return false;
	}
}
