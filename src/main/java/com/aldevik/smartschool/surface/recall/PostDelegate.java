/*
 * Sends the recall request when the post button is tapped, using the team, selected student ids,
 * date, remarks text and type held by the activity. It also wires the cancel view to close the
 * activity. An empty selection is stopped with a prompt before any request. Success shows a
 * confirmation and finishes the activity, while failure or error only shows the server message.
 */
package com.aldevik.smartschool.surface.recall;

import android.os.Bundle;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.surface.recall.serve.Server;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.part.http.IFacilityHttp;

public class PostDelegate extends ActivityDelegate<RecallCheckActivity> implements View.OnClickListener, IFacilityHttp.CallBack<Void>{
    View uaPost;
    public PostDelegate(RecallCheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uaPost = findViewById(R.id.uaPost);
        uaPost.setOnClickListener(this);
        mActivity.clickFinishActivity(findViewById(R.id.uiCancel));
    }

    @Override
    public void onClick(View v) {
        // Both null and empty are checked because selectedStudent is null until a list load or a
        // tap first sets it.
        if(mActivity.selectedStudent == null || mActivity.selectedStudent.isEmpty()){
            mActivity.toast("请选择学生");
        }else{
            // The remarks are read from the text field at send time, not stored as they are typed.
            Server.studentRecallCheck(mActivity, mActivity.selectedTeamId, mActivity.selectedStudent, mActivity.selectedDate, mActivity.uiRemarks.getText().toString(), mActivity.selectedType, this);
        }
    }

    @Override
    public void onSuccess(String tag, Void aVoid) {
        mActivity.toast("撤回发布成功");
        mActivity.finish();
    }

    @Override
    public void onFailure(int code, String tag, String msg) {
        mActivity.toast(msg);
    }

    @Override
    public void onError(int code, String tag, String msg) {
        mActivity.toast(msg);
    }
}
