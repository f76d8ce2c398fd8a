/*
 * Lists duty days for a class, one row per DutyModel showing the date, its weekday name and the
 * assigned students' avatars and names in a horizontal strip. A placeholder text is shown when a
 * day has no students. The edit button is shown only to school leaders and head teachers. It
 * starts the duty selection screen for that day with the team id from setTeamId, and the result
 * comes back to the hosting Activity. Callers change the list through the data methods and then
 * call redraw.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutySelectActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 值班表适配器。
 */
public class DutyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DutyModel> datas;
    private LayoutInflater inflater;
    private String teamId;

    public DutyAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<DutyModel> getData() {
        return datas;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in the adapter after
     * redraw.
     */
    public void setData(ArrayList<DutyModel> data) {
        this.datas = data;
    }

    public void addData(DutyModel item) {
        if (item != null) {
            datas.add(item);
        }
    }

    public void clearData() {
        datas.clear();
    }

    /**
     * Removes only when the index is within range and reports whether it did.
     */
    public boolean deleteData(int posiotion) {
        boolean result = false;
        if (posiotion >= 0 && posiotion < datas.size()) {
            datas.remove(posiotion);
            result = true;
        }
        return result;
    }

    public void redraw() {
        notifyDataSetChanged();
    }

    /**
     * 设置班级id
     */
    public void setTeamId(String id) {
        teamId = id;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class VH {
        public TextView date;
        public TextView week;
        public TextView edit;
        public HorizontalScrollView hsc;
        public TextView noDataNotice;
        public LinearLayout llStudentContain;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        VH vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.duty_item_layout, null);
            vh = new VH();
            vh.date = (TextView) view.findViewById(R.id.tv_duty_item_date);
            vh.week = (TextView) view.findViewById(R.id.tv_duty_item_week);
            vh.edit = (TextView) view.findViewById(R.id.tv_duty_item_edit);
            vh.hsc = (HorizontalScrollView) view.findViewById(R.id.dutyContain);
            vh.llStudentContain = (LinearLayout) view.findViewById(R.id.student_contain);
            vh.noDataNotice = (TextView) view.findViewById(R.id.no_duty_notice);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
            vh.edit.setVisibility(View.VISIBLE);
        } else {

            vh.edit.setVisibility(View.GONE);
        }
        // The duty date is epoch milliseconds as a string. It is formatted with a time part and
        // cut at the first space, so only the date part is shown. If there is no space, the whole
        // string is kept.
        DutyModel item = datas.get(position);

        String ymdStr = DateUtils.formatDate_YMD_hms(Long.valueOf(item.getDutyDate()));
        int index = ymdStr.indexOf(" ");
        vh.date.setText(index == -1 ? ymdStr : ymdStr.substring(0, index));

        // The date string is parsed back to a Date to find the weekday. A parse that yields null
        // gives index -1, and so null weekday text.
        vh.week.setText(getWeekText(getWeekIndex(DateUtils.parsetDateYMD(ymdStr))));

        // The position is kept in the view's tag and read at click time, so a recycled row opens
        // the item it is showing now. startActivityForResult needs the adapter's context to be an
        // Activity.
        vh.edit.setTag(position);
        vh.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                DutyModel data = datas.get(index);
                Intent intent = new Intent(context, DutySelectActivity.class);
                intent.putExtra(DutySelectActivity.DUTY_TAG, data);
                intent.putExtra(DutySelectActivity.TEAM_TAG, teamId);
                ((Activity) context).startActivityForResult(intent, DutyActivity.SELECT_TAG);
            }
        });

        if (item.getStudents() != null && item.getStudents().size() > 0) {

            vh.hsc.setVisibility(View.VISIBLE);
            vh.noDataNotice.setVisibility(View.GONE);

            // A recycled row still holds the students of its earlier item, so the strip is emptied
            // before the current students are inflated into it.
            vh.llStudentContain.removeAllViews();
            for (final DutyModel.Duty duty: item.getStudents()) {
                // Inflating against the strip without attaching gives the item the strip's layout
                // params; it is attached by addView below.
                View ll = inflater.inflate(R.layout.duty_item_student_layout, vh.llStudentContain, false);

                ImageView img = (ImageView) ll.findViewById(R.id.duty_item_duty_img);
                ImageLoaderUtil.getInstance(context).ImageLoader(duty.getUserIcon(), img, 90, R.drawable.ic_big_boy_class_optimization);

                TextView tvItem = (TextView) ll.findViewById(R.id.duty_item_duty_name);
                tvItem.setText(duty.getStudentName());

                vh.llStudentContain.addView(ll);
            }
        }else {
            vh.hsc.setVisibility(View.GONE);
            vh.noDataNotice.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private int getWeekIndex(Date date) {
        int result = -1;
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar numbers days from SUNDAY = 1, so subtracting MONDAY (2) maps Monday to 0
            // through Saturday to 5. Sunday is set to 6 separately, giving a Monday-first week.
            int cacheIndex = cal.get(Calendar.DAY_OF_WEEK);
            if (cacheIndex != Calendar.SUNDAY) {
                result = cacheIndex - Calendar.MONDAY;
            } else {
                result = 6;
            }
        }
        return result;
    }

    /**
     * Maps 0 through 6 to the Monday-through-Sunday string resources. Any other index, including
     * -1, returns null.
     */
    private String getWeekText(int index) {
        String result = null;
        switch (index) {
            case 0:
                result = context.getResources().getString(R.string.course_monday);
                break;
            case 1:
                result = context.getResources().getString(R.string.course_tuesday);
                break;
            case 2:
                result = context.getResources().getString(R.string.course_wednesday);
                break;
            case 3:
                result = context.getResources().getString(R.string.course_thursday);
                break;
            case 4:
                result = context.getResources().getString(R.string.course_friday);
                break;
            case 5:
                result = context.getResources().getString(R.string.course_saturday);
                break;
            case 6:
                result = context.getResources().getString(R.string.course_sunday);
                break;
            default:
                break;
        }
        return result;
    }
}
