/*
 * Shows the teacher list for one week. The base activity loads the weeks and sets currentWeek.
 * This class then posts a teacher-list request with type 1 and zero item and rank types for that
 * week. The result is rendered in the shared adapter and search popup. The list is fetched again
 * when week loading finishes and each time another week is picked, with the progress dialog shown
 * while each request runs.
 */
package com.aldevik.smartschool.activity.evaluation_each_other.manager;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherDetail;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationWeekData;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class AverageCheckActivity extends BaseEvaluationActivity implements View.OnClickListener {

    @Override
    public int getContentView() {
        return R.layout.activity_average_check;
    }

    @Override
    public void initView() {

    }

    @Override
    public String getActTitle() {
        return "学期平均分";
    }

    @Override
    public void onClick(View view) {
        if (R.id.btnTitleLeft == view.getId()) {
            finish();
        } else if (R.id.rlTab1 == view.getId()) {
            // Marks the tab selected while the week popup is open; the popup's dismiss listener in
            // the base class clears it again.
            rlTab1.setSelected(true);
            showSelectWeekPop();
        } else if (R.id.llSearchArea == view.getId()) {
            // Hands the popup the latest loaded list before showing it pinned to the top of the
            // root view.
            searchListPopUpWindow.updateData(teacherDatas);
            searchListPopUpWindow.showAtLocation(root, Gravity.TOP, 0, 0);
        }
    }

    @Override
    public void onWeekInfoGetFinish() {
        Log.i(TAG, "size = " + weekDatas.size());
        getTeacherList();
    }


    @Override
    public void onWeekItemClick(EvaluationWeekData currentWeek) {
        getTeacherList();
    }

    /**
     * Posts the teacher-list request for currentWeek with type 1, item type 0, rank type 0 and an
     * empty name. currentWeek must already be set. Integer.valueOf throws NumberFormatException if
     * the stored school id is not numeric.
     */
    public void getTeacherList() {
        final String url = URLManageUtil.getInstance().getManagerTeacherUrl();
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        int type = 1;
        int week = currentWeek.getWeek();
        int itemType = 0;
        int rankType = 0;
        String teacherName = "";

        RequestParams params = URLManageUtil.getInstance().getManagerTeacherUrlParams(schoolId, type, week, itemType, rankType, teacherName);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onStart() {
                super.onStart();
                cmpDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (null != response && !TextUtils.isEmpty(response)) {
                    Log.i(TAG, "AverageCheckActivity 获取老师列表 = " + response);
                    BasicList<EvaluationTeacherDetail> obj = new BasicList<>();
                    obj.fromJson(response, EvaluationTeacherDetail.class);

                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        ArrayList<EvaluationTeacherDetail> datas = (ArrayList<EvaluationTeacherDetail>) obj.getData();
                        // A fresh list replaces the old one, so null or empty data clears the
                        // rows. A non-success result leaves the previous rows showing.
                        teacherDatas = new ArrayList<>();
                        if (null != datas && datas.size() > 0) {
                            Log.i(TAG, "AverageCheckActivity 老师size() = " + datas.size());
                            teacherDatas.addAll(datas);
                        }

                        // The adapter and the search popup both get this same list, which the base
                        // item click indexes by position.
                        myAdapter.setNewData(teacherDatas);
                        myAdapter.notifyDataSetChanged();
                        searchListPopUpWindow.setSumData(teacherDatas);
                    }
                }

                // Runs on every success callback, including an empty body or a non-success result,
                // so the dialog shown in onStart is always closed.
                cmpDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.i(TAG, "onFailure AverageCheckActivity 获取老师列表 = " + s);
                cmpDialog.dismiss();
            }
        });
    }


}
