/*
 * Holds the class filter. GradeSelectHelper supplies the starting team id and the grade plus team
 * name for the label, and a tap opens its popup. When a class is picked, the new team id is stored
 * in the activity and MSG_LOAD_STUDENT_DATA asks DataDelegate to reload the list.
 */
package com.aldevik.smartschool.surface.recall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.helper.GradeSelectHelper;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.libs.callback.CallBack;

public class GradeDelegate extends ActivityDelegate<RecallCheckActivity> implements CallBack<String>, View.OnClickListener {
    private TextView uiShowClass;
    private View uaShowClass;
    private View ucShowSelect;
    GradeSelectHelper helper;
    public GradeDelegate (RecallCheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiShowClass = (TextView) findViewById(R.id.uiShowClass);
        ucShowSelect = mActivity.findViewById(R.id.ucShowSelect);
        uaShowClass = mActivity.findViewById(R.id.uaShowClass);
        helper = new GradeSelectHelper(mActivity, this);
        // Seeds selectedTeamId from the helper's current team so list requests have a class before
        // the user picks one.
        mActivity.selectedTeamId = helper.getTeamId();
        uiShowClass.setText(helper.getGradeName() + helper.getTeamName());

        uaShowClass.setOnClickListener(this);
    }

    @Override
    public void onCallBack(String teamId) {
        mActivity.selectedTeamId = teamId;
        // The label is rebuilt from the helper's names, because the callback passes only the team
        // id.
        uiShowClass.setText(helper.getGradeName() + helper.getTeamName());
        sendMessage(mActivity.MSG_LOAD_STUDENT_DATA);
    }

    @Override
    public void onClick(View v) {
        // The popup is anchored to ucShowSelect, the same view the date picker uses.
        helper.showGradeSelectPopupWindow(ucShowSelect);
    }


}
