/*
 * Lists BpBwInfoMore items, each showing a class label, a relative creation time, content text and
 * an image. teamName is shared by all rows and set through setTeamName. The time comes from each
 * item's createDate, read as epoch milliseconds and turned into relative text by DateUtils. Items
 * are merged in with setData (prepend) or addData (insert at a position), and geMaxId and geMinId
 * read the ids at the two ends of the list.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.AnyNotice.BpBwInfoMore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * ListView Adapter
 */
public class ElectronPaperAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BpBwInfoMore> datas;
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

    public ElectronPaperAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        inflater = LayoutInflater.from(context);
        // Used in getView to round-trip createDate; SimpleDateFormat is not thread-safe, so it
        // should only be used on the thread that binds views.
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
        // Uses the item's own id when it is positive; out-of-range positions, null items and ids
        // of zero or below map to -1.
        return (datas == null || position < 0 || position >= datas.size()||datas.get(position) == null) ? -1 :
                datas.get(position).getId()>0 ? datas.get(position).getId() : -1;
    }

    /**
     * 删除某项数据
     *
     * @param pos
     * @return
     */
    public boolean deleteData(int pos) {
        boolean result = false;
        // Returns false for out-of-range positions; no refresh is done here.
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
            convertView = inflater.inflate(R.layout.item_electron_paper, null);
            holder.tvClass = (TextView) convertView.findViewById(R.id.item_class_text);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_time_text);
            holder.tvContent = (TextView) convertView.findViewById(R.id.item_content_text);
            holder.tvShow = (TextView) convertView.findViewById(R.id.item_content_show);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.item_img_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row shows the same teamName; only content, time and image vary per item.
        BpBwInfoMore noticeBean = datas.get(position);
        //班级教学描述
        holder.tvClass.setText(teamName);
        //通知内容
        holder.tvContent.setText(noticeBean.getContent());
        //设置当前时间
        try {
            // createDate must be a numeric string of epoch milliseconds; null, empty and the
            // literal "null" show unknowTime.
            if(noticeBean!=null&&noticeBean.getCreateDate()!=null&&!TextUtils.isEmpty(noticeBean.getCreateDate())&&!noticeBean.getCreateDate().equals("null")) {
                // Formats the millisecond value with the pattern and parses it back, giving a Date
                // truncated to whole seconds; a non-numeric string throws NumberFormatException,
                // which is caught below.
                Date date = dateFormat.parse(dateFormat.format(Long.valueOf(noticeBean.getCreateDate())));
                holder.tvTime.setText(DateUtils.getTimeInterval(date));
            }else{
                holder.tvTime.setText(unknowTime);
            }
        } catch (Exception e) {
            // Any parse or format failure still sets unknowTime, so a recycled row never keeps a
            // previous item's time.
            holder.tvTime.setText(unknowTime);
        }

        holder.tvShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // 加载图片
        ImageLoaderUtil.getInstance(context).ImageLoader(noticeBean.getImgUrl(), holder.ivImage, 0, R.drawable.img_no_pic_default);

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
            // Same bucketing as DeviceStateAdapter: e.g. 7200000 ms is 2 hours, giving "2小时前";
            // 604800000 ms or more falls through to a yyyy-MM-dd date.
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

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(ArrayList<BpBwInfoMore> data) {
        // Null becomes an empty list; new items go in front of the existing ones.
        if (data == null) {
            data = new ArrayList<>();
        }
        datas.addAll(0, data);
        notifyDataSetChanged();
    }

    /**
     * 在指定位置添加数据
     *
     * @param data
     */
    public void addData(ArrayList<BpBwInfoMore> data, int pos) {
        // Inserts at pos without calling notifyDataSetChanged, so the caller must refresh; a pos
        // outside 0..size throws IndexOutOfBoundsException.
        if (data != null) {
            datas.addAll(pos, data);
        }
    }

    /**
     * 清除数据
     */
    public void clearData() {
        datas.clear();
    }

    public int geMaxId() {
        // Reads the first item's id; throws IndexOutOfBoundsException on an empty list, so check
        // getCount first.
        return datas.get(0).getId();
    }

    public int geMinId() {
        // Reads the last item's id, with the same empty-list rule as geMaxId.
        return datas.get(datas.size() - 1).getId();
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
        private TextView tvClass;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvShow;
        private ImageView ivImage;
    }

}
