/*
 * Feeds a ListView of study-share posts, where each row shows the team name, a relative creation
 * time and a horizontal RecyclerView of the post's images built by the inner child adapter. Rows
 * are recycled through a ViewHolder stored in the view's tag. The posts live in one ArrayList:
 * setData prepends to it, addData inserts at a position, and deleteData and clearData shrink it.
 * Only setData and clearData call notifyDataSetChanged, so after addData or deleteData the caller
 * must notify. One team name is shared by every row, and a blank name falls back to a resource
 * default.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.studystyle.ByStudyShareVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Describe :学习风采的 适配器
 */
public class StudyStyleAdapter extends BaseAdapter {

    //公用
    private Context context;
    private LayoutInflater inflater;
    /**
     * Created in the constructor and never reassigned in this class. Order matters: index 0 is the
     * head that setData prepends to and geMaxId reads.
     */
    private ArrayList<ByStudyShareVo> datas;
    private SimpleDateFormat dateFormat;
    private String teamName;//班级 团队名称
    /**
     * Resource text shown when a row's create date is missing or its formatting throws.
     */
    private String unknowTime;

    public StudyStyleAdapter(Context context) {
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
        // Returns -1 for an out-of-range position, a null item, or an id of zero or less, so only
        // positive ids are reported.
        return (datas == null || position < 0 || position >= datas.size() || datas.get(position) == null || datas.get(position).getId() <= 0)
                ? -1 : datas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once, then cached in the tag; a
        // recycled row reuses the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_study_style, null);
            holder.llContrain = (LinearLayout) convertView.findViewById(R.id.contrain);
            holder.tvClass = (TextView) convertView.findViewById(R.id.tv_study_style_list_item_class_text);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_study_style_list_item_time_text);
            holder.rvImageList = (RecyclerView) convertView.findViewById(R.id.rv_study_style_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设值
        ByStudyShareVo item = datas.get(position);
        holder.tvClass.setText(teamName);
        // Formatting and then parsing with the same pattern truncates the date to whole seconds,
        // for example 12:00:05.789 becomes 12:00:05, before DateUtils turns it into interval text.
        // Any exception from either step shows unknowTime instead.
        try {
            if (item == null || item.getCreateDate() == null) {
                holder.tvTime.setText(unknowTime);
            } else {
                holder.tvTime.setText(DateUtils.getTimeInterval_MMddHHss(dateFormat.parse(dateFormat.format(item.getCreateDate()))));
            }
        } catch (Exception e) {
            holder.tvTime.setText(unknowTime);
        }
        // Returning false leaves the long press unconsumed, so it continues through normal
        // handling.
        holder.llContrain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        //RV recycleView  list
        if (item.getImageUrlList() != null && item.getImageUrlList().size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayout.HORIZONTAL);//设置水平布局方式
            holder.rvImageList.setLayoutManager(layoutManager);
            holder.rvImageList.setAdapter(new StudyStyleItemChildAdapter(item.getImageUrlList()));
        } else {
            holder.rvImageList.setAdapter(null);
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
        // Works in milliseconds with integer division, so each bucket rounds down. A 90-minute gap
        // is 5,400,000 ms, which is past the 3,600,000 hour limit but under 86,400,000, giving
        // 5,400,000 / 3,600,000 = 1, shown as "1小时前". A null date returns null.
        String timeStr = null;
        if (tag != null) {

            long currentTimeMillis = new Date().getTime();
            long timeInterval = currentTimeMillis - tag.getTime();

            // The largest bound, 7*24*60*60*1000 = 604,800,000, still fits in an int, so these
            // constant products do not overflow.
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

    //设置数据
    public void setData(ArrayList<ByStudyShareVo> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Inserts the whole batch at the head and keeps its internal order, so existing [5,4] plus
        // [7,6] becomes [7,6,5,4]. A null batch only triggers a refresh.
        this.datas.addAll(0, datas);
        notifyDataSetChanged();
    }

    //追加数据
    public void addData(ArrayList<ByStudyShareVo> datas, int pos) {
        if (datas != null) {
            // pos must lie in 0..size, otherwise ArrayList throws IndexOutOfBoundsException. No
            // notifyDataSetChanged is sent here.
            this.datas.addAll(pos, datas);
        }
    }

    //清空数据
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    //获得Item最大 min  Id
    public int geMaxId() {
        // Reads the head item and throws on an empty list. It is the largest id only while the
        // list is kept in descending id order.
        return datas.get(0).getId();
    }

    public int geMinId() {
        // Reads the tail item and also throws on an empty list.
        return datas.get(datas.size() - 1).getId();
    }

    //删除 数据
    public boolean deleteData(int pos) {
        boolean deleted = false;
        // An out-of-range position returns false and changes nothing. A successful removal does
        // not notify the list view.
        if (datas != null && pos >= 0 && pos < datas.size()) {
            datas.remove(pos);
            deleted = true;
        }
        return deleted;
    }

    public void setTeamName(String teamName) {
        // A null or empty name falls back to the resource default. No refresh is sent, so rows
        // show the new name when they are next bound.
        if (teamName == null || TextUtils.isEmpty(teamName)) {
            this.teamName = context.getResources().getString(R.string.class_name_useless);
        } else {
            this.teamName = teamName;
        }
    }

    /**
     * Caches a row's child views so that getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        private LinearLayout llContrain;
        private TextView tvClass;
        private TextView tvTime;
        private RecyclerView rvImageList;
    }


    /**
     * Describe :学习风采的  ItemAdapter
     */
    class StudyStyleItemChildAdapter extends RecyclerView.Adapter {

        private List<String> imageUrlList;

        public StudyStyleItemChildAdapter(List<String> imageUrlList) {
            // A null url list becomes an empty one, so getItemCount returns zero.
            this.imageUrlList = imageUrlList == null ? new ArrayList<String>() : imageUrlList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_study_style_image, parent, false);
            return new StudyStyleItemChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StudyStyleItemChildViewHolder childViewHolder = (StudyStyleItemChildViewHolder) holder;
            // Loads the url at this position into the cell's image and passes
            // R.drawable.img_no_pic_default as the default picture.
            ImageLoaderUtil.getInstance(context).ImageLoader(imageUrlList.get(position), childViewHolder.ivItemChildImage, 0, R.drawable.img_no_pic_default);
        }

        @Override
        public int getItemCount() {
            return imageUrlList == null ? 0 : imageUrlList.size();
        }

        class StudyStyleItemChildViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivItemChildImage;

            public StudyStyleItemChildViewHolder(View itemView) {
                super(itemView);
                ivItemChildImage = (ImageView) itemView.findViewById(R.id.iv_study_style_item_child_image);
                ivItemChildImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning false lets the long press on an image pass on unconsumed.
                        return false;
                    }
                });
            }
        }
    }
}
