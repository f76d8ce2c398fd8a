/*
 * Fetches the student's check-in records for the activity's weekFilter whenever another delegate
 * sends MSG_REQUEST_RELOAD. On a success code it clears the four shared lists and refills them
 * from the response. It then refreshes the list view's current adapter, whose count decides
 * whether MSG_SHOW_EMPTY_DATA or MSG_SHOW_CONTENT_DATA is sent. On failure or error it shows the
 * message as a toast, and every path closes the progress.
 */
package com.aldevik.smartschool.surface.check;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.serve.ServerTeam;
import com.aldevik.smartschool.surface.check.bean.CheckBean;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.part.http.IFacilityHttp;

public class LoadDataDelegate extends ActivityDelegate<CheckActivity> {

    public LoadDataDelegate(CheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReceiveMessage(int message) {
        super.onReceiveMessage(message);

        if(message == mActivity.MSG_REQUEST_RELOAD) {
            loadData();
        }
    }

    private void loadData() {
        // FilterDelegate may already have shown progress for the first load, so progress is shown
        // only when none is showing.
        if(!mActivity.isProgressShowing()) {
            mActivity.showProgress(1);
        }
        ServerTeam.mobileClassCheckingInStudent(mActivity,
            mActivity.weekFilter,
            new IFacilityHttp.CallBack<CheckBean>() {
                @Override
                public void onSuccess(String requestTag, CheckBean data) {
                    String code = data.getResult();
                    if(ServerResult.isRequestSuccess(code)){
                        // The tab delegates passed these list objects to their adapters at
                        // creation, so the lists are refilled in place rather than replaced.
                        mActivity.lateList.clear();
                        mActivity.earlyList.clear();
                        mActivity.absentList.clear();
                        mActivity.vacateList.clear();

                        mActivity.lateList.addAll(data.getData().getLateList());
                        mActivity.earlyList.addAll(data.getData().getOutEarlyList());
                        mActivity.absentList.addAll(data.getData().getAbsentList());
                        mActivity.vacateList.addAll(data.getData().getLeaveList());

                        ((BaseAdapter)mActivity.uiListView.getAdapter()).notifyDataSetChanged();

                        if(mActivity.uiListView.getAdapter().getCount() == 0)
                            sendMessage(mActivity.MSG_SHOW_EMPTY_DATA);
                        else
                            sendMessage(mActivity.MSG_SHOW_CONTENT_DATA);

                    }
                    // Runs whether or not the result code was a success; on a non-success code the
                    // old lists stay as they were.
                    mActivity.closeProgress(1000);
                }

                @Override
                public void onFailure(int errorCode, String requestTag, String msg) {
                    mActivity.toast(msg);
                    mActivity.closeProgress(1000);
                }

                @Override
                public void onError(int errorCode, String requestTag, String msg) {
                    mActivity.toast(msg);
                    mActivity.closeProgress(1000);
                }
        });

    }
}
