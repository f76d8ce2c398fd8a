/*
 * Lists evaluation scores with a weekday, check item, score, teacher and remark on each row. A
 * remark longer than one line collapses behind an expand arrow. setData swaps in a new list and
 * refreshes. getView measures each remark after layout to decide whether the arrow appears.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.classevaluation.EvaluateScore;

import java.util.ArrayList;
import java.util.List;

public class LookUpScoreListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<EvaluateScore> evaluateItems = new ArrayList<EvaluateScore>();

	public LookUpScoreListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the given list itself, which must not be null because getCount calls size on it.
	 */
	public void setData(List<EvaluateScore> evaluateItems) {
		this.evaluateItems = evaluateItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return evaluateItems.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluateItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ViewHolder finalHolder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_look_up_evaluation_list, null);
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
			holder.tvCheckItem = (TextView) convertView.findViewById(R.id.tvCheckItem);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			holder.tvExamineTeacher = (TextView) convertView.findViewById(R.id.tvExamineTeacher);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			holder.ivExpand = (ImageView) convertView.findViewById(R.id.ivExpand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EvaluateScore item = evaluateItems.get(position);

		String weekDay = item.getDate();
		// English day names become Chinese weekday labels. Any other value, including null, is
		// shown unchanged.
		if ("Monday".equals(weekDay)) {
			weekDay = "星期一";
		} else if ("Tuesday".equals(weekDay)) {
			weekDay = "星期二";
		} else if ("Wednesday".equals(weekDay)) {
			weekDay = "星期三";
		} else if ("Thursday".equals(weekDay)) {
			weekDay = "星期四";
		} else if ("Friday".equals(weekDay)) {
			weekDay = "星期五";
		} else if ("Saturday".equals(weekDay)) {
			weekDay = "星期六";
		} else if ("Sunday".equals(weekDay)) {
			weekDay = "星期日";
		} else {
			weekDay = item.getDate();
		}
		
		holder.tvWeek.setText(weekDay);
		holder.tvCheckItem.setText(item.getItemName());
		// Appending "" makes the score a String, so setText treats it as text.
		holder.tvScore.setText(item.getScore()+"");
		holder.tvExamineTeacher.setText(item.getTeacherName());
		
		if (!TextUtils.isEmpty(item.getRemark())) {
			holder.tvRemark.setText("备注 ：" + item.getRemark());
		} else {
			holder.tvRemark.setText("备注 ：暂无备注。");
		}

		finalHolder = holder;
		// The remark is opened to unlimited lines and the arrow unselected before measuring. A
		// recycled row may still be collapsed or expanded from its previous item and would
		// otherwise report the wrong line count.
		holder.tvRemark.setMaxLines(Integer.MAX_VALUE);
		holder.ivExpand.setSelected(false);
		// The posted runnable runs after layout, when getLineCount is valid. A remark of two or
		// more lines shows the arrow and collapses to one line; a one-line remark hides the arrow.
		holder.tvRemark.post(new Runnable() {
			public void run() {
				int lineCount = finalHolder.tvRemark.getLineCount();
				if (lineCount > 1) {
					finalHolder.ivExpand.setVisibility(View.VISIBLE);
					finalHolder.tvRemark.setMaxLines(1);
				} else {
					finalHolder.ivExpand.setVisibility(View.GONE);
				}
			}
		});

		// The arrow's selected state tracks expansion. Tapping switches between one line and at
		// most three lines, so a remark longer than three lines stays cut even when expanded.
		holder.ivExpand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (finalHolder.ivExpand.isSelected()) {
					finalHolder.tvRemark.setMaxLines(1);
					finalHolder.ivExpand.setSelected(false);
				} else {
					finalHolder.tvRemark.setMaxLines(3);
					finalHolder.ivExpand.setSelected(true);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {

		private TextView tvWeek;
		private TextView tvCheckItem;
		private TextView tvScore;
		private TextView tvExamineTeacher;
		private TextView tvRemark;
		private ImageView ivExpand;
	}
}
