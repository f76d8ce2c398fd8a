/*
 * Binds the background grid to a new AdapterClassFromBackground, stores the adapter on the
 * activity, and turns taps into selections or into opening the photo source dialog.
 */
package com.aldevik.smartschool.activity.classfrom.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldevik.smartschool.R;

import per.xjx.railway.activity.AppDelegate;

public class DelegateGridView extends AppDelegate.LifeCycleDelegate<ClassFormActivity> implements AdapterView.OnItemClickListener {
    GridView backgroundRes;

    public DelegateGridView(ClassFormActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundRes = (GridView) findViewById(R.id.gv_background_res);
        //初始化背景资源图片
        mActivity.adapterClassFromBackground = new AdapterClassFromBackground(mActivity);
        //加载背景资源图片
        backgroundRes.setAdapter(mActivity.adapterClassFromBackground);
        backgroundRes.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Recorded even when the trailing cell is tapped and no selection is made.
        mActivity.mCurrentPosition = position;
        // With the five built-in entries, positions 0 to 4 select directly and position 5 is the
        // photo cell.
        if (position < mActivity.adapterClassFromBackground.bgInfos.size()) {
            mActivity.adapterClassFromBackground.setSelect(position);
        } else {
            // The photo cell is marked only once a cropped photo exists; either way the source
            // dialog opens so a new photo can be picked.
            if (!TextUtils.isEmpty(mActivity.curTmpPhotoUri)) {
                mActivity.adapterClassFromBackground.setSelect(position);
            }
            if (mActivity.sourceDialog != null) {
                mActivity.sourceDialog.show();
            }
        }
    }
}
