/*
 * Handles the countersign button of the clocking screen. A click gathers the ticked entries of the
 * activity's absence list and posts their ids, along with the activity's week and syllabus type.
 * If the reply carries a success code, those entries move from the absence list to the turn-out
 * list and the grid redraws. onCreate must run before any click, since it creates the progress
 * dialog and registers the listener.
 */
package com.aldevik.smartschool.surface.clocking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.surface.clocking.bean.AttendancesSyllabusVo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

import per.xjx.railway.activity.AppDelegate;

/**
 * 受理补签界面委托
 */
public class RetroactiveDelegate extends AppDelegate.LifeCycleDelegate<ClockingActivity> implements View.OnClickListener {

    /**
     * Built in onCreate, shown when a request starts, and dismissed in the success and failure
     * callbacks alike.
     */
    private CMProgressDialog progressDialog;

    public RetroactiveDelegate(ClockingActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new CMProgressDialog(mActivity);
        mActivity.uaBarCountersign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ArrayList<AttendancesSyllabusVo> retroactiveList = new ArrayList<>();
        for (AttendancesSyllabusVo bean : mActivity.absenceList) {
            if (bean.isUiCheck()) {
                retroactiveList.add(bean);
            }
        }
        // With nothing ticked, no request is sent and a toast asks the user to choose students.
        if (retroactiveList.size() > 0) {
            retroactive(retroactiveList);
        } else {
            Toast.makeText(mActivity, "请选择补签的学生", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 补签
     */
    private void retroactive(final ArrayList<AttendancesSyllabusVo> studentIds) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Joins the ids with commas and no trailing comma. For example, ids 3, 7 and 9 give
        // "3,7,9", and a single id 7 gives "7". The list is never empty here because onClick
        // checks its size.
        String studentIdStr = "";
        for (int i = 0; i < studentIds.size(); i++) {
            AttendancesSyllabusVo bean = studentIds.get(i);
            if (i < studentIds.size() - 1) {
                studentIdStr += (bean.getId() + ",");
            } else {
                studentIdStr += bean.getId();
            }
        }
        String url = URLManageUtil.getInstance().getRetroactiveUrl();
        RequestParams params = URLManageUtil.getInstance().getRetroactiveUrlParams(studentIdStr, mActivity.intentParamNowWeek, mActivity.intentParamSyllabusType);
        HttpUtil.post(mActivity, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        BasicObject data = gson.fromJson(response, BasicObject.class);
                        String code = data.getResult();
                        // Any other code leaves the lists unchanged. A parse error is caught and
                        // printed, and the dialog below is still dismissed.
                        if (ServerResult.isRequestSuccess(code)) {
                            // These are the same objects taken from absenceList, so removeAll
                            // finds them. The adapter notified next is whichever one the grid
                            // currently holds.
                            mActivity.absenceList.removeAll(studentIds);
                            mActivity.turnOutList.addAll(studentIds);
                            ((BaseAdapter) mActivity.uiGridList.getAdapter()).notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                // A network failure only closes the dialog; the lists and tick marks stay as they
                // were.
                progressDialog.dismiss();
            }
        });
    }
}
