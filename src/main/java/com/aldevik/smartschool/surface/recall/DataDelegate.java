/*
 * Fetches the student list for the recall screen. It runs once at creation and again whenever
 * another delegate posts MSG_LOAD_STUDENT_DATA after the class, date or type changes. Each request
 * reads the activity's selectedTeamId, selectedDate and selectedType and shows a progress
 * indicator, which each of the three callbacks closes. On success the shared mStudentData list is
 * refilled and the grid is refreshed.
 */
package com.aldevik.smartschool.surface.recall;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.serve.BeanMemberStudent;
import com.aldevik.smartschool.serve.ServerTeam;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.part.http.IFacilityHttp;

public class DataDelegate extends ActivityDelegate<RecallCheckActivity> implements IFacilityHttp.CallBack<BeanMemberStudent> {
    public DataDelegate(RecallCheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    public void onReceiveMessage(int message) {
        super.onReceiveMessage(message);
        // Reacts only to the reload message, which the grade, date and type delegates send after
        // their selection changes.
        if(message == mActivity.MSG_LOAD_STUDENT_DATA){
            loadData();
        }
    }
    private void loadData(){
        mActivity.showProgress(1);
        // This delegate is passed as the callback, so the result comes back through onSuccess,
        // onFailure or onError below.
        ServerTeam.getCheckStudentListFromTeamId(mActivity, mActivity.selectedTeamId, mActivity.selectedDate, mActivity.selectedType, this);
    }

    @Override
    public void onSuccess(String tag, BeanMemberStudent beanMemberStudent) {
        mActivity.mStudentData.clear();
        // The list is cleared and refilled rather than replaced, so the object the grid adapter
        // was given stays the one holding the data. Only getRemoveStudents is shown.
        mActivity.mStudentData.addAll(beanMemberStudent.getRemoveStudents());
        BaseAdapter adapter = (BaseAdapter) mActivity.uiStudentGrid.getAdapter();
        // The null check skips the refresh if no adapter is set on the grid yet.
        if(adapter != null)adapter.notifyDataSetChanged();
        // The new list starts with nobody selected, so the old ids and their count are dropped.
        mActivity.selectedStudent = "";
        ((TextView) findViewById(R.id.uiShowQuantity)).setText("0");
        mActivity.closeProgress();
    }

    @Override
    public void onFailure(int code, String tag, String msg) {
        mActivity.toast(msg);
        mActivity.closeProgress();
    }

    @Override
    public void onError(int code, String tag, String msg) {
        mActivity.toast(msg);
        mActivity.closeProgress();
    }
}
