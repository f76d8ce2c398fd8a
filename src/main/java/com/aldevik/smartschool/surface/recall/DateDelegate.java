/*
 * Holds the date filter, which starts as today at local midnight. A tap on the date row opens a
 * picker. Its result, in epoch milliseconds, updates both selectedDate and the shown label and
 * then asks DataDelegate to reload.
 */
package com.aldevik.smartschool.surface.recall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.helper.DateSelectHelper;

import java.util.Date;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.libs.callback.CallBack;

public class DateDelegate extends ActivityDelegate<RecallCheckActivity> implements View.OnClickListener, CallBack<Long> {
    View uaShowDate;
    TextView uiShowDate;
    View ucShowSelect;
    DateSelectHelper helper;
    public DateDelegate(RecallCheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiShowDate = (TextView) findViewById(R.id.uiShowDate);
        ucShowSelect = findViewById(R.id.ucShowSelect);
        uaShowDate = findViewById(R.id.uaShowDate);
        helper = new DateSelectHelper(mActivity, this);
        uaShowDate.setOnClickListener(this);
        // The label is written as yyyy-MM-dd text, while selectedDate below holds the same day as
        // a millisecond value.
        uiShowDate.setText(DateUtils.getTodayDate("yyyy-MM-dd"));
        Date date = new Date();
        // Hours, minutes and seconds are zeroed so the first request uses today's local midnight.
        // Milliseconds are not reset, so the value can be up to 999 ms past midnight.
        date.setSeconds(0);
        date.setMinutes(0);
        date.setHours(0);
        mActivity.selectedDate = date.getTime();
    }

    @Override
    public void onClick(View v) {
        // The picker is anchored to ucShowSelect, and the picked date comes back through
        // onCallBack.
        helper.showDatePicker(ucShowSelect);
    }

    @Override
    public void onCallBack(Long pickedDate) {
        // pickedDate is in epoch milliseconds. It feeds both the request and the label.
        mActivity.selectedDate = pickedDate;
        uiShowDate.setText(com.aldevik.common.commutil.DateUtils.formatDate_YMD(pickedDate));
        sendMessage(mActivity.MSG_LOAD_STUDENT_DATA);
    }


}
