/*
 * Lists subjects as tags and highlights the one whose code equals the stored selection, which
 * starts at -1 so that no subject is highlighted. The selection is a subject code rather than a
 * row position, so it follows the subject when rows are added or removed. Callers set it through
 * setSubjectSelection or getSubjectSelection(position) and must call redraw to repaint.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;

import java.util.ArrayList;
import java.util.List;

public class ExamModeSubjectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SubjectModel> datas;
	private Context context;
	private int subjectSelection = -1;
	

	public ExamModeSubjectListAdapter(Context context) {
		this.datas = new ArrayList<SubjectModel>();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public SubjectModel getItem(int position) {
		// Returns null for any position outside the list instead of throwing; getView relies on
		// this for its fallback name and gray style.
		return (datas != null && position >= 0 && position < datas.size()) ? datas
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;

		if (convertView == null) {
			cache = new Cache();
			convertView = inflater.inflate(
					R.layout.item_homeword_subject, null);
			cache.titleText = (TextView) convertView
					.findViewById(R.id.subject_item_title);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		SubjectModel item = getItem(position);
		String title=null;
		if(item!=null&&item.getName()!=null&&!TextUtils.isEmpty(item.getName())){   //这里的这个判断，只是防止空指针。
			title=item.getName();
		}
		else{
			title=context.getResources().getString(R.string.unknow_name);
		}
		cache.titleText.setText(title);
		
		
		// Compared by subject code, not by position; a null item always gets the unselected gray
		// style.
		if(item!=null&&item.getCode()==subjectSelection){
			cache.titleText.setBackgroundResource(R.drawable.tag_app_color);
			cache.titleText.setTextColor(Color.WHITE);
		}
		else{
			cache.titleText.setBackgroundResource(R.drawable.tag_normal_gray);
			cache.titleText.setTextColor(Color.parseColor("#1f1f1f"));
		}
		return convertView;
	}

	public void addData(SubjectModel data) {
		if (data != null) {
			this.datas.add(data);
		}
	}

	public void clearData() {
		this.datas.clear();
	}

	public boolean deleteData(int index) {
		if (datas != null) {
			if (index >= 0 && index < datas.size()) {
				this.datas.remove(index);
				return true;
			}
		}
		return false;
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	private class Cache {
		private TextView titleText;
		
	}



	/**
	 * Stores the code of the subject at this position as the new selection and returns it. The
	 * position must be in range, because getItem gives null otherwise. The list is not repainted
	 * here.
	 */
	public int getSubjectSelection(int position) {
		subjectSelection=getItem(position).getCode();
		return subjectSelection;
	}

	public int getSubjectSelection() {
		return subjectSelection;
	}

	public void setSubjectSelection(int subjectSelection) {
		this.subjectSelection = subjectSelection;
	}

	

}
