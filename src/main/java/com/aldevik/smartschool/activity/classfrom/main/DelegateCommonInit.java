/*
 * Sets up the screen when it is created: loads the layout, reads the team id from the launching
 * intent, swaps the title's wave button for an image that finishes the activity, and builds a
 * progress dialog.
 */
package com.aldevik.smartschool.activity.classfrom.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;

import per.xjx.railway.activity.AppDelegate;

public class DelegateCommonInit extends AppDelegate.LifeCycleDelegate<ClassFormActivity> {

    public DelegateCommonInit(ClassFormActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The other delegates find their views in this layout, so it has to be set before their
        // onCreate runs.
        setContentView(R.layout.activity_class_form);
        // Stays null if the intent carries no teamId extra.
        mActivity.teamId = mActivity.getIntent().getStringExtra("teamId");
        //初始化载入
        WaveView btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleLeft.setVisibility(View.GONE);
        LinearLayout llcondition = (LinearLayout) findViewById(R.id.llCondition);
        llcondition.setVisibility(View.GONE);
        ImageView ivTitleLeft = (ImageView) findViewById(R.id.ivTitleLeft);
        ivTitleLeft.setVisibility(View.VISIBLE);
        mActivity.clickFinishActivity(ivTitleLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.post_class_form);
        mActivity.proDialog = new CMProgressDialog(mActivity);
        // The dialog can be dismissed neither by the back key nor by touching outside it.
        mActivity.proDialog.setCancelable(false);
        mActivity.proDialog.setCanceledOnTouchOutside(false);
    }
}
