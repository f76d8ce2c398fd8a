/*
 * Lists per-weekday device settings as rows, each showing a day label and an on/off state. Each
 * DeviceStateBean's week day indexes the weekDay labels, and its status string picks the state
 * text and color. Callers load rows with setData or addData and patch single days with setDatas;
 * these refresh the view, while deleteData and clearData leave refreshing to the caller.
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
import com.aldevik.smartschool.entity.DeviceStateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * ListView Adapter
 */
public class DeviceStateAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DeviceStateBean> datas;
    /**
     * Indexed by getWeekDay() in getView, so week days must lie in 0..6; index 0 is the Sunday
     * label.
     */
    private static final String[] weekDay = {"星期日设置", "星期一设置", "星期二设置", "星期三设置", "星期四设置", "星期五设置", "星期六设置"};
    /**
     * 默认未知时间文本
     */
    private String unknowTime;
    /**
     * 默认班级名称文本
     */
    private String teamName;
    private SimpleDateFormat dateFormat;
    private LayoutInflater inflater;

    public DeviceStateAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return (datas == null || position < 0 || position >= datas.size()) ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, -1.
        return -1;
    }

    /**
     * 删除某项数据
     *
     * @param pos
     * @return
     */
    public boolean deleteData(int pos) {
        boolean result = false;
        // Out-of-range positions return false and leave the list unchanged; no refresh is
        // triggered either way.
        if (datas != null && pos >= 0 && pos < datas.size()) {
            datas.remove(pos);
            result = true;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_time_setting, null);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_time_setting_day);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_time_setting_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean isOpen = false;
        DeviceStateBean noticeBean = datas.get(position);
        // Only the exact status "1" counts as open; null, empty or any other value shows the
        // closed text and color.
        if(!TextUtils.isEmpty(noticeBean.getStatus()) && noticeBean.getStatus().equals("1")){
            isOpen = true;
        }
        holder.tvDay.setText(weekDay[noticeBean.getWeekDay()]);
        holder.tvState.setText(isOpen ? "已开启" : "未开启");
        holder.tvState.setTextColor(context.getResources().getColor(isOpen ? R.color.color_37cb81 : R.color.color_ef4e46));

        return convertView;
    }

    /**
     * 获取时间间隔
     *
     * @param tag
     * @return
     */
    public String getTimeInterval(Date tag) {
        String timeInterval = null;
        if (tag != null) {
            Date now = new Date();
            long time = now.getTime() - tag.getTime();
            // Buckets elapsed milliseconds into under a minute, minutes, hours, then days up to 7
            // days, after which a yyyy-MM-dd date is used. Integer division rounds down: 150000 ms
            // gives 2 → "2分钟前", and 90000000 ms gives 1 day. A null tag returns null.
            if (time < 60000) {
                timeInterval = "刚刚";
            } else if (time < 3600000) {
                timeInterval = (time / 60000) + "分钟前";
            } else if (time < 86400000) {
                timeInterval = (time / 3600000) + "小时前";
            } else if (time < 604800000) {
                timeInterval = (time / 86400000) + "天前";
            } else {
                timeInterval = DateUtils.timeStampToStr(tag,"yyyy-MM-dd");
            }
        }
        return timeInterval;
    }

    public void setData(ArrayList<DeviceStateBean> data) {
        // Null becomes an empty list; new items are inserted before the existing ones rather than
        // replacing them.
        if (data == null) {
            data = new ArrayList<>();
        }
        datas.addAll(0, data);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<DeviceStateBean> data) {
        // Replaces the whole list with data; null keeps the current rows but still refreshes.
        if (data != null) {
            datas.clear();
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取数据列表
     *
     * @return
     */
    public ArrayList<DeviceStateBean> getData() {
        // Returns the live backing list, so changes made by the caller show on the next refresh.
        return datas;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        datas.clear();
    }
    /**
     * 设置集合中的某个数据
     */
    public void setDatas(DeviceStateBean dataBean) {
        // Matches by week day and copies status and both times into every entry with that day; a
        // bean whose day is absent changes nothing.
        for(int i = 0;i<datas.size();i++){
            if(datas.get(i).getWeekDay() == dataBean.getWeekDay()){
                datas.get(i).setStatus(dataBean.getStatus());
                datas.get(i).setOpenTime2(dataBean.getOpenTime2());
                datas.get(i).setCloseTime2(dataBean.getCloseTime2());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置班级名称
     *
     * @param name
     */
    public void setTeamName(String name) {
        // Null or empty input falls back to the class_name_useless string resource.
        if (name == null || TextUtils.isEmpty(name)) {
            teamName = context.getResources().getString(R.string.class_name_useless);
        } else {
            teamName = name;
        }
    }

    class ViewHolder {
        private TextView tvDay;
        private TextView tvState;
    }

}
