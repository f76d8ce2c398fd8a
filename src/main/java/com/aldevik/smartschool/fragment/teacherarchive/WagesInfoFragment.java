/*
 * Read-only list of wage items. updateUI stores the list and redraws if the view exists, and
 * onCreateView draws whatever list was stored before, so data may arrive before or after the view.
 * Each draw clears the container and inflates one row per item. An empty notice is shown when no
 * rows result.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;

import java.util.ArrayList;

/**
 * 教师档案-工资信息页：每项工资一行（名称、金额），只读
 */
public class WagesInfoFragment extends BaseFragment {

    private ArrayList<TeacherArchiveDetail.WagesBean> valueList;

    public void updateUI(ArrayList<TeacherArchiveDetail.WagesBean> valueList) {
        this.valueList = valueList;
        // getView is null before onCreateView returns. show then does nothing, and onCreateView
        // draws later.
        show(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.archive_fragment_teacher_wages_info, container, false);
        show(view);
        return view;
    }

    private void show(View view) {
        if (view == null) {
            return;
        }
        LinearLayout list = (LinearLayout) view.findViewById(R.id.llWages);
        // Rows are rebuilt from scratch each time, so repeated updates do not duplicate them.
        list.removeAllViews();
        if (valueList != null) {
            for (TeacherArchiveDetail.WagesBean item : valueList) {
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.archive_item_teacher_wage, list, false);
                ((TextView) row.findViewById(R.id.tvName)).setText(item.getName());
                ((TextView) row.findViewById(R.id.tvValue)).setText(item.getValue());
                list.addView(row);
            }
        }
        // The empty notice is visible when the list is null or empty.
        view.findViewById(R.id.tvEmpty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
