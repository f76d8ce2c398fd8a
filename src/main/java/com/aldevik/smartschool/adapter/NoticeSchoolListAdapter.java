/*
 * Shows the user's schools as a row of names with one highlighted. selection holds the highlighted
 * position; getSchoolSelection moves it and returns that school's id, and redraw must be called
 * afterwards to repaint the highlight, since getSchoolSelection does not notify.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.notice.SchoolMembership;

import java.util.ArrayList;
import java.util.List;

/**
 * 办公通知里的学校选择条：横向列出用户加入的学校，选中的一项高亮
 */
public class NoticeSchoolListAdapter extends BaseAdapter {

    private List<SchoolMembership> datas;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first school is highlighted before any choice is made.
     */
    private int selection = 0;

    public NoticeSchoolListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        datas = new ArrayList<SchoolMembership>();
    }

    /**
     * Appends rather than replaces, so adding the same list twice shows each school twice.
     */
    public void addAllData(List<SchoolMembership> schools) {
        if (schools != null) {
            datas.addAll(schools);
        }
        notifyDataSetChanged();
    }

    /**
     * 选中第position所学校，返回它的id；位置无效时返回-1
     */
    public int getSchoolSelection(int position) {
        // An out-of-range position or null entry leaves selection as it was and returns -1; e.g.
        // position 3 with 3 schools gives -1.
        if (position < 0 || position >= datas.size() || datas.get(position) == null) {
            return -1;
        }
        selection = position;
        return datas.get(position).getSchoolId();
    }

    public void redraw() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_notice_school, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvSchoolName);
        SchoolMembership school = datas.get(position);
        tvName.setText(school == null ? "" : school.getName());
        tvName.setSelected(position == selection);
        return convertView;
    }
}
