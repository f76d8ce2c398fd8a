/*
 * Drives the early-leave tab of CheckActivity. In onCreate, the delegate binds a list adapter to
 * the activity's earlyList and listens for taps on ucEarly. A tap sets nowBarState to 2 and shows
 * this adapter on the shared list view. It then highlights this tab and greys out the others, and
 * sends either the show-content or the show-empty message depending on the row count. Each row
 * shows the record's date and its clock-in time.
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

public class EarlyDelegate extends ActivityDelegate<CheckActivity> implements View.OnClickListener
        , Hdapter.InitViewCallback<DataBean>{
    private Hdapter<DataBean> adapter = new Hdapter<>();
    public EarlyDelegate(CheckActivity activity) {
        super(activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.useData( mActivity.earlyList);
        adapter.addItemLayout(0, R.layout.surface_check_item_main);
        adapter.addInitViewCallback(this);
        // Depends on the activity having bound ucEarly before this onCreate runs.
        this.mActivity.ucEarly.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        mActivity.nowBarState = 2;
        // The list view is shared by all tabs, so attaching this adapter replaces whatever tab was
        // showing.
        adapter.notifyDataSetChanged();
        mActivity.uiListView.setAdapter(adapter);
        mActivity.uiLateIcon.setVisibility(View.INVISIBLE);
        mActivity.uiLateText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiLateIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiEarlyIcon.setVisibility(View.VISIBLE);
        mActivity.uiEarlyText.setTextColor(mActivity.topItemSelectedColor);
        mActivity.uiEarlyIcon.setBackgroundColor(mActivity.topItemSelectedColor);
        mActivity.uiVacateIcon.setVisibility(View.INVISIBLE);
        mActivity.uiVacateText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiVacateIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setVisibility(View.INVISIBLE);
        mActivity.uiAbsenceText.setTextColor(mActivity.topItemUnSelectedColor);
        mActivity.uiAbsenceIcon.setBackgroundColor(mActivity.topItemUnSelectedColor);
        // Zero rows sends MSG_SHOW_EMPTY_DATA; any rows send MSG_SHOW_CONTENT_DATA.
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
        uiDate.setText(DateTimeUtil.getFormatDate_CN(new Date(data.getCreateDate())));
        // getInTime is treated as epoch milliseconds and shown as hours and minutes only. For
        // example, a time of 7:05 shows as "07:05".
        uiTime.setText("打卡时间："+DateTimeUtil.getFormatDateTime(new Date(data.getInTime()),"HH:mm"));
    }
}
