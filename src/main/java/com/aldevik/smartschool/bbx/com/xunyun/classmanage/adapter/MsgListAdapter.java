/*
 * Feeds a list view with message rows built from IndividuationDisplay records. Each row shows a
 * title, content text, a shared class name, a relative time and up to nine images. Rows are
 * recycled through a ViewHolder that owns its own picture grid adapter and click listener, and
 * getView refills all of them for each position. Callers change the list with addData, deleteData
 * or clearData and then call redraw to refresh the view, because none of those three notify on
 * their own. Tapping a grid image opens BrowseMoreImageActivity with the row's full list of
 * non-empty URLs and the tapped index.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.IndividuationDisplay;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MsgListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list in display order. A null entry still renders: its title is empty, its content
	 * shows the error string, its time shows the unknown label and its grid is hidden.
	 */
	private ArrayList<IndividuationDisplay> datas;
	/**
	 * Ids of expanded entries, which TextExpandListener keeps free of duplicates.
	 */
	private ArrayList<String> expandList;
	/**
	 * Class name shown on every row. It holds the resource default until setTeamName gives a
	 * non-empty value.
	 */
	private String teamName;
	private String unknowTime;
	private SimpleDateFormat dateFormat;
	
	public MsgListAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<IndividuationDisplay>();
		expandList = new ArrayList<String>();
		teamName = context.getResources().getString(R.string.class_name_useless);
		unknowTime = context.getResources().getString(R.string.time_useless);
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null && position>=0 && position<datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 for an out-of-range position or a null entry.
		return datas != null && position>=0 && position<datas.size() && datas.get(position)!=null ? datas.get(position).getId().intValue() : -1;
	}
	
	/**
	 * Returns true after removing the entry at pos, or false for an out-of-range pos. The list
	 * view is not refreshed until redraw is called.
	 */
	public boolean deleteData(int pos){
		boolean flag = false;
		if(datas!=null && pos>=0 && pos<datas.size()){
			datas.remove(pos);
			flag = true;
		}
		return flag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row builds a holder with its own grid adapter and listener. A
		// recycled row reuses them, so every field below must be reset for the new position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_msg_list_layout, null);
			holder.titleTxt = (TextView)convertView.findViewById(R.id.class_trend_list_item_title_text);
			holder.contentTxt = (TextView)convertView.findViewById(R.id.class_trend_list_item_content_text);
			holder.grid = (NoScrollGridView)convertView.findViewById(R.id.class_trend_list_item_moreImage);
			holder.classTxt = (TextView)convertView.findViewById(R.id.class_trend_list_item_class_text);
			holder.timeTxt = (TextView)convertView.findViewById(R.id.class_trend_list_item_time_text);
			holder.adapter = new PicturesGridViewAdapter(context, PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);
			holder.gridlistener = new GridClickListener();
			holder.grid.setAdapter(holder.adapter);
			holder.grid.setOnItemClickListener(holder.gridlistener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IndividuationDisplay msgTrendModel = datas.get(position);
		// set title
		String text="";
		if(msgTrendModel!=null && msgTrendModel.getTitle()!=null && !TextUtils.isEmpty(msgTrendModel.getTitle())){
			text = msgTrendModel.getTitle();
			holder.contentTxt.setVisibility(View.VISIBLE);
		}else{
			holder.contentTxt.setVisibility(View.GONE);
		}
		holder.titleTxt.setText(text);

		// set content
		text = "";
		if(msgTrendModel!=null && msgTrendModel.getContent()!=null && !TextUtils.isEmpty(msgTrendModel.getContent())){
			text = msgTrendModel.getContent();
			holder.contentTxt.setVisibility(View.VISIBLE);
		}else{
			// Empty content on a type-2 entry hides the content line. Any other entry with empty
			// content shows the error string instead.
			if(msgTrendModel!=null && msgTrendModel.getContentType()!=null && msgTrendModel.getContentType().intValue()==2){
				holder.contentTxt.setVisibility(View.GONE);
			}else{
				text = context.getResources().getString(R.string.error_content_is_empty);
				holder.contentTxt.setVisibility(View.VISIBLE);
			}
		}
		holder.contentTxt.setText(text);
		

		// 设置班级名称，保留
		holder.classTxt.setText(teamName);

		// 设置时间
		try{
			// ModifyDate holds epoch milliseconds as text. An empty value or the literal "null"
			// gives the unknown-time label. Text that Long.valueOf cannot parse gives the same
			// label through the catch.
			if(msgTrendModel!=null && msgTrendModel.getModifyDate()!=null && !TextUtils.isEmpty(msgTrendModel.getModifyDate()) && !msgTrendModel.getModifyDate().equals("null")){
				holder.timeTxt.setText(DateUtils.getTimeInterval(new Date(Long.valueOf(msgTrendModel.getModifyDate()))));
			}else{
				holder.timeTxt.setText(unknowTime);
			}
		}catch(Exception ex){
			holder.timeTxt.setText(unknowTime);
		}

		// 图片列表，最多显示9张
		if(msgTrendModel!=null && msgTrendModel.getImgUrls()!=null && msgTrendModel.getImgUrls().size()>0){
			// The listener gets every non-empty URL, while the grid shows only the first nine.
			// Both skip null and empty entries in the same order, so a tapped grid position
			// indexes the right URL in the full list. With 12 URLs the grid shows 9 and the
			// browser can page through all 12.
			holder.gridlistener.updateData(msgTrendModel.getImgUrls());
			// Clearing first drops the images left over from the row this view showed before it
			// was recycled.
			holder.adapter.clean();
			ArrayList<String> imgUrls = new ArrayList<String>(msgTrendModel.getImgUrls());
			if(imgUrls.size()>9){
				// This trims a copy of the model's list, so the model keeps every URL.
				while(imgUrls.size()>9){
					imgUrls.remove(9);
				}
			}
			holder.adapter.add(imgUrls);
			holder.adapter.redraw();
			holder.grid.setVisibility(View.VISIBLE);
		}else{
			holder.grid.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Inserts data before index pos, so 0 prepends and getCount appends. A pos outside 0..size
	 * makes ArrayList throw, and a null list is ignored.
	 */
	public void addData(ArrayList<IndividuationDisplay> data, int pos) {
		if (data!=null) {
			 datas.addAll(pos, data);
		}
	}
	
	public void clearData(){
		datas.clear();
	}
	
	/**
	 * Reads the id of the first entry and throws when the list is empty.
	 */
	public int geMaxId(){
		return Integer.valueOf(datas.get(0).getId().intValue());
	}
	/**
	 * Reads the id of the last entry and throws when the list is empty.
	 */
	public int geMinId(){
		return Integer.valueOf(datas.get(datas.size()-1).getId().intValue());
	}

	public void redraw(){
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView titleTxt;
		public TextView contentTxt;
		public TextView classTxt;
		public TextView timeTxt;
		public NoScrollGridView grid;
		public PicturesGridViewAdapter adapter;
		public GridClickListener gridlistener;
	}


	public void release(){
		datas.clear();
	}
	/* 获取时间间隔 */
	public String getTimeInterval(Date tag){
		// Turns the age of tag into a label: under a minute, then whole minutes, whole hours, and
		// whole days up to a week, then a yyyy-MM-dd date. A null tag gives null. For a 90-minute
		// gap, 5,400,000 ms is under a day, so 5,400,000 / 3,600,000 gives 1 hour. A tag in the
		// future gives a negative interval and so the under-a-minute label.
		String retstr = null;
		if(tag!=null){
			Date date = new Date();
			long interval = date.getTime() - tag.getTime();
			if(interval < 60 * 1000){ // 1分钟以内
				retstr = "刚刚";
			}else if(interval < 60 * 60 * 1000){ // 1小时以内
				retstr = (interval / (60 * 1000))+"分钟前";
			}else if(interval < 24 * 60 * 60 * 1000){ // 1天以内
				retstr = (interval / (60 * 60 * 1000))+"小时前";
			}else if(interval < 7 * 24 * 60 * 60 * 1000L){ // 一周以内
				retstr = (interval / (24 * 60 * 60 * 1000))+"天前";
			}else{
				retstr = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
			}
		}
		return retstr;
	}
	
	public void setTeamName(String teamName){
		// A null or empty name restores the resource default rather than blanking the class line.
		if(teamName!=null && !TextUtils.isEmpty(teamName)){
			this.teamName = teamName;
		}else{
			this.teamName = context.getResources().getString(R.string.class_name_useless);
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px rather than a truncated 4.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Holds its own copy of the row's URLs, replaced by updateData each time the holder is
	 * rebound. Clicks therefore open the images of the row currently shown.
	 */
	private class GridClickListener implements AdapterView.OnItemClickListener {
		
		private ArrayList<String> urls;
		
		public GridClickListener() {
			urls = new ArrayList<String>();
		}
		
		public void updateData(ArrayList<String> urls) {
			this.urls.clear();
			// 此处对URL进行校验
			if (urls != null && urls.size() > 0) {
				for (String url : urls) {
					if (url != null && !TextUtils.isEmpty(url)) {
						this.urls.add(url);
					}
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Nothing starts when the row had no usable URLs.
			if (urls != null && urls.size() > 0) {
				Intent intent = new Intent(context, BrowseMoreImageActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				intent.putExtra("position", position);
				intent.putExtra("browse_mode", 1);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Adds its id to the shared expandList when the text expands and removes it when the text
	 * collapses. A null or empty id changes nothing.
	 */
	private class TextExpandListener implements MoreTextView.ExpandListener {
		private String id;
		
		public TextExpandListener() {
			id = "";
		}
		
		public void setId(String id) {
			this.id = id;
		}

		@Override
		public void expand(boolean isExpand) {
			if(id!=null && !TextUtils.isEmpty(id)){
				if(isExpand){
					if(!expandList.contains(id)){
						expandList.add(id);
					}
				}else{
					if(expandList.contains(id)){
						expandList.remove(id);
					}
				}
			}
		}
	}
}
