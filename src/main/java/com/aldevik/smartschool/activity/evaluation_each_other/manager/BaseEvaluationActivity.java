/*
 * Provides the shared screen for the manager-side teacher evaluation lists. onCreate inflates the
 * subclass layout and runs the subclass initView, then binds the title, tabs, search area and
 * list, builds the week popup and requests the week list. When weeks arrive it picks the current
 * week, labels the week tab and calls onWeekInfoGetFinish. Picking a different week later calls
 * onWeekItemClick. Subclasses load teachers into teacherDatas and the adapter, and tapping a row
 * opens the detail screen for that teacher.
 */
package com.aldevik.smartschool.activity.evaluation_each_other.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ManagerTeacherListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherDetail;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationWeekData;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.StringUtils;
import com.aldevik.smartschool.utils.UIHelper;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SearchListPopUpWindow;
import com.aldevik.smartschool.view.SelectEvaluationWeekPopWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 领导班子互评 - 管理者基类
 */
public abstract class BaseEvaluationActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener {
    /**
     * Modal progress dialog shared with subclasses. It cannot be cancelled by an outside touch or
     * by back, so every request path must dismiss it.
     */
    public CMProgressDialog cmpDialog;
    /**
     * Null until the week request succeeds, and rebuilt from scratch on each success.
     */
    protected List<EvaluationWeekData> weekDatas;//周列表
    /**
     * Once set, it is always an element of weekDatas, chosen by getCurrentWeek or from the popup.
     * It is null before the first week response.
     */
    protected EvaluationWeekData currentWeek;//当前周

    WaveView titleLeft;
    TextView tvTitle;
    RelativeLayout rlTab1;
    TextView tvTab1;
    TextView etSearchName;
    RecyclerView recyclerView;

    View root;

    SearchListPopUpWindow searchListPopUpWindow;
    LinearLayout llCondition;
    LinearLayout llSearchArea;

    ManagerTeacherListAdapter myAdapter;
    /**
     * Latest teacher list shown in the adapter. Item clicks read it by position, so it must be the
     * same list the adapter holds.
     */
    List<EvaluationTeacherDetail> teacherDatas;

    private SelectEvaluationWeekPopWindow selectWeekPop;//选择周

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass initView runs right after inflation and before the lookups below, so the
        // base view fields are still null inside it.
        setContentView(getContentView());
        initView();

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Only the title view is null-checked; the other views looked up below are used directly.
        if (null != tvTitle) {
            tvTitle.setText(getActTitle());
        }

        titleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        titleLeft.setWaveClickListener(this);

        cmpDialog = new CMProgressDialog(mContext);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);


        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab1.setOnClickListener(this);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        root = findViewById(R.id.root);
        llSearchArea = (LinearLayout) findViewById(R.id.llSearchArea);
        llSearchArea.setOnClickListener(this);

        // teacherDatas is still null here. Subclasses give the popup its data later through
        // setSumData and updateData.
        searchListPopUpWindow = new SearchListPopUpWindow<>(mContext, R.layout.item_manager_teacher_list, teacherDatas);
        etSearchName = (TextView) findViewById(R.id.etSearchName);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        myAdapter = new ManagerTeacherListAdapter(null, mContext);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes teacherDatas directly. This matches the adapter rows
                // because subclasses pass this same list to setNewData.
                EvaluationTeacherDetail teacherDetail = teacherDatas.get(position);
                // 跳转到详情页面
                UIHelper.goEvaluateTeacherDetailActivity((Activity) mContext, teacherDetail.getTeacherUserId());
            }
        });
        recyclerView.setAdapter(myAdapter);

        // The popup must exist before getWeekInfo runs, because the success callback fills it
        // through setData.
        initSelectWeekPopupWindow();
        getWeekInfo();//获取周信息
    }


    public abstract int getContentView();

    public abstract String getActTitle();

    public abstract void onWeekInfoGetFinish();

    public abstract void initView();

    public abstract void onWeekItemClick(EvaluationWeekData currentWeek);

    /**
     * Builds the week dropdown. Choosing the week already shown only closes it. Choosing a
     * different week updates currentWeek and the tab label, closes the popup and then notifies the
     * subclass.
     */
    public void initSelectWeekPopupWindow() {
        selectWeekPop = new SelectEvaluationWeekPopWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EvaluationWeekData selectedWeek = weekDatas.get(position);
                // Weeks are compared by their week number, not by object identity.
                if (currentWeek.getWeek() == selectedWeek.getWeek()) {
                    selectWeekPop.dismiss();
                } else {
                    currentWeek = selectedWeek;
                    initWeekStuff(currentWeek);
                    selectWeekPop.dismiss();
                    // The subclass hook runs last, when currentWeek and the label already reflect
                    // the new choice.
                    onWeekItemClick(currentWeek);
                }
            }
        });

        selectWeekPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the selected state that the click handlers set on the tab before opening
                // the popup.
                rlTab1.setSelected(false);
            }
        });
    }

    /**
     * An empty week list is only logged. The method still dereferences week, so callers must pass
     * a non-null entry.
     */
    private void initWeekStuff(EvaluationWeekData week) {

        if (null == weekDatas || weekDatas.size() == 0) {
            Log.i(TAG, "周信息为空");
        }

        currentWeek = week;
        tvTab1.setText(StringUtils.makeWeekTips(currentWeek.getWeek()));
    }

    /**
     * Ignores repeat taps while the popup is already showing, and anchors it below the condition
     * bar.
     */
    public void showSelectWeekPop() {
        if (selectWeekPop != null && !selectWeekPop.isShowing()) {
            selectWeekPop.showAsDropDown(llCondition);
        }
    }


    private void getWeekInfo() {
        // The dialog is shown before posting, whereas the subclass requests show it in onStart.
        cmpDialog.show();
        // Integer.valueOf throws NumberFormatException if the stored school id is not numeric.
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        final String url = URLManageUtil.getInstance().getEvaluationWeekUrl();
        RequestParams params = URLManageUtil.getInstance().getEvaluationWeekUrlParams(schoolId);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (null != response && !TextUtils.isEmpty(response)) {
                    Log.i(TAG, "获取周信息 = " + response);
                    BasicList<EvaluationWeekData> obj = new BasicList<>();
                    obj.fromJson(response, EvaluationWeekData.class);

                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        ArrayList<EvaluationWeekData> datas = (ArrayList<EvaluationWeekData>) obj.getData();
                        // A null or empty data field leaves weekDatas empty and skips the
                        // callback, so no teacher request follows.
                        weekDatas = new ArrayList<>();
                        if (null != datas && datas.size() > 0) {
                            weekDatas.addAll(datas);
                            initWeekStuff(getCurrentWeek(weekDatas));
                            // currentWeek was just taken from weekDatas, so indexOf finds its
                            // position for the popup's initial selection.
                            selectWeekPop.setData(weekDatas, weekDatas.indexOf(currentWeek));

                            // Reached only with a non-empty list and a set currentWeek, which the
                            // subclass requests depend on.
                            onWeekInfoGetFinish();//获取周信息完毕后续处理
                        }
                    }
                }

                // Dismissed on every success path, including empty bodies and non-success results.
                cmpDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Log.i(TAG, "onFailure 周信息 = " + response);
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * Returns the first entry flagged current, or else the first entry. The caller only passes a
     * non-empty list, so get(0) has data. Example: for weeks 1 to 3 with only week 2 flagged, it
     * returns week 2; with none flagged, it returns week 1.
     */
    private EvaluationWeekData getCurrentWeek(List<EvaluationWeekData> datas) {
        for (EvaluationWeekData data : datas) {
            if (data.isCurrent()) {
                return data;
            }
        }
        return datas.get(0);
    }
}
