/*
 * Loads the current school term and fills a grid with week numbers from 1 up to the current week.
 * It keeps the activity's weekFilter and week label in step with the user's pick. The term
 * callback sets the default filter to the current week and sends MSG_REQUEST_RELOAD, which
 * LoadDataDelegate answers with a fetch. Each grid tap does the same for the chosen week.
 */
package com.aldevik.smartschool.surface.check;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.helper.WeekHelper;

import java.util.ArrayList;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.libs.callback.CallBack;
import per.xjx.xand.libs.edapter.Hdapter;

/**筛选：周次*/
public class FilterDelegate extends ActivityDelegate<CheckActivity>
    implements Hdapter.InitViewCallback<Integer>, AdapterView.OnItemClickListener {

    GridView uiGridList;

    Hdapter<Integer> adapter = new Hdapter<>();

    /**
     * Backing list the adapter reads from, so changes to it need notifyDataSetChanged before the
     * grid shows them.
     */
    ArrayList<Integer> weekData = new ArrayList<>();

    WeekHelper weekHelper = new WeekHelper();

    public FilterDelegate(CheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiGridList = (GridView) mActivity.findViewById(R.id.uiGridList);

        adapter.useData(weekData);
        adapter.addItemLayout(0, R.layout.surface_check_item_week);
        adapter.addInitViewCallback(this);

        uiGridList.setAdapter(adapter);
        uiGridList.setOnItemClickListener(this);

        // Progress is shown here, and LoadDataDelegate checks that it is already showing before
        // the first load, so it is not shown twice.
        mActivity.showProgress(1);

        weekHelper.getSchoolTerm(mActivity, new CallBack<SchoolTerm>() {
            @Override
            public void onCallBack(SchoolTerm schoolTerm) {
                mActivity.weekFilter = weekHelper.mCurWeek4Term;
                // With mCurWeek4Term of 5 this yields 1, 2, 3, 4, 5 and the default filter is 5;
                // with 0 the grid stays empty and the filter is 0.
                for(int i = 0; i < weekHelper.mCurWeek4Term; i++)
                    weekData.add(i+1);

                adapter.notifyDataSetChanged();

                mActivity.uiShowWeek.setText(mActivity.weekFilter +"");
                sendMessage(mActivity.MSG_REQUEST_RELOAD);
            }
        }, null);
    }

    @Override
    public void onInitItemView(View view, int position, Integer item, int viewType) {
        TextView week = (TextView) view.findViewById(R.id.uiWeek);
        week.setText(item+"");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is zero-based, so tapping position 2 selects week 3.
        mActivity.weekFilter = weekData.get(position);
        mActivity.uiShowWeek.setText(mActivity.weekFilter +"");
        sendMessage(mActivity.MSG_REQUEST_RELOAD);
    }
}
