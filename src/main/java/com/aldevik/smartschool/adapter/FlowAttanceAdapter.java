/*
 * Shows members as selectable rows, each with a head image, a name and a checkbox, and turns the
 * selection into a comma-separated id string. The adapter keeps the caller's list reference, so
 * the select flags it toggles live on the FlowMember objects themselves. getView rebuilds each
 * checkbox from those flags, and getSelectResult reads them back.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowMember;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.User;

import java.util.List;

public class FlowAttanceAdapter extends BaseAdapter {
	private List<FlowMember> mDatas;
	private LayoutInflater inflater;
	private Context context;

	public FlowAttanceAdapter(Context context, List<FlowMember> courseVoList) {
		super();
		this.context = context;
		mDatas = courseVoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas != null && position >= 0 && position < mDatas.size()) {
			return mDatas.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ViewHolder finalHolder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_flow_attance, null);
			holder.llLayout = (LinearLayout) convertView.findViewById(R.id.item_ll_flow_layout);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.item_flow_choose_checkbox);
			holder.ivHead   = (ImageView)convertView.findViewById(R.id.ivHead);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.item_flow_choose_subject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// rebind on every call so a recycled row toggles its current item
		finalHolder = holder;
		holder.llLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model flag is flipped first and the checkbox is then set from it, so the
				// model stays the source of truth.
				mDatas.get(position).setSelect(!mDatas.get(position).isSelect());
				finalHolder.cbSelect.setChecked(mDatas.get(position).isSelect());
			}
		});

		// The placeholder depends on the sex in User.getInstance()'s user info, not on the row's
		// member, so every row gets the same image. A sex that matches neither value falls back to
		// the default head.
		int headImgREs;
		if(User.getInstance().getUserInfo().getSex().equals(Member.Sex.MAN)){
			headImgREs = R.drawable.ic_small_boy_class_optimization;
		}else if(User.getInstance().getUserInfo().getSex().equals(Member.Sex.WOMAN)){
			headImgREs = R.drawable.ic_small_girl_class_optimization;
		}else{
			headImgREs = R.drawable.head_image_default;
		}
		holder.tvSubject.setText(mDatas.get(position).getStudentName());
		ImageLoaderUtil.getInstance(context).ImageLoader(mDatas.get(position).getImgUrl(),holder.ivHead,90,headImgREs);
		// Setting the checkbox from the model clears any check state left over from the row's
		// previous item.
		holder.cbSelect.setChecked(mDatas.get(position).isSelect());
		
		return convertView;
	}

	/**
	 * Joins the ids of selected rows in list order, with a comma only between entries. Selected
	 * ids 3 and 7 give "3,7", and no selection gives an empty string.
	 */
	public String getSelectResult() {
		String result = "";
		int count = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).isSelect()){
				if(count > 0){
					result += ",";
				}
				count++;
				result += mDatas.get(i).getId();
			}
		}
		return result;
	}
	class ViewHolder {
		private LinearLayout llLayout;
		private TextView tvSubject;
		private CheckBox cbSelect;
		private ImageView ivHead;
		}

}
