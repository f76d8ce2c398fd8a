/*
 * Lays out a week of duty teachers as rows of five day cells and tracks which teachers the user
 * has turned off. Each row is indexed by weekday; unselected is the shared toggle set that getView
 * reads to draw selection and getDutyData reads to build the save list. setData resets all
 * toggles, and setCanBeSelected rebinds so cells gain or drop their click handlers.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.classevaluation.DutyTeacher;

import java.util.ArrayList;

/**
 * 值周安排表：每行五格，对应周一到周五，第 i 行是每天的第 i 位值日老师，没有老师的格子为空。
 * 可编辑时点击有老师的格子可取消或恢复该老师当天的值日，保存时取仍选中的老师。
 */
public class DutyAdapter extends BaseAdapter {

    /**
     * Cell ids for Monday to Friday; their count fixes how many columns getView and getDutyData
     * read, so entries past the fifth in a row are ignored.
     */
    private static final int[] CELL_IDS = {R.id.duty_cell_1, R.id.duty_cell_2, R.id.duty_cell_3,
            R.id.duty_cell_4, R.id.duty_cell_5};

    private LayoutInflater inflater;
    private boolean canBeSelected;
    private ArrayList<ArrayList<DutyTeacher>> data = new ArrayList<ArrayList<DutyTeacher>>();
    /** 取消了值日的老师 */
    private ArrayList<DutyTeacher> unselected = new ArrayList<DutyTeacher>();

    public DutyAdapter(Context context, boolean canBeSelected) {
        inflater = LayoutInflater.from(context);
        this.canBeSelected = canBeSelected;
    }

    /**
     * 换一周的数据：所有老师都是选中的
     */
    public void setData(ArrayList<ArrayList<DutyTeacher>> data) {
        this.data = data == null ? new ArrayList<ArrayList<DutyTeacher>>() : data;
        unselected.clear();
        notifyDataSetChanged();
    }

    public void setCanBeSelected(boolean canBeSelected) {
        this.canBeSelected = canBeSelected;
        notifyDataSetChanged();
    }

    /**
     * 要保存的值日老师：按天（列）排列，仍选中的老师
     */
    public ArrayList<DutyTeacher> getDutyData() {
        // Walks column by column, then row by row, so the result is grouped by day: rows [A, B]
        // and [C] give A, C, B. Short rows, null entries and teachers in unselected are skipped.
        ArrayList<DutyTeacher> result = new ArrayList<DutyTeacher>();
        for (int col = 0; col < CELL_IDS.length; col++) {
            for (ArrayList<DutyTeacher> row : data) {
                DutyTeacher teacher = col < row.size() ? row.get(col) : null;
                if (teacher != null && !unselected.contains(teacher)) {
                    result.add(teacher);
                }
            }
        }
        return result;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_duty_teacher_row, parent, false);
        }
        ArrayList<DutyTeacher> row = data.get(position);
        for (int col = 0; col < CELL_IDS.length; col++) {
            TextView cell = (TextView) convertView.findViewById(CELL_IDS[col]);
            final DutyTeacher teacher = col < row.size() ? row.get(col) : null;
            // Text, selected state and click handler are all reset because the view may come from
            // a row that had a teacher in this cell.
            if (teacher == null) {
                cell.setText("");
                cell.setSelected(false);
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            cell.setText(teacher.getName());
            cell.setSelected(!unselected.contains(teacher));
            if (canBeSelected) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips membership and redraws the whole list, so the cell's look is
                        // refreshed from unselected rather than changed directly.
                        if (unselected.contains(teacher)) {
                            unselected.remove(teacher);
                        } else {
                            unselected.add(teacher);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                cell.setOnClickListener(null);
                cell.setClickable(false);
            }
        }
        return convertView;
    }
}
