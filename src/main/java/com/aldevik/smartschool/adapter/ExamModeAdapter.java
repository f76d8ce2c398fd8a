/*
 * Feeds a list view of exam entries, one row per BpBwExamInfo, showing a class label, a status
 * badge, a relative post time, room, subject, teacher, an hour range, a date range and a tips
 * text. Rows live in an internal list. setData prepends rows and refreshes, addData inserts rows
 * without refreshing, and deleteData and clearData remove rows. geMaxId and geMinId read the ids
 * at the two ends of the list. The class label comes from setTeamName and is the same on every
 * row.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.entity.exam.BpBwExamInfo;
import com.aldevik.smartschool.tool.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExamModeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BpBwExamInfo> datas;
    private SimpleDateFormat hourFormat;
    private SimpleDateFormat yearFormat;
    private SimpleDateFormat monthFormat;
    private String teamName;
    private String unknowTime;


    public ExamModeAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<BpBwExamInfo>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        inflater = LayoutInflater.from(context);
        // These formats use the default locale and are reused on every getView call: hourFormat
        // gives minutes, monthFormat gives days and yearFormat gives minute-level stamps.
        hourFormat = new SimpleDateFormat("HH:mm");
        monthFormat = new SimpleDateFormat("yyyy年MM月dd日");
        yearFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    }

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		if(datas == null || position < 0 || position >= datas.size()) return null;
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 for an out-of-range position, a null row, or an id of zero or below, so -1
		// means the row has no usable id.
		if(datas == null || position < 0 || position >= datas.size() || datas.get(position) == null || datas.get(position).getId() <= 0) return -1;
		return datas.get(position).getId();
	}
	
	/**
	 * Reports whether a row was removed. It does not call notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public boolean deleteData(int pos){
		if(datas != null && pos >= 0 && pos < datas.size()){
			datas.remove(pos);
			return true;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_exm_mode, null);
			holder.tvClass = (TextView) convertView.findViewById(R.id.tv_exm_class);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_exm_state);
			holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_exm_post_time);
			holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_exm_room);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_exm_subject);
			holder.tvTime2Time = (TextView) convertView.findViewById(R.id.tv_exm_time_to_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_exm_name);
			holder.tvDate2Time = (TextView) convertView.findViewById(R.id.tv_exm_date_to_time);
			holder.tvTips = (TextView) convertView.findViewById(R.id.tv_exm_tips);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BpBwExamInfo item = datas.get(position);
		holder.tvClass.setText(teamName);
		// The value stays -1 when the row or either time is null. That value, and any value other
		// than 0, 1 or 2, reaches the last branch and hides the badge.
		int state = -1;
		if(item != null && item.getStartTime() != null && item.getFinishTime() != null)
			state = Tool.getDateCha(item.getStartTime(), item.getFinishTime());
		if(state == 0){//已结束
			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setBackgroundResource(R.drawable.tv_exm_state_bg_over);
			holder.tvState.setText(context.getResources().getString(R.string.exam_state_end));
		}else if(state == 1){//未开始
			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setBackgroundResource(R.drawable.tv_exm_state_bg_nobegin);
			holder.tvState.setText(context.getResources().getString(R.string.exam_state_nostart));
		}else if(state == 2){//进行中
			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setBackgroundResource(R.drawable.tv_exm_state_bg_now);
			holder.tvState.setText(context.getResources().getString(R.string.exam_state_starting));
		}else{
			holder.tvState.setVisibility(View.GONE);
		}
		//发帖时间
		try {
			// The create date is a millisecond stamp held as text. Empty text and the literal
			// "null" go straight to the fallback.
			if(item != null && item.getCreateDate() != null && !TextUtils.isEmpty(item.getCreateDate()) && !item.getCreateDate().equals("null")){
				// Formatting with yearFormat and parsing back drops seconds, so a stamp at
				// 10:15:42 reaches DateUtils.getTimeInterval as 10:15. A non-numeric value throws
				// NumberFormatException and is caught below.
				holder.tvPostTime.setText(DateUtils.getTimeInterval(yearFormat.parse(yearFormat.format(Long.valueOf(item.getCreateDate())))));
			}else{
				holder.tvPostTime.setText(unknowTime);
			}
		} catch (Exception e) {
			holder.tvPostTime.setText(unknowTime);
		}
		holder.tvRoom.setText(item.getExamRoomName());
		holder.tvSubject.setText(item.getSubjectName());
		holder.tvName.setText(item.getTeacherName());
		String time = "";
		try {
			// Each stamp goes through DateUtils to a Date and then through hourFormat, giving text
			// such as "08:00 ~ 09:30". Any failure, including a null time, shows the time_useless
			// text instead.
			time = hourFormat.format(DateUtils.parseDate(DateUtils.timeStampToStr2(Long.valueOf(item.getStartTime())))) + " ~ " + hourFormat.format(DateUtils.parseDate(DateUtils.timeStampToStr2(Long.valueOf(item.getFinishTime()))));
		} catch (Exception e) {
			time = context.getResources().getString(R.string.time_useless);
		}
		holder.tvTime2Time.setText(time);
		String date = "";
		try {
			// Uses the same conversion at day precision: the start and finish days in the
			// yyyy年MM月dd日 pattern, joined by " ~ ".
			date = monthFormat.format(DateUtils.parseDate(DateUtils.timeStampToStr2(Long.valueOf(item.getStartTime())))) + " ~ " + monthFormat.format(DateUtils.parseDate(DateUtils.timeStampToStr2(Long.valueOf(item.getFinishTime()))));
		} catch (Exception e) {
			date = context.getResources().getString(R.string.time_useless);
		}
		holder.tvDate2Time.setText(date);
		holder.tvTips.setText(item.getContent());
		return convertView;
	}
	
	/**
	 * Stored as the row's tag, so a recycled row reuses its views without calling findViewById
	 * again.
	 */
	class ViewHolder {
		private TextView tvClass;
		private TextView tvSubject;
		private TextView tvState;
		private TextView tvPostTime;
		private TextView tvName;
		private TextView tvTime2Time;
		private TextView tvDate2Time;
		private TextView tvTips;
		private TextView tvRoom;
	}

	/**
	 * Labels a Date by its distance from now: under a minute, whole minutes under an hour, whole
	 * hours under a day, whole days under a week, and a yyyy-MM-dd date after that. For example,
	 * 150000 ms ago gives 2 minutes. A future date has a negative interval and takes the first
	 * branch. A null date returns null.
	 */
	public String getTimeInterval(Date tag) {
		if (tag != null) {
			Date curDate = new Date();
			long interval = curDate.getTime() - tag.getTime();
			// 刚刚
			if (interval < 60000L) {
				return "刚刚";
			} else if (interval < 3600000L) {
				return (interval / 60000L) + "分钟前";
			} else if (interval < 86400000L) {
				return (interval / 3600000L) + "小时前";
			} else if (interval < 604800000L) {
				return (interval / 86400000L) + "天前";
			} else {
				return DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
			}

		}
		return null;
	}

	/**
	 * New rows go in front of the existing ones. A null list adds nothing but still triggers a
	 * refresh.
	 */
	public void setData(ArrayList<BpBwExamInfo> list){
		if(list == null) list = new ArrayList<BpBwExamInfo>();
		datas.addAll(0, list);
		notifyDataSetChanged();
	}
	
	/**
	 * The caller must refresh the view afterwards. pos must be between 0 and the current size, or
	 * ArrayList throws IndexOutOfBoundsException.
	 */
	public void addData(ArrayList<BpBwExamInfo> list, int pos){
		if(list != null)
		datas.addAll(pos, list);
	}
	
	public void clearData(){
		datas.clear();
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty list, and geMinId does the same because it
	 * reads index -1.
	 */
	public int geMaxId(){
		return datas.get(0).getId();
	}
	
	public int geMinId(){
		return datas.get(datas.size() - 1).getId();
	}
	
	/**
	 * A null or empty name restores the default class label, which rows show the next time they
	 * are bound.
	 */
	public void setTeamName(String names){
		if(names != null && !TextUtils.isEmpty(names))
			this.teamName = names;
		else
			this.teamName = context.getResources().getString(R.string.class_name_useless);
	}
}
