/*
 * Binds a list of class activity records to list rows. Each row shows the record's image, title,
 * start–finish range, place, comment, class name, a status badge and how long ago the record was
 * created. Callers fill the in-memory list with addData, trim it with deleteData, or empty it with
 * clearData or release, then call redraw, because none of these refresh the list view themselves.
 * An edit/delete popup is built once in the constructor: MenuClickListener stores the row position
 * in index and opens the popup, and the popup's buttons pass that index to the registered
 * OnMenuClickListener.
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
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassActionBean;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ClassActionListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ClassActionBean> datas;
    private String teamName;
    /**
     * Formats a Date as month and day plus hours and minutes; getView uses it for both ends of the
     * activity's time range.
     */
    private SimpleDateFormat dateFormat1;
    /**
     * Full timestamp pattern that turns the creation time in milliseconds into text and parses it
     * back into a Date, dropping the milliseconds on the way.
     */
    private SimpleDateFormat dateFormat2;
    private CPopupWindow mWindow;
    private View windowView;
    private WaveView editBtn;
    private WaveView deleteBtn;
    /**
     * Measured width of the popup content, used to right-align the popup with the button that
     * opens it.
     */
    private int winWidth;
    /**
     * Position of the row whose menu was opened last. MenuClickListener sets it and the popup
     * click handler reports it.
     */
    private int index;
    /**
     * Ids of rows whose text is expanded; TextExpandListener keeps this list free of duplicates.
     */
    private ArrayList<String> expandList;
    private OnMenuClickListener menuClickListener;

    /**
     * Receives edit or delete requests from the popup, with the row position recorded when the
     * popup was opened.
     */
    public interface OnMenuClickListener {
        public void onMenuEditDown(int index);

        public void onMenuDeleteDown(int index);
    }

    public ClassActionListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<ClassActionBean>();
        expandList = new ArrayList<String>();
        // Placeholder class name shown in every row until setTeamName supplies a real one.
        teamName = context.getResources().getString(
                R.string.class_name_useless);
        inflater = LayoutInflater.from(context);
        dateFormat1 = new SimpleDateFormat("MM月dd日 HH:mm");
        dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 初始化弹出菜单
        mWindow = new CPopupWindow(context);
        windowView = inflater.inflate(R.layout.edit_option_layout, null);

        // Measuring with zero specs (unspecified mode) gives the content's natural width before it
        // is ever shown, which the popup offset calculation needs.
        windowView.measure(0, 0);
        winWidth = windowView.getMeasuredWidth();
        editBtn = (WaveView) windowView.findViewById(R.id.edit_btn);
        deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);
        editBtn.setWaveClickListener(onclickListener);
        deleteBtn.setWaveClickListener(onclickListener);

        mWindow.setContentView(windowView);
    }

    /**
     * Closes the popup first, then forwards the stored index to the edit or delete callback. With
     * no listener registered, a click only closes the popup.
     */
    private WaveView.WaveClickListener onclickListener = new WaveView.WaveClickListener() {

        @Override
        public void onClick(View clickView) {
            if (mWindow != null) {
                if (mWindow.isShowing()) {
                    mWindow.dismiss();
                }
            }
            switch (clickView.getId()) {
                case R.id.edit_btn:
                    if (menuClickListener != null) {
                        menuClickListener.onMenuEditDown(index);
                    }
                    break;
                case R.id.delete_btn:
                    if (menuClickListener != null) {
                        menuClickListener.onMenuDeleteDown(index);
                    }
                    break;

            }
        }
    };

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return datas != null && position >= 0 && position < datas.size() ? datas
                .get(position) : null;
    }

    /**
     * Returns the id of the first record; on an empty list get(0) throws
     * IndexOutOfBoundsException.
     */
    public int geMaxId() {
        return datas.get(0).getId().intValue();
    }

    /**
     * Returns the id of the last record; like geMaxId, it throws on an empty list.
     */
    public int geMinId() {
        return datas.get(datas.size() - 1).getId().intValue();
    }

    @Override
    public long getItemId(int position) {
        // Only positive ids are reported. A record with id 0 or below, or a position outside the
        // list, yields -1: id 42 returns 42, id 0 returns -1.
        return datas != null && position >= 0 && position < datas.size()
                && datas.get(position) != null
                && datas.get(position).getId().intValue() > 0 ? datas.get(
                position).getId().intValue() : -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        ViewHolder holder = null;
        // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled row
        // reuses that tag, so findViewById runs once per row view.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_class_action_layout, null);
            holder.actionIconImage = (ImageView) view
                    .findViewById(R.id.action_icon_imageview);
            holder.actionTitleText = (TextView) view
                    .findViewById(R.id.action_title_text);
            holder.actionStateText = (TextView) view
                    .findViewById(R.id.action_state_text);
            holder.actionDateText = (TextView) view
                    .findViewById(R.id.action_date_text);
            holder.actionAddressText = (TextView) view
                    .findViewById(R.id.action_address_text);
            holder.actionContentText = (TextView) view
                    .findViewById(R.id.action_content_text);
            holder.actionClassText = (TextView) view
                    .findViewById(R.id.action_class_text);
            holder.actionBuildDateText = (TextView) view
                    .findViewById(R.id.action_build_time_text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ClassActionBean data = (ClassActionBean) getItem(position);
        if (!TextUtils.isEmpty(data.getImgUrl())) {
            ImageLoaderUtil
                    .getInstance(context)
                    .ImageLoader(data.getImgUrl(), holder.actionIconImage,
                            0, R.drawable.img_class_action_no_pic);

        } else {
            ImageLoaderUtil
                    .getInstance(context)
                    .ImageLoader(
                            data == null ? null : "assets://"
                                    + data.getActivityImage() + ".png",
                            holder.actionIconImage, 0,
                            R.drawable.img_class_action_no_pic);

        }
        String title = null;
        if (data != null && data.getName() != null
                && !TextUtils.isEmpty(data.getName())) {
            title = data.getName();
        } else {
            title = context.getResources().getString(R.string.unknow_name);
        }
        holder.actionTitleText.setText(title);

        // code stays -1 when there is no record, which hides the badge below.
        int code = -1;
        if (data != null) {
            // Both times are epoch milliseconds, rendered in a year-month-day-hour-minute pattern
            // and passed to Tool.getDateCha. Its result selects the badge.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
            String timeStart = df.format(Long.valueOf(data.getStartTime()));
            String timeEnd = df.format(Long.valueOf(data.getFinishTime()));
            code = Tool.getDateCha(timeStart, timeEnd);
        }
        // 0, 1 and 2 select the end, not-started and ongoing styles and texts. Any other value
        // hides the badge, so a recycled row does not keep an old one.
        if (code == 0) {
            holder.actionStateText.setVisibility(View.VISIBLE);
            holder.actionStateText
                    .setBackgroundResource(R.drawable.class_action_end_bg_rectangle_drawable);
            holder.actionStateText.setTextColor(context.getResources()
                    .getColor(R.color.color_class_action_end));
            holder.actionStateText.setText(context.getResources().getString(
                    R.string.action_state_end));
        } else if (code == 1) {
            holder.actionStateText.setVisibility(View.VISIBLE);
            holder.actionStateText
                    .setBackgroundResource(R.drawable.class_action_not_start_bg_rectangle_drawable);
            holder.actionStateText.setTextColor(context.getResources()
                    .getColor(R.color.color_class_action_not_start));
            holder.actionStateText.setText(context.getResources().getString(
                    R.string.action_state_nostart));
        } else if (code == 2) {
            holder.actionStateText.setVisibility(View.VISIBLE);
            holder.actionStateText
                    .setBackgroundResource(R.drawable.class_action_ongoing_bg_rectangle_drawable);
            holder.actionStateText.setTextColor(context.getResources()
                    .getColor(R.color.color_class_action_ongoing));
            holder.actionStateText.setText(context.getResources().getString(
                    R.string.action_state_starting));
        } else {
            holder.actionStateText.setVisibility(View.GONE);
        }

        String startTime = null;
        String endTime = null;
        String dateRangeString = null;
        // Any failure while converting either time, including a null record, replaces the whole
        // range with the unknown-time text.
        try {
            startTime = dateFormat1.format(DateUtils.parseDate(DateUtils
                    .timeStampToStr2(data.getStartTime())));
            endTime = dateFormat1.format(DateUtils.parseDate(DateUtils
                    .timeStampToStr2(data.getFinishTime())));
            // Each end is in month-day hour:minute form, and the two are joined with a tilde.
            dateRangeString = startTime + " ~ " + endTime;
        } catch (Exception e) {
            dateRangeString = context.getResources()
                    .getString(R.string.time_useless);
        }
        holder.actionDateText.setText(dateRangeString);

        String address = null;
        // A null or empty place falls back to the unknown-address text; the comment below follows
        // the same pattern with its own fallback text.
        if (data != null && data.getPlace() != null
                && !TextUtils.isEmpty(data.getPlace())) {
            address = data.getPlace();
        } else {
            address = context.getResources()
                    .getString(R.string.unknow_address);
        }
        holder.actionAddressText.setText(address);

        String content = null;
        if (data != null && data.getComment() != null
                && !TextUtils.isEmpty(data.getComment())) {
            content = data.getComment();
        } else {
            content = context.getResources().getString(
                    R.string.error_content_is_empty);
        }
        holder.actionContentText.setText(content);

        // Every row shows the same class name, which comes from setTeamName.
        holder.actionClassText.setText(teamName);

        try {
            if (data != null) {
                // Formatting the millisecond value and parsing it back gives a Date truncated to
                // whole seconds, which DateUtils turns into relative text. Any number or parse
                // error shows the unknown-time text instead.
                String time = dateFormat2.format(Long.valueOf(data.getCreateDate()));
                Date timeDate = dateFormat2.parse(time);
                holder.actionBuildDateText.setText(DateUtils
                        .getTimeInterval(timeDate));
            } else {
                holder.actionBuildDateText.setText(context.getResources()
                        .getString(R.string.time_useless));
            }

        } catch (Exception e) {
            holder.actionBuildDateText.setText(context.getResources()
                    .getString(R.string.time_useless));
        }

        return view;
    }

    /**
     * Turns a millisecond string into date-time text. Null or empty input returns an empty string,
     * and a non-numeric value throws NumberFormatException.
     */
    private String coventMilSeconds2Str(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String result = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        result = dateFormat.format(new Date(Long.parseLong(date)));
        return result;
    }

    /**
     * 添加数据
     */
    public void addData(ArrayList<ClassActionBean> datas, int pos) {
        // Inserts the whole list at pos without refreshing the view. pos must lie between 0 and
        // the current size, or ArrayList throws IndexOutOfBoundsException; call redraw afterwards.
        if (datas != null) {

            this.datas.addAll(pos, datas);
        }
    }

    public void clearData() {
        datas.clear();
    }

    /**
     * 删除数据
     */
    public boolean deleteData(int position) {
        // For an out-of-range position it returns false and leaves the list unchanged. On success
        // the caller still has to call redraw.
        boolean result = false;
        if (datas != null && position >= 0 && position < datas.size()) {
            datas.remove(position);
            result = true;
        }
        return result;
    }

    /**
     * 刷新数据
     */
    public void redraw() {
        notifyDataSetChanged();
    }

    /**
     * 释放资源
     */
    public void release() {
        datas.clear();
    }

    /**
     * 设置班级名称
     */
    public void setTeamName(String teamName) {
        // Null or empty input restores the placeholder name. Rows show the change only after the
        // next redraw.
        if (teamName != null && !TextUtils.isEmpty(teamName)) {
            this.teamName = teamName;
        } else {
            this.teamName = context.getResources().getString(
                    R.string.class_name_useless);
        }
    }

    /**
     * Child views of one row, cached in the row's tag so recycling skips the lookups.
     */
    private class ViewHolder {
        public ImageView actionIconImage;
        public TextView actionTitleText;
        public TextView actionStateText;
        public TextView actionDateText;
        public TextView actionAddressText;
        public TextView actionContentText;
        public TextView actionClassText;
        public TextView actionBuildDateText;

    }

    /**
     * Opens the edit/delete popup for the row whose position was set and records that position in
     * index. A click while the popup is already showing does nothing.
     */
    private class MenuClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            index = position;
            if (!mWindow.isShowing()) {
                // Shifts the popup left so its right edge lines up with the anchor's: a 300 px
                // popup over a 60 px button gives xOffX -240. yOffX raises the popup by half the
                // anchor's height, for example -40 for an 80 px button.
                int xOffX = -(winWidth - view.getWidth());
                int yOffX = -view.getHeight() / 2;

                mWindow.onShowDropDown(view, xOffX, yOffX);

            }
        }
    }

    /**
     * Records expand and collapse of one row's text in expandList under the row's id. The id
     * starts empty, and an empty or null id makes expand do nothing.
     */
    private class TextExpandListener implements MoreTextView.ExpandListener {

        private String id;

        public TextExpandListener() {
            id = "";
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void expand(boolean isExpand) {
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

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 +
     * 0.5 = 21.1, cast to 21.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns null for a null date. Otherwise it picks the unit from the first threshold the
     * elapsed time falls under: 90 minutes ago (5,400,000 ms) gives 1 with the hours suffix. From
     * 7 days on it shows a year-month-day date.
     */
    public String getTimeInterval(Date tarDate) {
        String timeInterval = null;
        if (tarDate != null) {
            Date nowDate = new Date();

            long timeShift = nowDate.getTime() - tarDate.getTime();

            // Anything under a minute gives the just-now text, including a date in the future,
            // where the difference is negative.
            if (timeShift < 1000 * 60) {
                timeInterval = "刚刚";
            } else if (timeShift < 1000 * 60 * 60) {
                timeInterval = (timeShift / 1000 / 60) + "分钟前";
            } else if (timeShift < 1000 * 60 * 60 * 24) {
                timeInterval = (timeShift / 1000 / 60 / 60) + "小时前";
            } else if (timeShift < 1000 * 60 * 60 * 24 * 7) {
                timeInterval = (timeShift / 1000 / 60 / 60 / 24) + "天前";
            } else {
                timeInterval = DateUtils.formatDate_YMD(tarDate.getTime());
            }

        }
        return timeInterval;
    }

    public void setOnMenuClickListener(OnMenuClickListener li) {
        this.menuClickListener = li;
    }

}
