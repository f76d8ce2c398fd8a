/*
 * Drives the leave tab of the check screen and binds an adapter over the activity's shared
 * vacateList. On a tab tap it sets nowBarState to 3, attaches that adapter to the list, highlights
 * its own tab and dims the other three. The item count then decides whether MSG_SHOW_CONTENT_DATA
 * or MSG_SHOW_EMPTY_DATA goes to EmptyDelegate. Unlike the late tab, this adapter is attached to
 * the list only on a tap, not in onCreate.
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

/**请假*/
public class VacateDelegate extends ActivityDelegate<CheckActivity> implements View.OnClickListener, Hdapter.InitViewCallback<DataBean> {

    private Hdapter<DataBean> adapter = new Hdapter<>();

    public VacateDelegate(CheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter.useData(mActivity.vacateList);
        adapter.addItemLayout(0, R.layout.surface_check_item_main);
        adapter.addInitViewCallback(this);

        mActivity.ucVacate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // State 3 makes EmptyDelegate show the leave tip and hide the go-to tip view.
        mActivity.nowBarState = 3;

        // 更新数据
        adapter.notifyDataSetChanged();
        // Attaching here replaces the adapter of the tab that was shown before.
        mActivity.uiListView.setAdapter(adapter);

        // 高亮选中项
        mActivity.uiLateIcon.setVisibility(View.INVISIBLE);
        mActivity.uiLateText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiLateIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiEarlyIcon.setVisibility(View.INVISIBLE);
        mActivity.uiEarlyText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiEarlyIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);

        mActivity.uiVacateIcon.setVisibility(View.VISIBLE);
        mActivity.uiVacateText.setTextColor(mActivity.topItemSelectedColor);
        mActivity.uiVacateIcon.setBackgroundColor(mActivity.topItemSelectedColor);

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

        uiDate.setText(DateTimeUtil.getFormatDate_CN(new Date(dataBean.getCreateDate())));
        // Rows show the remarks as the leave reason; a null or empty value falls back to the
        // placeholder text.
        uiTime.setText("请假事由："+
                (dataBean.getRemarks()!=null && !dataBean.getRemarks().isEmpty() ?dataBean.getRemarks():"暂无"));
    }

}
