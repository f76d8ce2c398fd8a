/*
 * Shows one editable score row per assessment item and writes each edit straight back into the
 * bound EvaluateScore, so getTeamStoreDatas returns the edited list. Each row's field gets one
 * text watcher when the row is first inflated, and the watcher reads the holder's current item.
 * getView clears that item while refilling a reused row and sets it again at the end. The sign
 * comes from isBonus: fields always show the magnitude, and the stored score is positive for bonus
 * and negative for deduction.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.entity.classevaluation.EvaluateScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量考核列表：每行一个考核项，可直接修改分数。扣分项显示正数，记录为负数。
 */
public class ClassEvaluationBatchRecordListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<EvaluateScore> scores = new ArrayList<EvaluateScore>();
	/**
	 * setIsBonus does not refresh the list, so rows already shown keep their sign and colour until
	 * they are redrawn.
	 */
	private boolean isBonus = false;

	public ClassEvaluationBatchRecordListAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setIsBonus(boolean isBonus) {
		this.isBonus = isBonus;
	}

	public void setData(List<EvaluateScore> scores) {
		// Keeps the caller's list by reference, so score edits are visible to anyone else holding
		// it.
		this.scores = scores;
		notifyDataSetChanged();
	}

	/** 当前列表（含已修改的分数），即本tab的缓冲区数据 */
	public List<EvaluateScore> getTeamStoreDatas() {
		return scores;
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_class_evaluation_batch_record, parent, false);
			holder.ivItemIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
			holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
			holder.tvSymbol = (TextView) convertView.findViewById(R.id.tvSymbol);
			holder.etScore = (EditText) convertView.findViewById(R.id.etScore);
			holder.etScore.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (holder.item == null) {
						return;
					}
					float value = 0f;
					try {
						// Only the magnitude counts: typing -2.5 or 2.5 both give 2.5 in the row's
						// direction, and an empty field gives 0.
						value = TextUtils.isEmpty(s) ? 0f : Math.abs(Float.parseFloat(s.toString()));
					} catch (NumberFormatException e) {
						// Text that is not a number, such as a lone "." or "-", leaves the
						// previous score unchanged.
						return;
					}
					// For example, typing 3 on a deduction row stores -3.0.
					holder.item.setScore(isBonus ? value : -value);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EvaluateScore item = scores.get(position);
		holder.item = null; // 绑定期间不回写
		holder.ivItemIcon.setImageDrawable(item.getCode() == null ? null : ClassEvaluationActivity.getIconByCode(mContext, item.getCode(), true));
		holder.tvItemName.setText(item.getItemName());
		holder.tvSymbol.setText(isBonus ? "+" : "-");
		holder.tvSymbol.setTextColor(mContext.getResources().getColor(isBonus ? R.color.color_look_up_evaluation_bonus_text : R.color.red));
		float score = Math.abs(item.getScore());
		// Whole numbers show without a trailing .0 and zero shows as blank: -2.0 shows "2", 1.5
		// shows "1.5", and 0 shows an empty field.
		holder.etScore.setText(score == 0 ? "" : (score == (int) score ? String.valueOf((int) score) : String.valueOf(score)));
		// Set only after setText, so the watcher fired by that setText does not write back the
		// value being displayed.
		holder.item = item;
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivItemIcon;
		private TextView tvItemName;
		private TextView tvSymbol;
		private EditText etScore;
		/**
		 * The score this row currently edits; it is null while the row is being rebound.
		 */
		private EvaluateScore item;
	}
}
