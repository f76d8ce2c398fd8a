/*
 * Lists praise records grouped by date: each PraiseModel row shows its date and a nested ListView
 * driven by a fresh PraiseChildAdapter over that group's PraiseColumData. The team name and the
 * click and long-click callbacks stored here are handed to each child adapter when its row is
 * bound, so they must be set before the list is drawn to reach the children. deleteData removes
 * one child by group index and child index and drops the group once it is empty. addData and
 * clearData change datas without notifying the list.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseModel;
import com.aldevik.common.commutil.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 本文件功能说明：表扬列表适配，按日期分组，每组内嵌子列表显示
 */
public class PraiseAdapter extends BaseAdapter{
	
	
	/*
	 * 声明变量
	 */
	private ArrayList<PraiseModel> datas = new ArrayList<PraiseModel>();
	private LayoutInflater inflater;
	private Context mContext;
	private String unknowTime;
	private String teamName;
	private SimpleDateFormat dateFormat;
	private PraiseChildAdapter.MyChildOnClick myChildOnClick;
	private PraiseChildAdapter.MyChildOnLongClick myChildOnLongClick;
	

	public PraiseAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
		dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		unknowTime = context.getResources().getString(R.string.time_useless);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if(datas != null && position >= 0 && position < datas.size()){
			return datas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the group's creation date as year-month-day via DateUtils, or an empty string for an
	 * out-of-range position, a null model or a date of 0 or less.
	 */
	public String searchDate(int position){
		if(datas != null && position >= 0 && position < datas.size() && datas.get(position) != null && datas.get(position).getCreateDate() > 0){
			return DateUtils.formatDate_YMD(datas.get(position).getCreateDate());
		}
		return "";
	}
	
	/**
	 * 在指定位置插入数据
	 * 
	 */
	public void addData(ArrayList<PraiseModel> addDatas, int index) {
		if (addDatas != null) {
			// index must lie between 0 and datas.size(), or addAll throws; the list is not redrawn
			// here.
			datas.addAll(index, addDatas);
		}
	}
	
	/**
	 * 清空数据
	 */
	public void clearData(){
		datas.clear();
	}
	
	/**
	 * 删除子项，分组为空时一并删除分组
	 */
	public boolean deleteData(int firstPos, int secondPos) {
		// Example: if group 0 holds one child, deleteData(0, 0) empties it, so the group is
		// removed too and later groups move up one position; out-of-range indexes return false.
		if(datas != null && datas.size() > 0 && firstPos < datas.size()){
			List<PraiseColumData> childDatas = datas.get(firstPos).getPraiseClientList();
			if(childDatas != null && childDatas.size() > 0 && secondPos < childDatas.size()){
				datas.get(firstPos).getPraiseClientList().remove(secondPos);
				if(datas.get(firstPos).getPraiseClientList().size() > 0){
				}else{
					datas.remove(firstPos);
				}
				notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_praise_child,null);
			
			holder.tvPraiseDate = (TextView) convertView.findViewById(R.id.tv_praise_date);
			holder.lvPraiseList = (ListView) convertView.findViewById(R.id.lv_praise_list);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PraiseModel item = datas.get(position);
		// A new child adapter is built on every bind and receives the group index, so long presses
		// can report both positions back.
		if(item.getPraiseClientList() != null && item.getPraiseClientList().size() > 0){
			PraiseChildAdapter adapter = new PraiseChildAdapter(mContext, position, (ArrayList<PraiseColumData>) item.getPraiseClientList());
			adapter.setTeamName(teamName);
			if(myChildOnClick != null){
				adapter.setChildOnClick(myChildOnClick);
			}
			if(myChildOnLongClick != null){
				adapter.setChildOnLongClick(myChildOnLongClick);
			}
			holder.lvPraiseList.setAdapter(adapter);
		}
		
		try{
			if(item != null && item.getCreateDate() > 0){
				// Formatting then parsing with the seconds pattern drops the milliseconds before
				// the date is shown as yyyy-MM-dd; any parse failure falls back to unknowTime.
				Date date = dateFormat.parse(dateFormat.format(item.getCreateDate()));
				holder.tvPraiseDate.setText(DateUtils.timeStampToStr(date, "yyyy-MM-dd"));
			}else{
				holder.tvPraiseDate.setText(unknowTime);
			}
		}catch(Exception e){
			holder.tvPraiseDate.setText(unknowTime);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		public TextView tvPraiseDate;
		public ListView lvPraiseList;
	}
	
	public void setChildOnClick(PraiseChildAdapter.MyChildOnClick childOnClick){
		this.myChildOnClick = childOnClick;
	}
	
	public void setChildOnLongClick(PraiseChildAdapter.MyChildOnLongClick childOnLongClick){
		this.myChildOnLongClick = childOnLongClick;
	}
	
	public void setTeamName(String teamName){
		this.teamName = teamName;
	}
	

	

}
