/*
 * Shows the students in the activity's turn-out list as grid cells and brings that view back when
 * the sign tab is tapped. onCreate hands turnOutList to the adapter and makes it the grid's first
 * adapter. A tap hides the bottom bar, styles the sign header as selected and the leave and
 * absence headers as unselected, then reattaches this adapter. onInitItemView fills each cell with
 * the student's photo and name.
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
 * 已签界面委托
 */
public class SignDelegate extends AppDelegate.LifeCycleDelegate<ClockingActivity> implements View.OnClickListener, Hdapter.InitViewCallback<AttendancesSyllabusVo> {

    /**
     * Created with the delegate, so it exists before onCreate gives it data, a layout and the cell
     * callback.
     */
    Hdapter<AttendancesSyllabusVo> signAdapter = new Hdapter<>();

    public SignDelegate(ClockingActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.ucSign.setOnClickListener(this);
        signAdapter.useData(mActivity.turnOutList);
        // Registers a single layout for view type 0, so every cell uses item_clocking.
        signAdapter.addItemLayout(0, R.layout.item_clocking);
        signAdapter.addInitViewCallback(this);
        mActivity.uiGridList.setAdapter(signAdapter);
    }

    @Override
    public void onClick(View v) {
        mActivity.ucBottomBar.setVisibility(View.GONE);
        mActivity.uiSignIcon.setVisibility(View.VISIBLE);
        mActivity.uiSignText.setTextColor(mActivity.topItemSelectedColor);
        mActivity.uiSignIcon.setBackgroundColor(mActivity.topItemSelectedColor);
        mActivity.uiLeaveIcon.setVisibility(View.INVISIBLE);
        mActivity.uiLeaveText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiLeaveIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setVisibility(View.INVISIBLE);
        mActivity.uiAbsenceText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        // Reattaching is needed because other tabs swap their own adapters into the same grid.
        mActivity.uiGridList.setAdapter(signAdapter);
    }

    @Override
    public void onInitItemView(View view, int position, AttendancesSyllabusVo attendancesSyllabusVo, int viewType) {
        ImageView uiUserHead = (ImageView) view.findViewById(R.id.uiUserHead);
        TextView uiUserName = (TextView) view.findViewById(R.id.uiUserName);
        // A failure while loading the photo is printed and skipped, so the name below is still
        // set.
        try {
            ImageLoaderUtil.getInstance(mActivity).ImageLoader(attendancesSyllabusVo.getImgUrl(), uiUserHead, 0, R.drawable.loading_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiUserName.setText(attendancesSyllabusVo.getStudentName());
    }
}
