/*
 * Adapter for the star-student ranking. Each row shows a rank derived from the row position, an
 * avatar, the student's name, a formatted incentive count and, optionally, the class name. setData
 * replaces the list and sets whether the class column appears. getView reuses row views through a
 * ViewHolder stored in the view tag.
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
import com.aldevik.smartschool.entity.starpersonal.StarPersonalStudent;

import java.util.ArrayList;

/**
 * 星级个人列表：名次、头像、姓名、获得激励的次数；年级、全校的类型另显示学生所在班级。
 */
public class StarPersonalListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<StarPersonalStudent> datas = new ArrayList<StarPersonalStudent>();
	/**
	 * Set together with the data. When true, each row shows the student's class.
	 */
	private boolean isNeedTeam;

	public StarPersonalListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<StarPersonalStudent> datas, boolean isNeedTeam) {
		// Keeps the caller's list reference. Null becomes an empty list.
		this.datas = datas != null ? datas : new ArrayList<StarPersonalStudent>();
		this.isNeedTeam = isNeedTeam;
		notifyDataSetChanged();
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
		// Child views are looked up once per inflated row and cached in the tag. Recycled rows
		// read them back instead of searching again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_star_personal, parent, false);
			holder = new ViewHolder();
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StarPersonalStudent student = datas.get(position);
		// The rank is simply position + 1, so the list must already be in rank order. Position 0
		// shows "1".
		holder.tvNumber.setText("" + (position + 1));
		holder.tvName.setText(student.getStudentName());
		holder.tvTeam.setText(student.getTeamName());
		// Visibility is set on every bind because a recycled row may come from a time when
		// isNeedTeam had the other value.
		holder.tvTeam.setVisibility(isNeedTeam ? View.VISIBLE : View.GONE);
		// The count is passed into a format string resource, so its wording lives in resources.
		holder.tvCount.setText(context.getString(R.string.star_personal_incentive_count, student.getCount()));
		// A sex value of "1" picks the boy placeholder avatar. Any other value, including null,
		// picks the girl placeholder.
		ImageLoaderUtil.getInstance(context).ImageLoader(student.getUserIcon(), holder.ivHead, 90,
				"1".equals(student.getSex()) ? R.drawable.ic_big_boy_class_optimization : R.drawable.ic_big_girl_class_optimization);
		return convertView;
	}

	/**
	 * Caches the five child views of one row.
	 */
	private class ViewHolder {
		private TextView tvNumber;
		private ImageView ivHead;
		private TextView tvName;
		private TextView tvTeam;
		private TextView tvCount;
	}
}
