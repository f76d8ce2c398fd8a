/*
 * Drives the leave tab of the attendance screen. A click on the tab highlights it, dims the sign
 * and absence tabs, hides the bottom bar and puts this tab's adapter on the shared grid. The
 * adapter draws from the activity's attendanceList. Each cell shows only an avatar and a name, and
 * nothing can be selected.
 */
package com.aldevik.smartschool.surface.clocking;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.surface.clocking.bean.AttendancesSyllabusVo;

import per.xjx.railway.activity.AppDelegate;
import per.xjx.xand.libs.edapter.Hdapter;

/**
 * @desc 请假
 */
@SuppressWarnings("ALL")
public class LeaveDelegate extends AppDelegate.LifeCycleDelegate<ClockingActivity>
        implements View.OnClickListener, Hdapter.InitViewCallback<AttendancesSyllabusVo> {

    /**
     * Created once and put back on the grid on every tab click.
     */
    Hdapter<AttendancesSyllabusVo> leaveAdapter = new Hdapter<>();

    public LeaveDelegate(ClockingActivity clockingActivity) {
        super(clockingActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.ucLeave.setOnClickListener(this);

        // Backed by attendanceList, which LoadDataDelegate refills in place on each successful
        // load.
        leaveAdapter.useData(mActivity.attendanceList);
        // A plain layout with no check icon, which matches the lack of a click handler in
        // onInitItemView.
        leaveAdapter.addItemLayout(0, R.layout.item_clocking);
        leaveAdapter.addInitViewCallback(this);
    }

    @Override
    public void onClick(View v) {
        mActivity.ucBottomBar.setVisibility(View.GONE);//隐藏了保存按钮
        mActivity.uiSignIcon.setVisibility(View.INVISIBLE);
        mActivity.uiSignText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiSignIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiLeaveIcon.setVisibility(View.VISIBLE);
        mActivity.uiLeaveText.setTextColor(mActivity.topItemSelectedColor);
        mActivity.uiLeaveIcon.setBackgroundColor(mActivity.topItemSelectedColor);
        mActivity.uiAbsenceIcon.setVisibility(View.INVISIBLE);
        mActivity.uiAbsenceText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);

        // Setting the adapter again makes the grid read attendanceList afresh.
        mActivity.uiGridList.setAdapter(leaveAdapter);
    }

    @Override
    public void onInitItemView(View convertView, int position, AttendancesSyllabusVo attendancesSyllabusVo, int bindType) {
        ImageView uiUserHead = (ImageView) convertView.findViewById(R.id.uiUserHead);
        TextView uiUserName = (TextView) convertView.findViewById(R.id.uiUserName);
        // A failed avatar load is only logged, and the name is still set.
        try {
            ImageLoaderUtil.getInstance(mActivity).ImageLoader(attendancesSyllabusVo.getImgUrl(),
                    uiUserHead, 0, R.drawable.loading_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiUserName.setText(attendancesSyllabusVo.getStudentName());
    }
}
