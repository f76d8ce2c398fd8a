/*
 * Feeds a grid with the evaluation items of one record, each cell showing an icon looked up from
 * the item's code and the item's name. setData swaps in a new list and redraws, and getView reuses
 * recycled cells but rebinds both views every time.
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
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.entity.classevaluation.EvaluateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个考核的考核项宫格：图标与名称
 */
public class ClassEvaluationSingleRecordGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts empty so the grid can be attached before setData; setData keeps the caller's list
	 * itself, so later changes to it show after the next redraw.
	 */
	private List<EvaluateItem> items = new ArrayList<EvaluateItem>();

	public ClassEvaluationSingleRecordGridAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<EvaluateItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_class_evaluation_single_record, parent, false);
		}
		EvaluateItem item = items.get(position);
		ImageView ivItemIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
		// An item with a null code gets no drawable, which also clears any icon left in a recycled
		// cell; otherwise the icon comes from ClassEvaluationActivity.getIconByCode with false as
		// its last argument.
		ivItemIcon.setImageDrawable(item.getCode() == null ? null : ClassEvaluationActivity.getIconByCode(mContext, item.getCode(), false));
		((TextView) convertView.findViewById(R.id.tvItemName)).setText(item.getItemName());
		return convertView;
	}
}
