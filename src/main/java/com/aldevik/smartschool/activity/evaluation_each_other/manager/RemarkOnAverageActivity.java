/*
 * Shows per-week teacher averages for one review item. On top of the base week tab, it adds a
 * second tab and a popup for choosing among four fixed item labels. The first week load and every
 * change of week or item post a teacher-list request with type 2, the week number and the item's
 * one-based id. The response then refreshes the shared adapter and search popup. The first label
 * is selected by default.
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

public class RemarkOnAverageActivity extends BaseEvaluationActivity {

    RelativeLayout rlTab2;
    TextView tvTab2;

    /**
     * Popup listing remarkDatas; each clicked position is an index into that list.
     */
    SelectStringPopupWindow stringPopupWindow;
    /**
     * Fixed labels in request order: index 0 maps to remark id 1, and index 3 maps to remark id 4.
     */
    private ArrayList<String> remarkDatas;
    /**
     * Always one of remarkDatas, so indexOf on it does not return -1.
     */
    String currentRemark;

    @Override
    public int getContentView() {
        return R.layout.activity_remark_on_average;
    }

    @Override
    public String getActTitle() {
        return "点评项平均分";
    }

    @Override
    public void onWeekInfoGetFinish() {
        // The first load uses the default first label, so index 0 becomes remark id 1.
        getTeacherList(currentWeek.getWeek(), remarkDatas.indexOf(currentRemark));
    }

    @Override
    public void initView() {
        // Runs before the base class binds its views, so rlTab1 and the other base fields are
        // still null here. Only the dismiss listener touches rlTab1, and it fires later.
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);

        // The second tab is shown only in this screen, and its clicks go to onClick below.
        rlTab2.setVisibility(View.VISIBLE);
        rlTab2.setOnClickListener(this);

        tvTab2.setText("教学目标与内容");
        remarkDatas = new ArrayList<>();
        remarkDatas.add("教学目标与内容");
        remarkDatas.add("教学过程与方法");
        remarkDatas.add("基本素质与能力");
        remarkDatas.add("教学效果与特色");

        // The labels must be filled first, because the popup is given this list.
        initSelectRemarkPop(remarkDatas);
    }

    @Override
    public void onWeekItemClick(EvaluationWeekData currentWeek) {
        // The parameter holds the same week that the base class has just stored in currentWeek.
        getTeacherList(currentWeek.getWeek(), remarkDatas.indexOf(currentRemark));
    }

    @Override
    public void onClick(View view) {
        if (R.id.btnTitleLeft == view.getId()) {
            finish();
        } else if (R.id.rlTab1 == view.getId()) {
            rlTab1.setSelected(true);
            showSelectWeekPop();
        } else if (R.id.rlTab2 == view.getId()) {
            // Marked selected while the popup is open; the popup's dismiss listener clears it.
            rlTab2.setSelected(true);
            showSelectRemarkPop();
        } else if (R.id.llSearchArea == view.getId()) {
            searchListPopUpWindow.updateData(teacherDatas);
            searchListPopUpWindow.showAtLocation(root, Gravity.TOP, 0, 0);
        }
    }

    public void initSelectRemarkPop(final List<String> remarkDatas) {
        // Resets the choice to the first label, which is the value onWeekInfoGetFinish uses for
        // the first request.
        currentRemark = "教学目标与内容";
        tvTab2.setText(currentRemark);
        stringPopupWindow = new SelectStringPopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = remarkDatas.get(position);
                // Re-picking the label already shown just closes the popup without a new request.
                if (TextUtils.equals(currentRemark, str)) {
                    stringPopupWindow.dismiss();
                } else {
                    currentRemark = str;
                    tvTab2.setText(currentRemark);
                    stringPopupWindow.dismiss();
                    onRemarkItemClick(currentRemark, position);
                }
            }
        });

        stringPopupWindow.setTitle("选择点评项");
        stringPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears both tabs, since either one may have been marked selected when a popup
                // opened.
                rlTab1.setSelected(false);
                rlTab2.setSelected(false);
            }
        });
        stringPopupWindow.setData(remarkDatas);
    }

    public void showSelectRemarkPop() {
        if (stringPopupWindow != null && !stringPopupWindow.isShowing()) {
            stringPopupWindow.showAsDropDown(llCondition);
        }
    }

    /**
     * The position argument is not used. The index is recomputed from the label, which gives the
     * same value because the four labels are distinct.
     */
    private void onRemarkItemClick(String currentRemark, int position) {
        getTeacherList(currentWeek.getWeek(), remarkDatas.indexOf(currentRemark));
    }

    private void getTeacherList(int week, int itemType) {
        // The request takes a one-based item id, so index 2 becomes 3.
        int currentRemarkId = itemType + 1;
        Log.i(TAG, "WEEK = " + week + ", currenRemarkId = " + currentRemarkId);
        final String url = URLManageUtil.getInstance().getManagerTeacherUrl();
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        // Type 2 is sent here, while the average-check screen sends type 1.
        int type = 2;
        int rankType = 0;
        String teacherName = "";

        RequestParams params = URLManageUtil.getInstance().getManagerTeacherUrlParams(schoolId, type, week, currentRemarkId, rankType, teacherName);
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
                        // rows. A non-success result keeps the previous rows.
                        teacherDatas = new ArrayList<>();
                        if (null != datas && datas.size() > 0) {
                            Log.i(TAG, "老师size() = " + datas.size());
                            teacherDatas.addAll(datas);
                        }

                        myAdapter.setNewData(teacherDatas);
                        myAdapter.notifyDataSetChanged();
                        searchListPopUpWindow.setSumData(teacherDatas);
                    }
                }

                // Closes the dialog shown in onStart on every success callback.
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
