/*
 * Lists one student's attendance per day in a ListView, backed by an ArrayList the adapter owns.
 * setData prepends a batch and refreshes, addData inserts at an index without refreshing,
 * clearData empties the list and deleteData drops one row. Each row shows the item's week name and
 * a signed-in or not-signed-in status whose text and color both depend on whether attendances
 * equals 1.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.AttanceStudentBean;
import com.aldevik.common.commutil.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*
 * 学生签到详情adapter
 */
public class AttanceStudentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null after construction; every mutator works on this same list.
     */
    private ArrayList<AttanceStudentBean> datas;
    private String unknowTime;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;

    public AttanceStudentAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<AttanceStudentBean>();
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
        // Every row reports -1, so no item has a usable id.
        return -1;
    }

    /**
     * 删除指定item
     *
     * @param pos
     * @return
     */
    public boolean deleteData(int pos) {
        boolean removed = false;
        // Out-of-range positions return false and leave the list unchanged; no refresh is
        // triggered.
        if (datas != null && pos >= 0 && pos < datas.size()) {
            datas.remove(pos);
            removed = true;
        }
        return removed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row once and caches its two text views in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_attance_student, null);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_attance_date);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_attance_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttanceStudentBean bean = datas.get(position);
        holder.tvDate.setText(bean.getWeekName());
        // Only the value 1 counts as signed in; 0, 2 or any other number shows the not-signed-in
        // text.
        holder.tvStatus.setText(bean.getAttendances() == 1 ? "已签到": "未签到");
        // The same test picks the color, so text and color always agree: color_37cb81 for 1,
        // color_ee4e46 otherwise.
        holder.tvStatus.setTextColor(context.getResources().getColor(bean.getAttendances() == 1 ? R.color.color_37cb81: R.color.color_ee4e46));
        return convertView;
    }

    /**
     * Gives a relative label for tag; e.g. a gap of 10,800,000 ms is at least an hour but under a
     * day, so it yields 10800000/60/60/1000 = 3 hours. Gaps of seven days or more switch to a
     * yyyy-MM-dd date, and a null tag returns null.
     */
    public String getTimeInterval(Date tag) {
        long msTime;
        String result = null;
        if (tag != null) {
            Date currentTime = new Date();
            msTime = currentTime.getTime() - tag.getTime();
            // A tag in the future gives a negative gap, which is under a minute and so reads as
            // just now.
            if (msTime < 60 * 1000) {  //小于1分钟
                result = "刚刚";
            } else if (msTime < 60 * 60 * 1000) { //小于1小时
                result = msTime / 60 / 1000 + "分钟前";
            } else if (msTime < 24 * 60 * 60 * 1000) { //小于1天
                result = msTime / 60 / 60 / 1000 + "小时前";
            } else if (msTime < 7 * 24 * 60 * 60 * 1000) { //小于7天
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
    public void setData(ArrayList<AttanceStudentBean> datas) {
        if (datas == null) {
            datas = new ArrayList<AttanceStudentBean>();
        }
        // Prepends to the existing rows rather than replacing them; a null batch only triggers the
        // refresh.
        this.datas.addAll(0, datas);
        notifyDataSetChanged();
    }

    /**
     * 添加剩余数据
     *
     * @param datas
     * @param type
     */
    public void addData(ArrayList<AttanceStudentBean> datas, int type) {
        if (datas != null) {
            // type is used as the insertion index and must lie within 0..size, or addAll throws
            // IndexOutOfBoundsException.
            this.datas.addAll(type, datas);
        }
    }

    public void clearData() {
        // Does not refresh; the view changes on the next notifyDataSetChanged.
        this.datas.clear();
    }

    class ViewHolder {
        private TextView tvDate;
        private TextView tvStatus;
    }

}
