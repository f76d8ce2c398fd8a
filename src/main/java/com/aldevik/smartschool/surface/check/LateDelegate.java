/*
 * Drives the late tab of the check screen. It binds an adapter over the activity's shared lateList
 * and makes it the list's adapter at creation. On a tab tap it sets nowBarState to 1, reattaches
 * that adapter, highlights its own tab and dims the others. It then sends MSG_SHOW_CONTENT_DATA or
 * MSG_SHOW_EMPTY_DATA based on the item count, and EmptyDelegate uses that to pick the empty tip.
 */
package com.aldevik.smartschool.surface.check;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.surface.check.bean.DataBean;
import com.aldevik.smartschool.utils.DateTimeUtil;

import java.util.Date;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.libs.edapter.Hdapter;

/*迟到*/
public class LateDelegate extends ActivityDelegate<CheckActivity> implements View.OnClickListener, Hdapter.InitViewCallback<DataBean> {

    private Hdapter<DataBean> adapter = new Hdapter<>();

    public LateDelegate(CheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity.ucLate.setOnClickListener(this);

        adapter.useData(mActivity.lateList);
        adapter.addItemLayout(0, R.layout.surface_check_item_main);
        adapter.addInitViewCallback(this);
        // The late list is the one attached at creation, so it is the list the first load
        // refreshes and counts.
        mActivity.uiListView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {

        // State 1 tells EmptyDelegate to show the late tip text.
        mActivity.nowBarState = 1;

        // 更新数据
        adapter.notifyDataSetChanged();
        // Reattaching switches the list away from whichever tab's adapter was shown before.
        mActivity.uiListView.setAdapter(adapter);

        // 高亮选中项
        mActivity.uiLateIcon.setVisibility(View.VISIBLE);
        mActivity.uiLateText.setTextColor(mActivity.topItemSelectedColor);
        mActivity.uiLateIcon.setBackgroundColor(mActivity.topItemSelectedColor);
        // 取消其余项高亮
        mActivity.uiEarlyIcon.setVisibility(View.INVISIBLE);
        mActivity.uiEarlyText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiEarlyIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiVacateIcon.setVisibility(View.INVISIBLE);
        mActivity.uiVacateText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiVacateIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setVisibility(View.INVISIBLE);
        mActivity.uiAbsenceText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        // 发送空数据信息
        if(adapter.getCount() != 0)
            sendMessage(mActivity.MSG_SHOW_CONTENT_DATA);
        else
            sendMessage(mActivity.MSG_SHOW_EMPTY_DATA);

    }

    @Override
    public void onInitItemView(View view, int position, DataBean dataBean, int viewType) {
        TextView uiDate = (TextView) view.findViewById(R.id.uiDate);
        TextView uiTime = (TextView) view.findViewById( R.id.uiTime);

        // Both values are wrapped in Date; the time line is formatted as hours and minutes, e.g.
        // 08:05, after the check-in label.
        uiDate.setText(DateTimeUtil.getFormatDate_CN(new Date(dataBean.getCreateDate())));
        uiTime.setText("打卡时间："+ DateTimeUtil.getFormatDateTime(new Date(dataBean.getInTime()), "HH:mm"));
    }
}
