/*
 * Edits one threshold per grade, either a score line or a top-N rank line depending on
 * isSetByScore. Each row's EditText writes its text back into the GradeWithEvaLine bound to that
 * row and then tells the OnDataChangerListener, so getData returns the edited objects.
 * setSetByScore flips every row between the two fields and redraws.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.redbanner.GradeWithEvaLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 红旗标准设置：每个年级一行，按分数时填分数线，按排名时填前几名
 */
public class RedBannerSettingListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GradeWithEvaLine> lines = new ArrayList<GradeWithEvaLine>();
	/**
	 * Decides both which field each row shows and which field typing writes to.
	 */
	private boolean isSetByScore = true;
	private OnDataChangerListener listener;

	public RedBannerSettingListAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	public interface OnDataChangerListener {
		void onDataChange(boolean isSetByScore);
	}

	public void setOnDataChangerListener(OnDataChangerListener listener) {
		this.listener = listener;
	}

	public void setData(List<GradeWithEvaLine> lines) {
		this.lines = lines == null ? new ArrayList<GradeWithEvaLine>() : lines;
		notifyDataSetChanged();
	}

	public List<GradeWithEvaLine> getData() {
		return lines;
	}

	public void setSetByScore(boolean isSetByScore) {
		this.isSetByScore = isSetByScore;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lines.size();
	}

	@Override
	public Object getItem(int position) {
		return lines.get(position);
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
			convertView = inflater.inflate(R.layout.item_redbanner_setting, parent, false);
			holder.tvGradeName = (TextView) convertView.findViewById(R.id.tvGradeName);
			holder.etLine = (EditText) convertView.findViewById(R.id.etLine);
			holder.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
			// Added once per inflated view and reading holder.line at edit time, so a recycled
			// view writes to whichever grade it is bound to now.
			holder.etLine.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (holder.line == null) {
						return;
					}
					if (isSetByScore) {
						// Text is stored as typed without parsing, so an emptied field stores an
						// empty string.
						holder.line.setScoreLine(s.toString());
					} else {
						holder.line.setRankLine(s.toString());
					}
					if (listener != null) {
						listener.onDataChange(isSetByScore);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GradeWithEvaLine line = lines.get(position);
		holder.line = null; // 绑定期间不回写
		holder.tvGradeName.setText(line.getGradeName());
		holder.etLine.setText(isSetByScore ? line.getScoreLine() : line.getRankLine());
		holder.tvUnit.setText(isSetByScore ? "分" : "名");
		// Bound only after setText, so the next user edit writes to this grade.
		holder.line = line;
		return convertView;
	}

	private class ViewHolder {
		private TextView tvGradeName;
		private EditText etLine;
		private TextView tvUnit;
		private GradeWithEvaLine line;
	}
}
