/*
 * Handles the leave button of the clocking screen. A click posts the ids of the ticked absent
 * students to the leave endpoint, along with the activity's current week and syllabus type. On a
 * success code, those students move from the absence list into the activity's attendanceList, and
 * the grid's adapter is notified. A progress dialog that cannot be cancelled blocks input until
 * either callback runs. onCreate must come first because it builds that dialog and wires the
 * button.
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
 * 请假界面委托
 */
public class VacateDelegate extends AppDelegate.LifeCycleDelegate<ClockingActivity> implements View.OnClickListener {

    /**
     * Made in onCreate; because it is not cancelable, only the dismiss calls in the callbacks
     * close it.
     */
    private CMProgressDialog progressDialog;

    public VacateDelegate(ClockingActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new CMProgressDialog(mActivity);
        mActivity.uaBarLeave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Gathers the rows ticked for leave, taken only from the absence list.
        ArrayList<AttendancesSyllabusVo> vacateList = new ArrayList<>();
        for (AttendancesSyllabusVo bean : mActivity.absenceList) {
            if (bean.isUiCheck()) {
                vacateList.add(bean);
            }
        }
        // No request goes out when nothing is ticked; the user just sees a toast.
        if (vacateList.size() > 0) {
            vacate(vacateList);
        } else {
            Toast.makeText(mActivity, "请选择请假的学生", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 请假
     */
    private void vacate(final ArrayList<AttendancesSyllabusVo> studentIds) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Builds a comma-separated id string without a trailing comma. For example, ids 4 and 12
        // give "4,12". onClick guarantees at least one id.
        String studentIdStr = "";
        for (int i = 0; i < studentIds.size(); i++) {
            AttendancesSyllabusVo bean = studentIds.get(i);
            if (i < studentIds.size() - 1) {
                studentIdStr += (bean.getId() + ",");
            } else {
                studentIdStr += bean.getId();
            }
        }
        String url = URLManageUtil.getInstance().getVacateUrl();
        RequestParams params = URLManageUtil.getInstance().getVacateUrlParams(studentIdStr, mActivity.intentParamNowWeek, mActivity.intentParamSyllabusType);
        HttpUtil.post(mActivity, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    // A null or empty body changes nothing, but the dialog is still dismissed
                    // after the try block.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        BasicObject data = gson.fromJson(response, BasicObject.class);
                        String code = data.getResult();
                        // Only a success code updates the lists; exceptions from parsing or the
                        // update are caught and printed.
                        if (ServerResult.isRequestSuccess(code)) {
                            // Unlike countersigning, the students go to attendanceList rather than
                            // turnOutList.
                            mActivity.absenceList.removeAll(studentIds);
                            mActivity.attendanceList.addAll(studentIds);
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
                // On failure, the lists and selections stay untouched and only the dialog closes.
                progressDialog.dismiss();
            }
        });
    }
}
