/*
 * Lists evaluation entries with student name, content, relative creation time, score rating and
 * avatar. Tapping a row opens CommentDetailActivity, passing the entry's fields plus week, lesson
 * and subject extras read from the hosting activity's intent. The context must therefore be a
 * CommentListActivity, since the click handler casts it to that type. setData prepends and
 * refreshes, but addData, clearData and deleteData change the list without refreshing, so callers
 * must call notifyDataSetChanged afterwards.
 */
package com.aldevik.smartschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.comment.CommentListActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowEvaluate;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.surface.comment.detail.CommentDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentListAdapter extends BaseAdapter {
    private ImageView ivCmtHeadImg;
    private RatingBar rbComment;
    private TextView tvCmtContent;
    private TextView tvCmtName;
    private TextView tvCmtTime;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<FlowEvaluate> datas = null;
    private SimpleDateFormat dateFormat;

    private String unknowTime;

    public CommentListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<FlowEvaluate>();
        unknowTime = context.getResources().getString(R.string.time_useless);
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas != null && position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    /**
     * Uses the entry's own id when it is positive; null entries, non-positive ids and out-of-range
     * positions all give -1.
     */
    @Override
    public long getItemId(int position) {
        return datas != null && position >= 0 && position < datas.size() && datas.get(position) != null
                && datas.get(position).getId() > 0 ? datas.get(position).getId() : -1;
    }

    /**
     * 删除指定下表的数据
     *
     * @return
     */
    public boolean deleteData(int pos) {
        // Returns false and changes nothing for an out-of-range index.
        boolean removed = false;
        if (null != datas && pos >= 0 && pos < datas.size()) {
            datas.remove(pos);
            removed = true;
        }
        return removed;
    }

    /**
     * Rounds to the nearest pixel; at density 2.0, 10 dp gives (int)(20 + 0.5) = 20.
     */
    private int dip2px(float dipValue) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px; at density 2.0, 25 px gives (int)(12.5 + 0.5) = 13.
     */
    public int px2dip(float pxValue) {
        final float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are inflated only when there is no recycled row; otherwise the ViewHolder comes
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_comment_list, null);

            holder.tvCmtContent = (TextView) convertView.findViewById(R.id.tvCmtContent);
            holder.rbComment = (RatingBar) convertView.findViewById(R.id.rbComment);
            holder.tvCmtTime = (TextView) convertView.findViewById(R.id.tvCmtTime);
            holder.tvCmtName = (TextView) convertView.findViewById(R.id.tvCmtName);
            holder.ivCmtHeadImg = (ImageView) convertView.findViewById(R.id.ivCmtHeadImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing entry is shown as a blank row with an unknown time and no click action.
        final FlowEvaluate item = datas.get(position);
        if (null == item) {
            holder.tvCmtName.setText("");
            holder.tvCmtContent.setText("");
            holder.tvCmtTime.setText(unknowTime);
            holder.rbComment.setRating(0);
            holder.ivCmtHeadImg.setImageResource(R.drawable.head_image_default);
            // The listener is cleared because a recycled view may still carry one from a non-null
            // entry.
            convertView.setOnClickListener(null);
            return convertView;
        }
        holder.tvCmtName.setText(item.getStudentName());
        holder.tvCmtContent.setText(item.getContent());

        try {//时间格式化方法
            if (null != item) {
                // Formatting and parsing through dateFormat turns the create date into a Date at
                // whole-second precision; any exception shows the unknown-time text.
                holder.tvCmtTime.setText(DateUtils.getTimeInterval(dateFormat
                        .parse(dateFormat.format(item.getCreateDate()))));
            } else {
                holder.tvCmtTime.setText(unknowTime);
            }
        } catch (Exception e) {
            holder.tvCmtTime.setText(unknowTime);
        }

        holder.rbComment.setRating(item.getScore());

        //加载头像
        ImageLoaderUtil.getInstance(context).ImageLoader(item.getImgUrl(), holder.ivCmtHeadImg, 90, R.drawable.head_image_default);
        // The handler reads the hosting activity's intent and mCurWeek4Term at click time, so it
        // uses their current values rather than those at bind time.
        convertView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, CommentDetailActivity.class);
                i.putExtra("item1", item.getItem1());
                i.putExtra("item2", item.getItem2());
                i.putExtra("item3", item.getItem3());
                i.putExtra("item4", item.getItem4());
                i.putExtra("studentName", item.getStudentName());
                i.putExtra("imgUrl", item.getImgUrl());
                i.putExtra("content", item.getContent());
                // The week and lesson extras default to 0 when the hosting intent lacks them.
                i.putExtra("week", ((Activity) context).getIntent().getIntExtra("week", 0));
                i.putExtra("currentWeek", ((CommentListActivity) context).mCurWeek4Term);
                i.putExtra("subjectName", ((Activity) context).getIntent().getStringExtra("subjectName"));
                i.putExtra("lesson", ((Activity) context).getIntent().getIntExtra("lesson", 0));

                ((Activity) context).startActivity(i);
            }
        });
        return convertView;
    }

    /**
     * <p>
     * Title: getTimeInterval
     * </p>
     * Description 将时间戳转化为带时间单位的字符串（多少天前/分钟前）
     *
     * @param tag
     * @return
     * @see
     */
    public String getTimeInterval(Date tag) {
        // Buckets the age by elapsed milliseconds: 150000 ms gives "2分钟前" and 90000000 ms gives
        // "1天前". A week or more falls back to a yyyy-MM-dd date, and a null tag returns null.
        String interval = null;
        if (tag != null) {
            Date current = new Date();
            long diff = current.getTime() - tag.getTime();
            // 小于1分钟
            if (diff < 60000) {
                interval = "刚刚";
            }
            // 大于1分钟小于1小时
            else if (diff < 3600000) {
                interval = diff / 60000 + "分钟前";
            }
            // 大于1小时小于24小时
            else if (diff < 86400000) {
                interval = diff / 3600000 + "小时前";
            }
            // 大于1天小于7天
            else if (diff < 604800000) {
                interval = diff / 86400000 + "天前";
            } else {
                interval = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
            }
        }
        return interval;
    }

    public void setData(ArrayList<FlowEvaluate> data) {
        if (data == null) {
            data = new ArrayList<FlowEvaluate>();
        }
        // Inserts at index 0, so the new entries appear above the existing ones.
        datas.addAll(0, data);
        this.notifyDataSetChanged();
    }

    /**
     * pos must be between 0 and the current size inclusive; a null list is ignored.
     */
    public void addData(ArrayList<FlowEvaluate> data, int pos) {
        if (data != null) {
            datas.addAll(pos, data);
        }
    }

    public void clearData() {
        datas.clear();
    }

    public int geMaxId() {
        // Reads the id of the first entry, so it requires a non-empty list.
        return datas.get(0).getId();
    }

    public int geMinId() {
        // Reads the id of the last entry, so it requires a non-empty list.
        return datas.get(datas.size() - 1).getId();
    }

    class ViewHolder {
        private TextView tvCmtName; //评论人姓名
        private TextView tvCmtContent; //评论内容
        private RatingBar rbComment; //评分
        private TextView tvCmtTime; //评论时间
        private ImageView ivCmtHeadImg; //头像

    }

}
