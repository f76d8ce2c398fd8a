/*
 * Backs a ListView of personal notices held in one ArrayList that every method reads or changes.
 * Callers fill it with setData, which prepends a batch, or addData, which inserts at a chosen
 * index, and clearData empties it; geMaxId and geMinId then read the ids at the front and back of
 * that list. getView binds each row to the same team name, the item's content and a relative time
 * built from its createDate timestamp. It falls back to a placeholder string whenever the date is
 * absent or cannot be read.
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
import com.aldevik.smartschool.entity.AnyNotice.BpBwInfoMore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 个人通知adapter
 *
 */
public class AnyNoticeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BpBwInfoMore> datas;
    /**
     * Shown on every row whatever the item is; starts as the class_name_useless resource and
     * changes only through setTeamName.
     */
    private String teamName;
    private String unknowTime;
    private LayoutInflater inflater;
    /**
     * Used only in getView, to turn a millisecond timestamp into a Date with whole seconds.
     */
    private SimpleDateFormat dateFormat;

    public AnyNoticeAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<BpBwInfoMore>();
        this.teamName = context.getResources().getString(R.string.class_name_useless);
        this.unknowTime = context.getResources().getString(R.string.time_useless);;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (datas != null && position >= 0 && position < datas.size()) {
            object = datas.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        long itemId = -1;
        // Out-of-range positions, null items and ids of zero or less all map to -1.
        if (datas != null && position >= 0 && position < datas.size() && datas.get(position) != null && datas.get(position).getId() > 0) {
            itemId = datas.get(position).getId();
        }
        return itemId;
    }

    /**
     * 删除指定item
     *
     * @param pos
     * @return
     */
    public boolean deleteData(int pos) {
        boolean removed = false;
        // An out-of-range position returns false and leaves the list alone; removal does not
        // notify the list view, so the caller must refresh it.
        if (datas != null && pos >= 0 && pos < datas.size()) {
            datas.remove(pos);
            removed = true;
        }
        return removed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its three text views cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_any_notice, null);
            holder.tvClass = (TextView) convertView.findViewById(R.id.item_class_text);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_time_text);
            holder.tvContent = (TextView) convertView.findViewById(R.id.item_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BpBwInfoMore bean = datas.get(position);
        // The team name is the adapter-wide value, not something read from the item.
        holder.tvClass.setText(teamName);
        holder.tvContent.setText(bean.getContent());
        try {
            // The literal text "null" counts as missing, as do real null and empty strings.
            if ((bean != null
                    && bean.getCreateDate() != null
                    && !TextUtils.isEmpty(bean.getCreateDate())
                    && !bean.getCreateDate().equals("null"))) {
                // createDate holds epoch milliseconds as text; formatting and parsing it back
                // keeps the moment but drops the milliseconds, e.g. "1500000000123" becomes a Date
                // at 1500000000000. A non-numeric string throws NumberFormatException and ends in
                // the catch.
                holder.tvTime.setText(DateUtils.getTimeInterval(dateFormat.parse(dateFormat.format(Long.valueOf(bean.getCreateDate())))));
            } else {
                holder.tvTime.setText(unknowTime);
            }
        } catch (Exception e) {
            holder.tvTime.setText(unknowTime);
        }
        return convertView;
    }

    /**
     * Buckets the gap between now and tag into just now, whole minutes, whole hours, whole days
     * below seven, then a yyyy-MM-dd date; e.g. 150000 ms gives 150000/60/1000 = 2 minutes.
     * Integer division truncates, so 119 seconds still reads as 1 minute, and a null tag returns
     * null.
     */
    public String getTimeInterval(Date tag) {
        long msTime;
        String result = null;
        if (tag != null) {
            Date currentTime = new Date();
            msTime = currentTime.getTime() - tag.getTime();
            if (msTime < 60 * 1000) {  //小于1分钟
                result = "刚刚";
            } else if (msTime < 60 * 60 * 1000) { //小于1小时
                result = msTime / 60 / 1000 + "分钟前";
            } else if (msTime < 24 * 60 * 60 * 1000) { //小于1天
                result = msTime / 60 / 60 / 1000 + "小时前";
            } else if (msTime < 7 * 24 * 60 * 60 * 1000) { //小于7天
                // The limit 7*24*60*60*1000 is 604,800,000, which still fits in an int, so the
                // comparison with the long gap is exact.
                result = msTime / 24 / 60 / 60 / 1000 + "天前";
            } else {
                result = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
            }
        }
        return result;
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setData(ArrayList<BpBwInfoMore> datas) {
        // A null batch becomes empty, so the call only triggers the refresh.
        if (datas == null) {
            datas = new ArrayList<BpBwInfoMore>();
        }
        // Inserts the batch ahead of existing items without clearing them, so repeated calls stack
        // each new batch at the top.
        this.datas.addAll(0, datas);
        notifyDataSetChanged();
    }

    /**
     * 添加剩余数据
     *
     * @param datas
     * @param type
     */
    public void addData(ArrayList<BpBwInfoMore> datas, int type) {
        // type is the insertion index and must lie in 0..size or addAll throws
        // IndexOutOfBoundsException; no refresh is triggered here.
        if (datas != null) {
            this.datas.addAll(type, datas);
        }
    }

    public void clearData() {
        this.datas.clear();
    }

    class ViewHolder {
        private TextView tvClass;
        private TextView tvTime;
        private TextView tvContent;
    }

    /**
     * 表格里最大的ID
     *
     * @return
     */
    public int geMaxId() {
        // Id of the item at index 0; an empty list throws IndexOutOfBoundsException.
        return datas.get(0).getId();
    }

    /**
     * 表格是最小的ID值
     *
     * @return
     */
    public int geMinId() {
        // Id of the last item; on an empty list size()-1 is -1 and get throws.
        return datas.get(datas.size() - 1).getId();
    }

    public void setTeamName(String teamName) {
        // Null or empty input restores the default resource string instead of leaving a blank
        // label.
        if (teamName != null && !TextUtils.isEmpty(teamName)) {
            this.teamName = teamName;
        } else {
            this.teamName = context.getResources().getString(R.string.class_name_useless);
        }

    }
}
