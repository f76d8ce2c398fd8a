/*
 * Feeds a ListView of welcome messages. Each row shows the shared team name, the message text, its
 * start and end times, and a relative time label. Rows are recycled through a ViewHolder kept in
 * the view's tag. The backing ArrayList can be prepended to with setData, replaced with
 * replaceData, appended to with addData, or cleared, and each of these notifies the list. geMaxId
 * and geMinId read its first and last items.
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
import com.aldevik.smartschool.entity.welcome.BpBwInfoVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Describe :选中Mode适配器
 */
public class WelcomeAdapter extends BaseAdapter {

    //公用
    private Context context;
    private LayoutInflater inflater;
    /**
     * Created in the constructor and never reassigned here, so the mutators below never see it as
     * null.
     */
    private ArrayList<BpBwInfoVo> datas;
    private SimpleDateFormat dateFormat;
    private String teamName;//班级 团队名称
    private String unknowTime;

    public WelcomeAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
        this.teamName = context.getResources().getString(R.string.class_name_useless);
        this.unknowTime = context.getResources().getString(R.string.time_useless);
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return (datas == null || position < 0 || position >= datas.size()) ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids shift whenever items are prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_welcome_mode, null);
            holder.tvClass = (TextView) convertView.findViewById(R.id.item_class_text);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_time_text);
            holder.tvContent = (TextView) convertView.findViewById(R.id.item_content_text);
            holder.tvStartAndEnd = (TextView) convertView.findViewById(R.id.item_start_and_end_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设值
        BpBwInfoVo item = datas.get(position);
        holder.tvClass.setText(teamName);
        holder.tvContent.setText(item.getWelcomeText());
        // The start and end values are wrapped in Date as millisecond timestamps, formatted with
        // the full yyyy-MM-dd HH:mm:ss pattern and joined as "start ~ end".
        holder.tvStartAndEnd.setText(
                dateFormat.format(new Date(item.getWelcomeTextTime())) + " ~ " + (dateFormat.format(new Date(item.getWelcomeTextEndTime()))));

        // Formatting and then reparsing truncates the date to whole seconds before
        // DateUtils.getTimeInterval builds the label. Any exception in that path shows unknowTime.
        try {
            if (item == null || item.getCreateDate() == null) {
                holder.tvTime.setText(unknowTime);
            } else {
                holder.tvTime.setText(DateUtils.getTimeInterval(dateFormat.parse(dateFormat.format(item.getModifyDate()))));//用更新时间
            }
        } catch (Exception e) {
            holder.tvTime.setText(unknowTime);
        }

        return convertView;
    }

    /**
     * 获得传入日期与当前日期的的时间差，如果大于一天，并且在一周之内，则显示：x天前，否则显示：yyyy-MM-dd
     *
     * @param tag
     * @return
     */
    public String getTimeInterval(Date tag) {
        // Buckets the millisecond gap by integer division. A gap of 3 days and 5 hours is
        // 277,200,000 ms, which is over one day and under 604,800,000, so it yields 277,200,000 /
        // 86,400,000 = 3, shown as "3天前". A gap of a week or more falls through to the date
        // string, and a null input returns null.
        String timeStr = null;
        if (tag != null) {
            long currentTimeMillis = new Date().getTime();
            long timeInterval = currentTimeMillis - tag.getTime();

            if (timeInterval < 1 * 60 * 1000) {
                timeStr = "刚刚";
            } else if (timeInterval < 1 * 60 * 60 * 1000) {
                // 计算分钟
                long minT = timeInterval / (1 * 60 * 1000);
                timeStr = minT + "分钟前";
            } else if (timeInterval < 24 * 60 * 60 * 1000) {
                // 计算小时
                long hourT = timeInterval / (1 * 60 * 60 * 1000);
                timeStr = hourT + "小时前";
            } else if (timeInterval < 7 * 24 * 60 * 60 * 1000) {
                // 计算天数
                long day = timeInterval / (24 * 60 * 60 * 1000);
                timeStr = day + "天前";
            } else {
                timeStr = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
            }
        }
        return timeStr;
    }

    //在头部插入数据
    public void setData(ArrayList<BpBwInfoVo> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Prepends the batch in its own order; a null batch counts as empty.
        this.datas.addAll(0, datas);
        notifyDataSetChanged();
    }

    //替换数据
    public void replaceData(ArrayList<BpBwInfoVo> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Clears and then copies the elements in, so the adapter keeps its own list and later
        // changes to the caller's list are not seen.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    //追加数据
    public void addData(ArrayList<BpBwInfoVo> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Appends at the tail, after the existing rows.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    //获得Item最大 min  Id
    public int geMaxId() {
        // Head and tail ids; both calls throw IndexOutOfBoundsException on an empty list.
        return datas.get(0).getId();
    }

    public int geMinId() {
        return datas.get(datas.size() - 1).getId();
    }

    //清空数据
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }


    public void setTeamName(String teamName) {
        // A null or empty name falls back to the resource default. No refresh is sent, so rows
        // pick up the new name when they are next bound.
        if (teamName == null || TextUtils.isEmpty(teamName)) {
            this.teamName = context.getResources().getString(R.string.class_name_useless);
        } else {
            this.teamName = teamName;
        }
    }


    class ViewHolder {
        private TextView tvClass;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvStartAndEnd;
    }
}
