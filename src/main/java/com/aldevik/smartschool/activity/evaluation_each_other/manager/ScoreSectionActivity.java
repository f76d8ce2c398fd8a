/*
 * Shows the teachers whose evaluation score falls in a chosen band for a chosen week, reusing the
 * week tab, teacher list adapter, search popup and progress dialog that BaseEvaluationActivity
 * supplies. initView builds the five band labels and the band popup, with the top band
 * preselected. Each time week info arrives, a week is picked or a different band is picked,
 * getTeacherList posts the week and band to the server. On success it rebuilds teacherDatas and
 * hands it to both the list adapter and the search popup.
 */
package com.aldevik.smartschool.activity.evaluation_each_other.manager;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherDetail;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationWeekData;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ScoreSectionActivity extends BaseEvaluationActivity{

    RelativeLayout rlTab2;
    TextView tvTab2;
    SelectStringPopupWindow stringPopupWindow;
    /**
     * Must equal one of the rankDatas strings; otherwise indexOf returns -1 and the request goes
     * out with rank id 0.
     */
    String currentRank;
    /**
     * The order here fixes the server rank id: index 0 "0.1-1.0" becomes id 1, and index 4
     * "4.1-5.0" becomes id 5.
     */
    private ArrayList<String> rankDatas;

    @Override
    public int getContentView() {
        return R.layout.activity_score_section;
    }

    @Override
    public String getActTitle() {
        return "分数段概括";
    }

    @Override
    public void onWeekInfoGetFinish() {

        // Reads rankDatas and currentRank, so initView must already have filled them when this
        // callback runs.
        getTeacherList(currentWeek.getWeek(), rankDatas.indexOf(currentRank));

    }

    @Override
    public void initView() {

        rlTab2 = findViewById(R.id.rlTab2);
        tvTab2 = findViewById(R.id.tvTab2);

        rlTab2.setVisibility(View.VISIBLE);
        rlTab2.setOnClickListener(this);
        tvTab2.setText("4.1-5.0");

        rankDatas = new ArrayList<>();

        rankDatas.add("0.1-1.0");
        rankDatas.add("1.1-2.0");
        rankDatas.add("2.1-3.0");
        rankDatas.add("3.0-4.0");
        rankDatas.add("4.1-5.0");

        // Has to run after tvTab2 is bound, because initSelectRankPop writes the default band into
        // it.
        initSelectRankPop(rankDatas);

    }

    @Override
    public void onWeekItemClick(EvaluationWeekData currentWeek) {
        getTeacherList(currentWeek.getWeek(), rankDatas.indexOf(currentRank));
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.btnTitleLeft){
            finish();
        }else if(v.getId() == R.id.rlTab1){
            // Marking the tab selected highlights it while its popup is open; the rank popup's
            // dismiss listener clears it again.
            rlTab1.setSelected(true);
            showSelectWeekPop();
        }else if(v.getId() == R.id.rlTab2){
            rlTab2.setSelected(true);
            showSelectRankPop();
        } else if (v.getId() == R.id.llSearchArea) {
            searchListPopUpWindow.updateData(teacherDatas);
            searchListPopUpWindow.showAtLocation(root, Gravity.TOP, 0, 0);
        }

    }

    public void initSelectRankPop(List<String> rankDatas) {

        currentRank = "4.1-5.0";
        tvTab2.setText(currentRank);

        stringPopupWindow = new SelectStringPopupWindow(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String rank = rankDatas.get(position);
                // Picking the band that is already active only closes the popup, so no duplicate
                // request is sent.
                if (TextUtils.equals(currentRank, rank)) {
                    stringPopupWindow.dismiss();
                    return;
                } else {
                    currentRank = rank;
                    tvTab2.setText(currentRank);
                    stringPopupWindow.dismiss();
                    onRankItemClick(currentRank, position);
                }

            }

        });
        stringPopupWindow.setTitle("选择点评项");
        stringPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Both tabs are reset because this one listener cannot tell which tab opened a
                // popup.
                rlTab1.setSelected(false);
                rlTab2.setSelected(false);
            }

        });

        stringPopupWindow.setData(rankDatas, 4);

    }

    public void showSelectRankPop() {

        // Skips the call while the popup is already open, so a second tap does not show it twice.
        if (stringPopupWindow != null && !stringPopupWindow.isShowing()) {
            stringPopupWindow.showAsDropDown(llCondition);
        }
    }

    private void onRankItemClick(String currentRank, int position) {

        // The parameter shadows the field, and the id comes from the field's index rather than
        // position; both agree because the labels are unique.
        getTeacherList(currentWeek.getWeek(), rankDatas.indexOf(currentRank));

    }

    private void getTeacherList(int WEEK, int rankType) {

        // rank ids sent to the server start at 1
        int rankId = rankType + 1;

        Log.i(TAG, "WEEK = " + WEEK + ", currentRankId = "+ rankId);

        String url = URLManageUtil.getInstance().getManagerTeacherUrl();

        // Integer.valueOf throws NumberFormatException if the stored school id is not a numeric
        // string.
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        int type = 3;
        int itemType = 0;
        String teacherName = "";
        RequestParams params = URLManageUtil.getInstance().getManagerTeacherUrlParams(schoolId, type, WEEK, itemType, rankId, teacherName);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is dismissed in both onSuccess and onFailure, so every request that
                // starts also closes it.
                cmpDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (response != null && !TextUtils.isEmpty(response)) {

                    Log.i(TAG, "AverageCheckActivity 获取老师列表 = " + response);

                    BasicList<EvaluationTeacherDetail> basicList = new BasicList<>();
                    basicList.fromJson(response, EvaluationTeacherDetail.class);

                    if (ServerResult.isRequestSuccess(basicList.getResult())) {

                        ArrayList<EvaluationTeacherDetail> datas = (ArrayList<EvaluationTeacherDetail>) basicList.getData();

                        // A fresh list on each successful result clears the previous band's
                        // teachers even when the server returns none; a non-success result leaves
                        // the old list in place.
                        teacherDatas = new ArrayList<>();

                        if(datas != null && datas.size() > 0){
                            Log.i(TAG, "老师size = " + datas.size());
                            teacherDatas.addAll(datas);
                        }

                        myAdapter.setNewData(teacherDatas);
                        myAdapter.notifyDataSetChanged();

                        // The search popup gets the same list the adapter shows, so a search
                        // covers only the current week and band.
                        searchListPopUpWindow.setSumData(teacherDatas);
                    }

                }
                // Runs even when the response is empty or the result code is not a success, so the
                // dialog never stays open after a reply.
                cmpDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Log.i(TAG, "onFailure AverageCheckActivity 获取老师列表 = " + response);
                cmpDialog.dismiss();
            }

        });
    }



}
