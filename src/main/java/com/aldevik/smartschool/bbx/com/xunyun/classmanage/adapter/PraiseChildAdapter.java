/*
 * Renders the praise entries of one date group as rows showing content, team name, posting time,
 * and the first student's name and avatar. PraiseAdapter builds one instance per group row and
 * passes the group index. The long-click handler in getView reports that index together with the
 * row position to MyChildOnLongClick, while short clicks pass the whole PraiseColumData to
 * MyChildOnClick. Missing content, time or names fall back to string resources. The class also
 * offers a relative-time formatter, a dp-to-pixel helper and a listener that tracks expanded text
 * ids in expandList.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 表扬子类adapter
 */
@SuppressLint("SimpleDateFormat")
public class PraiseChildAdapter extends BaseAdapter {

    /*
	 * 声明变量
	 */
    private ArrayList<PraiseColumData> mDatas;
    private LayoutInflater inflater;
    /**
     * Index of the owning group in PraiseAdapter; stays 0 when the single-argument constructor is
     * used.
     */
    private int mFirstPos;
    private SimpleDateFormat dateFormat;
    private String teamName;
    private String unknowTime;
    private Context context;
    private MyChildOnClick myChildOnClick;
    private MyChildOnLongClick myChildOnLongClick;
    private int winWidth;
    private int index;
    /**
     * Ids of entries whose text is expanded, kept by TextExpandListener without duplicates.
     */
    private ArrayList<String> expandList;

    private ImageLoaderUtil loader = null;

    public PraiseChildAdapter(Context context) {
        this.context = context;
        mDatas = new ArrayList<PraiseColumData>();
        expandList = new ArrayList<String>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loader = ImageLoaderUtil.getInstance(context);

    }

    public PraiseChildAdapter(Context context, int firstPos, ArrayList<PraiseColumData> datas) {
        this.context = context;
        mDatas = new ArrayList<PraiseColumData>();
        // The given list itself is kept, not copied, so changes made to it elsewhere show up on
        // the next bind.
        mDatas = datas;
        expandList = new ArrayList<String>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        mFirstPos = firstPos;
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loader = ImageLoaderUtil.getInstance(context);

    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_praise_colum_layout, null);

            holder.contrain = (LinearLayout) convertView.findViewById(R.id.contrain);
            holder.clientIcon = (ImageView) convertView.findViewById(R.id.praise_client_icon);
            holder.clientText = (TextView) convertView.findViewById(R.id.praise_client_text);
            holder.name = (TextView) convertView.findViewById(R.id.tv_praise_client_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.praise_content_text);
            holder.classText = (TextView) convertView.findViewById(R.id.praise_class_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.praise_time_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PraiseColumData item = mDatas.get(position);
        String contentStr = null;
        if (item != null && item.getContent() == null || TextUtils.isEmpty(item.getContent())) {
            contentStr = context.getResources().getString(R.string.error_content_is_empty);
        } else {
            contentStr = item.getContent();
        }

        holder.contentText.setText(contentStr);
        holder.classText.setText(teamName);

        try {

            // A blank time or the literal string "null" counts as missing; any other value must
            // match yyyy-MM-dd HH:mm:ss, otherwise parse throws and unknowTime is shown.
            if (item != null && item.getPostTime() != null && !TextUtils.isEmpty(item.getPostTime()) && !item.getPostTime().equals("null")) {
                Date date = dateFormat.parse(item.getPostTime());
                holder.timeText.setText(DateUtils.getTimeInterval(date));
            } else {
                holder.timeText.setText(unknowTime);
            }
        } catch (Exception e) {
            holder.timeText.setText(unknowTime);
        }

        String headUrl = null;
        String clientName = null;
        // Only the first student is shown; headUrl and clientName stay null when there are no
        // students or the fields are blank.
        if(item != null && item.getStudents() != null && item.getStudents().size() > 0){
        	String name = item.getStudents().get(0).getName();
        	holder.name.setText(name);
        	StudentInfoModel model = item.getStudents().get(0);
        	if (model != null && model.getIconUrl() != null && !TextUtils.isEmpty(model.getIconUrl())) {
                headUrl = model.getIconUrl();
            }
            if (model.getName() != null && !TextUtils.isEmpty(model.getName())) {
                clientName = model.getName();
            }
        }
        loader.ImageLoader(headUrl, holder.clientIcon, 4, R.drawable.head_image_default);

        // Falls back to the unknow_name string when the first student has no usable name.
        if (clientName != null && !TextUtils.isEmpty(clientName)) {
            holder.clientText.setText(clientName);
        } else {
            holder.clientText.setText(context.getResources().getString(R.string.unknow_name));
        }

        // Listeners are set on every bind, so a recycled row reports this row's item rather than
        // the one it showed before.
        holder.contrain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myChildOnClick != null) {
                    myChildOnClick.childOnClickListense(item);
                }

            }
        });

        holder.contrain.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (myChildOnLongClick != null) {
                    // The callback's result tells Android whether the long press was consumed; the
                    // id, group index and row index match what PraiseAdapter.deleteData needs.
                    // Without a listener the press is not consumed.
                    return myChildOnLongClick.childOnLongClickListense(Long.valueOf(item.getId()), mFirstPos, position);
                }
                return false;
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public ImageView clientIcon;
        public TextView clientText;
        public TextView name;
        public LinearLayout contrain;
        public TextView contentText;
        public TextView classText;
        public TextView timeText;
    }

    public void setChildOnClick(MyChildOnClick childOnClick) {
        this.myChildOnClick = childOnClick;
    }

    public void setChildOnLongClick(MyChildOnLongClick childOnLongClick) {
        this.myChildOnLongClick = childOnLongClick;
    }

    /**
     * 新增数据
     */
    public void addData(ArrayList<PraiseColumData> addDatas, int index) {
        // index must lie within 0 to mDatas.size(); no notification is sent, so call redraw
        // afterwards.
        if (addDatas != null) {
            mDatas.addAll(index, addDatas);
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        mDatas.clear();
    }

    /**
     * 删除数据
     */
    public boolean deleteData(int index) {
        boolean result = false;
        // Out-of-range indexes return false and leave the list unchanged; the view is not
        // refreshed here.
        if (mDatas != null && index >= 0 && index < mDatas.size()) {
            mDatas.remove(index);
            result = true;
        }
        return result;
    }

    /**
     * 刷新
     */
    public void redraw() {
        notifyDataSetChanged();
    }

    /**
     * 释放
     */
    public void release() {
        mDatas.clear();
    }

    /**
     * 事件点击监听
     */
    public interface MyChildOnClick {
        public void childOnClickListense(PraiseColumData data);
    }

    /**
     * 事件长按监听
     */
    public interface MyChildOnLongClick {
        /**
         * Returns whether the long press was handled; pos is the group index and pos2 the row
         * within that group.
         */
        public boolean childOnLongClickListense(long id, int pos, int pos2);
    }

    /**
     * 获取时间
     */
    public String getTimeInterval(Date tag) {
        if (tag != null) {
            Date today = new Date();

            // Buckets the age in milliseconds, e.g. 150000 ms gives 150000 / 60000 = 2, so "2分钟前",
            // and 18000000 ms gives 5 hours; a week or more shows the date as yyyy-MM-dd, and a
            // future time (negative interval) lands in the first bucket.
            long interval = today.getTime() - tag.getTime();
            if (interval < 60000) {

                return "刚刚";
            } else if (interval < 3600000) {
                return interval / 60000 + "分钟前";
            } else if (interval < 86400000) {
                return interval / 3600000 + "小时前";
            } else if (interval < 86400000 * 7) {
                return interval / 86400000 + "天前";
            } else {
                return DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
            }
        } else {
            return null;
        }
    }

    public void setTeamName(String teamName) {
        // Null or empty names fall back to the same default the constructors set.
        if (teamName != null && !TextUtils.isEmpty(teamName)) {
            this.teamName = teamName;
        } else {
            this.teamName = context.getResources().getString(R.string.class_name_useless);
        }
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 15 dp at density 1.5
        // gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 文本展开监听，记录已展开条目的id
     *
     */
    private class TextExpandListener implements MoreTextView.ExpandListener {
        /**
         * Empty by default, so expand ignores events until setId supplies a non-empty id.
         */
        private String id = "";

        public TextExpandListener() {
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void expand(boolean isExpand) {
            // Expanding adds the id only if absent and collapsing removes it, so expandList holds
            // each expanded id at most once.
            if (id != null && !TextUtils.isEmpty(id)) {
                if (isExpand) {
                    if (!expandList.contains(id)) {
                        expandList.add(id);
                    }
                } else {
                    if (expandList.contains(id)) {
                        expandList.remove(id);
                    }
                }
            }
        }

    }
}
