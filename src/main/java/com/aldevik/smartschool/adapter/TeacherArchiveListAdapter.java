/*
 * Adapter for an archive roster that holds either Teachers or MemberStudent items. getView reads
 * name, icon and position from whichever type the item is. The first row of each first-letter
 * group also shows that letter as a section header. getFirstLetterPosition finds a group's first
 * row, both for that header and for callers that jump to a letter. The list must already be
 * grouped by first letter, or a letter would appear in more than one place.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.notice.Teachers;

import java.util.ArrayList;
import java.util.List;

/**
 * 档案名单（老师 Teachers 或学生 MemberStudent），已按首字母排好序；每组第一行上方显示该组的字母
 */
public class TeacherArchiveListAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * Element type T is unchecked here. Items that are neither Teachers nor MemberStudent fail the
     * cast in firstLetter.
     */
    private List<T> data = new ArrayList<T>();

    public TeacherArchiveListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 首字母为 letter 的第一行的位置；没有这一组时返回 -2
     */
    public int getFirstLetterPosition(String letter) {
        for (int i = 0; i < data.size(); i++) {
            // Scans from the top and stops at the first match, so the result is the group's first
            // row. A null letter matches nothing.
            if (letter != null && letter.equals(firstLetter(data.get(i)))) {
                return i;
            }
        }
        // -2 means the letter has no group. It can never equal a real row position.
        return -2;
    }

    private static String firstLetter(Object item) {
        // Any item that is not Teachers is cast to MemberStudent.
        return item instanceof Teachers ? ((Teachers) item).getFirstLetter() : ((MemberStudent) item).getFirstLetter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.archive_item_archive_member, parent, false);
        }
        Object item = data.get(position);
        String name, icon, note;
        // The two types use different getters for the avatar, so the fields are gathered into
        // shared locals before binding.
        if (item instanceof Teachers) {
            Teachers teacher = (Teachers) item;
            name = teacher.getName();
            icon = teacher.getIcon();
            note = teacher.getPosition();
        } else {
            MemberStudent student = (MemberStudent) item;
            name = student.getName();
            icon = student.getUserIcon();
            note = student.getPosition();
        }
        TextView letter = (TextView) convertView.findViewById(R.id.tvLetter);
        String current = firstLetter(item);
        letter.setText(current);
        // The header letter shows only on the row that getFirstLetterPosition reports for its
        // letter. For letters A, A, B, rows 0 and 2 show it and row 1 hides it. Each bind rescans
        // the list from the top.
        letter.setVisibility(position == getFirstLetterPosition(current) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(name);
        ((TextView) convertView.findViewById(R.id.tvNote)).setText(note);
        // Items with no icon get the default head image as the placeholder.
        ImageLoaderUtil.getInstance(context).ImageLoader(icon, (ImageView) convertView.findViewById(R.id.ivHeadIcon), 90, R.drawable.head_image_default);
        return convertView;
    }
}
