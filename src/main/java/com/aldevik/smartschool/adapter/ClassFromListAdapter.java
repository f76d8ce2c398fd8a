/*
 * Binds class-form entries to RecyclerView rows that show a signature text, a relative modified
 * time and a background image. The background is one of five bundled drawables picked by the
 * template string "0" to "4" when no background file is set. Otherwise it is loaded from the
 * background URL. setData replaces the adapter's own list and clear empties it, and both refresh
 * the view.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.classform.ClassFormInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClassFromListAdapter extends RecyclerView.Adapter<ClassFromListAdapter.MyHolder> {
    public ArrayList<ClassFormInfo> infos = new ArrayList<ClassFormInfo>();
    /**
     * Filled in the constructor so that index i holds the drawable for template string "i".
     */
    public ArrayList<Integer> bgInfos = new ArrayList<Integer>();
    private Context mContext;
    private LayoutInflater inflater;
    private String unknowTime;
    private SimpleDateFormat dateFormat;
    int bgImageRes1 = R.drawable.bpimage1;
    int bgImageRes2 = R.drawable.bpimage2;
    int bgImageRes3 = R.drawable.bpimage3;
    int bgImageRes4 = R.drawable.bpimage4;
    int bgImageRes5 = R.drawable.bpimage5;

    public ClassFromListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        bgInfos.add(bgImageRes1);
        bgInfos.add(bgImageRes2);
        bgInfos.add(bgImageRes3);
        bgInfos.add(bgImageRes4);
        bgInfos.add(bgImageRes5);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        unknowTime = context.getResources().getString(R.string.time_useless);
    }

    public void setData(ArrayList<ClassFormInfo> infos) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the view.
        this.infos.clear();
        this.infos.addAll(infos);
        notifyDataSetChanged();
    }

    public void clear() {
        this.infos.clear();
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_class_form_list, parent, false);
        return new MyHolder(inflate);
    }

    /**
     * 这里需要写填充数据的方法
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ClassFormInfo classFormInfo = infos.get(position);
        // A null entry or an empty signature goes to the else branch, which blanks both text
        // views.
        if (classFormInfo != null && !TextUtils.isEmpty(classFormInfo.getSignature())) {
            holder.tvContent.setText(classFormInfo.getSignature());
            holder.tvDate.setText(coventMilSeconds2Str(classFormInfo.getModifyDate() + ""));
            try {//时间格式化方法
                if (classFormInfo != null) {
                    // The modify date is formatted and parsed back through dateFormat, which gives
                    // a Date at whole-second precision for DateUtils.getTimeInterval.
                    holder.tvDate.setText(DateUtils.getTimeInterval(dateFormat.parse(dateFormat
                            .format(classFormInfo.getModifyDate()))));
                } else {
                    holder.tvDate.setText(mContext.getResources().getString(R.string.time_useless));
                }
            } catch (Exception e) {
                holder.tvDate.setText(mContext.getResources()
                        .getString(R.string.time_useless));
            }
            // 设置背景图片
            if (TextUtils.isEmpty(classFormInfo.getBackgroundFile())) {
                // Only the exact strings "0" to "4" set a bundled drawable.
                if ("0".equals(classFormInfo.getBackgroundTemplate())) {
                    holder.tvBg.setImageResource(bgInfos.get(0));
                } else if ("1".equals(classFormInfo.getBackgroundTemplate())) {
                    holder.tvBg.setImageResource(bgInfos.get(1));
                } else if ("2".equals(classFormInfo.getBackgroundTemplate())) {
                    holder.tvBg.setImageResource(bgInfos.get(2));
                } else if ("3".equals(classFormInfo.getBackgroundTemplate())) {
                    holder.tvBg.setImageResource(bgInfos.get(3));
                } else if ("4".equals(classFormInfo.getBackgroundTemplate())) {
                    holder.tvBg.setImageResource(bgInfos.get(4));
                }
            } else {
                // A non-empty background file switches to loading getBackgroundUrl, with
                // default_img as the fallback.
                ImageLoaderUtil.getInstance(mContext).ImageLoader(classFormInfo.getBackgroundUrl(),
                        holder.tvBg, 0, R.drawable.default_img);
            }
        } else {
            holder.tvContent.setText("");
            holder.tvDate.setText("");
            // Runs when classFormInfo may be null; a null entry gets the placeholder directly.
            if (classFormInfo == null) {
                holder.tvBg.setImageResource(R.drawable.bg_round_frame_white);
            } else {
                ImageLoaderUtil.getInstance(mContext).ImageLoader(classFormInfo.getBackgroundUrl(), holder.tvBg, 0,
                        R.drawable.bg_round_frame_white);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null-guarded, though the field is initialized at declaration.
        return infos != null ? infos.size() : 0;
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvDate;
        ImageView tvBg;
        ImageView ivNew;

        public MyHolder(View itemView) {
            super(itemView);
            ivNew = (ImageView) itemView.findViewById(R.id.iv_new);
            tvContent = (TextView) itemView.findViewById(R.id.tv_form_content);
            tvDate = (TextView) itemView.findViewById(R.id.tv_form_date);
            tvBg = (ImageView) itemView.findViewById(R.id.iv_form_bg);
        }
    }

    /**
     * 将毫秒数转化为yyyy-MM-dd HH:mm的格式的方法
     *
     * @param milSecond 毫秒时间戳
     * @return 指定格式的字符串
     * @see
     */

    private String coventMilSeconds2Str(String milSecond) {
        // Parses the string as epoch milliseconds and formats it in the default time zone as
        // "yyyy-MM-dd HH:mm"; an empty or null string gives "".
        return TextUtils.isEmpty(milSecond) ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
                Long.parseLong(milSecond)));
    }
}
