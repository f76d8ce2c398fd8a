/*
 * Drives the absence tab of the attendance screen. A click on the tab highlights it, dims the sign
 * and leave tabs, shows the bottom bar and puts this tab's adapter on the grid that all tabs
 * share. The adapter draws from the activity's absenceList. Each cell shows an avatar, a name and
 * a check icon, and tapping a cell flips the item's uiCheck flag, so the selection is kept in the
 * data objects rather than in the views.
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
 * @desc 缺考
 */
@SuppressWarnings("ALL")
public class AbsenceDelegate extends AppDelegate.LifeCycleDelegate<ClockingActivity>
        implements View.OnClickListener, Hdapter.InitViewCallback<AttendancesSyllabusVo> {

    /**
     * Created once and put back on the grid on every tab click, so switching tabs does not rebuild
     * it.
     */
    Hdapter<AttendancesSyllabusVo> absenceAdapter = new Hdapter<>();

    public AbsenceDelegate(ClockingActivity clockingActivity) {
        super(clockingActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.ucAbsence.setOnClickListener(this);
        // Uses the same absenceList object that LoadDataDelegate clears and refills on each
        // successful week load.
        absenceAdapter.useData(mActivity.absenceList);
        absenceAdapter.addItemLayout(0, R.layout.item_clocking_checkable);
        absenceAdapter.addInitViewCallback(this);
    }

    @Override
    public void onClick(View v) {
        // The bottom bar is shown here and hidden by the leave tab, so its visibility follows
        // whichever of these tabs was clicked last.
        mActivity.ucBottomBar.setVisibility(View.VISIBLE);
        mActivity.uiSignIcon.setVisibility(View.INVISIBLE);
        mActivity.uiSignText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiSignIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiLeaveIcon.setVisibility(View.INVISIBLE);
        mActivity.uiLeaveText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiLeaveIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setVisibility(View.VISIBLE);
        mActivity.uiAbsenceText.setTextColor(mActivity.topItemSelectedColor);
        mActivity.uiAbsenceIcon.setBackgroundColor(mActivity.topItemSelectedColor);

        // Setting the adapter again makes the grid read absenceList afresh, so it shows whatever
        // the latest load put there.
        mActivity.uiGridList.setAdapter(absenceAdapter);
    }

    @Override
    public void onInitItemView(View convertView, int position, final AttendancesSyllabusVo attendancesSyllabusVo, int bindType) {
        ImageView uiUserHead = (ImageView) convertView.findViewById(R.id.uiUserHead);
        final ImageView uiCheckIcon = (ImageView) convertView.findViewById(R.id.uiCheckIcon);
        TextView uiUserName = (TextView) convertView.findViewById(R.id.uiUserName);
        // A failed avatar load is only logged, and the cell still gets its name and check state.
        try {
            ImageLoaderUtil.getInstance(mActivity).ImageLoader(attendancesSyllabusVo.getImgUrl(),
                    uiUserHead, 0, R.drawable.loading_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiUserName.setText(attendancesSyllabusVo.getStudentName());
        //显示选中图标
        if (attendancesSyllabusVo.isUiCheck())
            uiCheckIcon.setVisibility(View.VISIBLE);
        else uiCheckIcon.setVisibility(View.INVISIBLE);

        // Cells are reused, so a new listener is set on each bind. It captures this position's
        // item and icon and replaces the listener left over from an earlier item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data flag is flipped first and then copied to the icon. Because the bind
                // step reads the same flag, the state holds on reuse: an unchecked item tapped
                // becomes true with the icon visible, and after scrolling away and back the bind
                // shows the icon again.
                attendancesSyllabusVo.setUiCheck(!attendancesSyllabusVo.isUiCheck());
                if (attendancesSyllabusVo.isUiCheck())
                    uiCheckIcon.setVisibility(View.VISIBLE);
                else uiCheckIcon.setVisibility(View.INVISIBLE);
            }
        });

    }
}
