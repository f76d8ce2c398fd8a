/*
 * Drives the absence tab of CheckActivity. In onCreate, the delegate binds a list adapter to the
 * activity's absentList and listens for taps on ucAbsence. A tap sets nowBarState to 4 and places
 * this adapter on the list view that all tabs share. It then highlights this tab, greys out the
 * other three, and sends either the show-content or the show-empty message.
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

public class AbsenceDelegate extends ActivityDelegate<CheckActivity> implements View.OnClickListener
        , Hdapter.InitViewCallback<DataBean>{
    private Hdapter<DataBean> adapter = new Hdapter<>();
    public AbsenceDelegate(CheckActivity activity) {
        super(activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads ucAbsence, so the activity must have bound its views before this delegate's
        // onCreate runs.
        adapter.useData( mActivity.absentList);
        adapter.addItemLayout(0, R.layout.surface_check_item_main);
        adapter.addInitViewCallback(this);
        this.mActivity.ucAbsence.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        mActivity.nowBarState = 4;
        // Refreshes the adapter before attaching it. The list view is shared by every tab, so
        // setAdapter swaps the visible rows to this tab's data.
        adapter.notifyDataSetChanged();
        mActivity.uiListView.setAdapter(adapter);
        mActivity.uiLateIcon.setVisibility(View.INVISIBLE);
        mActivity.uiLateText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiLateIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiEarlyIcon.setVisibility(View.INVISIBLE);
        mActivity.uiEarlyText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiEarlyIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setVisibility(View.VISIBLE);
        mActivity.uiAbsenceText.setTextColor(mActivity.topItemSelectedColor);
        mActivity.uiAbsenceIcon.setBackgroundColor(mActivity.topItemSelectedColor);
        mActivity.uiVacateIcon.setVisibility(View.INVISIBLE);
        mActivity.uiVacateText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiVacateIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        // The adapter's row count decides which message is sent. For example, an empty absentList
        // gives count 0 and sends MSG_SHOW_EMPTY_DATA.
        if(adapter.getCount() != 0){
            sendMessage(mActivity.MSG_SHOW_CONTENT_DATA);
        }
        else{
            sendMessage(mActivity.MSG_SHOW_EMPTY_DATA);
        }
    }
    @Override
    public void onInitItemView(View itemView, int i, DataBean data,
                               int itemLayoutResId) {
        TextView uiDate = itemView.findViewById(R.id.uiDate);
        TextView uiTime =  itemView.findViewById(R.id.uiTime);
        // getCreateDate is used as epoch milliseconds for new Date. The reason line falls back to
        // the placeholder text when remarks are null or empty.
        uiDate.setText(DateTimeUtil.getFormatDate_CN(new Date(data.getCreateDate())));
        uiTime.setText("缺勤原因："+(data.getRemarks() != null && !data.getRemarks().isEmpty() ? data.getRemarks() : "暂无"));
    }
}
