/*
 * Shows and hides the week picker when the week label is tapped, tracking its state in isPopup. A
 * reload message collapses it, so picking a week from the grid also closes the picker.
 */
package com.aldevik.smartschool.surface.check;

import android.os.Bundle;
import android.view.View;

import com.aldevik.smartschool.R;

import per.xjx.xand.core.delegate.ActivityDelegate;

/**导航*/
public class SelectDelegate extends ActivityDelegate<CheckActivity> implements View.OnClickListener {

    // 切换周次
    private View ucPopUpSelect;

    // 周次选择框是否展开
    private boolean isPopup;

    public SelectDelegate(CheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ucPopUpSelect = mActivity.findViewById(R.id.ucPopUpSelect);

        mActivity.uiShowWeek.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(isPopup)
            ucPopUpSelect.setVisibility(View.GONE);
        else
            ucPopUpSelect.setVisibility(View.VISIBLE);

        // Flipped after the change, so the next tap does the opposite.
        isPopup = !isPopup;
    }

    @Override
    public void onReceiveMessage(int message) {
        super.onReceiveMessage(message);

        if(message == mActivity.MSG_REQUEST_RELOAD) {

            // 重置周次浮动提示
            isPopup = false;
            ucPopUpSelect.setVisibility(View.GONE);

        }
    }

}
