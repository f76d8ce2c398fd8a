/*
 * Lets a teacher pick a teaching week and read or write an evaluation for each student in it.
 * onCreate builds the list adapter, the views, the week popup and the input dialog, then requests
 * the week list. When that answer arrives, the week flagged as current (or else the first) is
 * chosen and shown in the tab, handed to the popup, and used to load that week's students. Each
 * student load replaces the list behind the adapter and the search popup. Submitting an evaluation
 * posts it for the stored student and week, then reloads the list, so both currentWeek and
 * currentStudent must already be set.
 */
package com.aldevik.smartschool.activity.evaluation_each_other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationStudentData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationWeekData;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.SpaceItemDecoration;
import com.aldevik.smartschool.utils.StringUtils;
import com.aldevik.smartschool.utils.UIHelper;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.ContentInputDialog;
import com.aldevik.smartschool.view.SearchListPopUpWindow;
import com.aldevik.smartschool.view.SelectEvaluationWeekPopWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class EvaluationStudentActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    private WaveView titleLeft;
    private LinearLayout llCondition;
    private TextView tvTab1, tvTitle;

    private SelectEvaluationWeekPopWindow selectWeekPop;
    private RelativeLayout rlTab1;
    private RecyclerView recyclerView;

    private MyStudentAdaper mAdapter;
    private CMProgressDialog cmpDialog;

    /**
     * Null until the first successful student load; each load replaces it with a new list that is
     * then shared by the adapter and the search popup.
     */
    private List<EvaluationStudentData> studentDatas;
    /**
     * Rebuilt on each successful week answer; popup positions index straight into this list, so
     * both must stay in the same order.
     */
    private List<EvaluationWeekData> weekDatas;

    /**
     * The selected week; every student request and every submission reads its week number, and
     * only the week answer or a popup choice sets it.
     */
    private EvaluationWeekData currentWeek;

    private LinearLayout llSearchArea;
    private TextView etSearchName;
    SearchListPopUpWindow searchListPopUpWindow;
    ContentInputDialog mDialog;
    /**
     * Set when a row's evaluate button is tapped and read later when the input dialog is
     * submitted.
     */
    private EvaluationStudentData currentStudent;
    TextView tvTitleRight;
    public static final int WHAT_GET_STUDNT_BY_NAME = 911;//搜索后更新列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_student);
        // The adapter must exist before initView attaches it to the RecyclerView, and initView
        // must create cmpDialog before getWeekInfo shows it.
        initAdapter();
        initView();
        initSelectWeekPopupWindow();
        getWeekInfo();
    }

    private void initView() {

        // studentDatas is still null here; the popup gets real lists later through setSumData and
        // updateData.
        searchListPopUpWindow = new SearchListPopUpWindow(mContext, R.layout.item_manager_teacher_list, studentDatas);

        tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setVisibility(View.VISIBLE);
        // Clears the drawables so the title's right side shows only its text.
        tvTitleRight.setCompoundDrawables(null, null, null, null);
        tvTitleRight.setText("分析");
        tvTitleRight.setOnClickListener(this);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab1.setOnClickListener(this);
        tvTitle.setText("师生互评");
        titleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        titleLeft.setWaveClickListener(this);

        etSearchName = (TextView) findViewById(R.id.etSearchName);
        llSearchArea = (LinearLayout) findViewById(R.id.llSearchArea);
        llSearchArea.setOnClickListener(this);

        cmpDialog = new CMProgressDialog(mContext);
        // The user cannot close the progress dialog; each request callback dismisses it instead.
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setAdapter(mAdapter);

        mDialog = new ContentInputDialog(mContext);
        mDialog.setSubmitClickListener(new ContentInputDialog.OnSubmitButtonClick() {
            @Override
            public void onSubmitBtnClick(String text) {
                submitEvaluationAboutStudent(text, currentStudent);
            }
        });
    }

    /**
     * 初始化选择周次的弹窗
     */

    public void initSelectWeekPopupWindow() {
        selectWeekPop = new SelectEvaluationWeekPopWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes weekDatas, which works because the popup was given this
                // same list through setData.
                EvaluationWeekData data = weekDatas.get(position);
                // Choosing the week already shown only closes the popup and sends no new request.
                if (currentWeek.getWeek() == data.getWeek()) {
                    selectWeekPop.dismiss();
                    return;
                }
                currentWeek = data;
                initWeekStuff(currentWeek);
                selectWeekPop.dismiss();
                getStudentList(currentWeek.getWeek());
            }
        });
        selectWeekPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rlTab1.setSelected(false);
            }
        });
    }

    private void initWeekStuff(EvaluationWeekData weekInfo) {
        // An empty week list is only logged; the method still sets the week and the tab text from
        // the argument.
        if (weekDatas == null || weekDatas.size() == 0){
            Log.i(TAG, "周信息为空");
        }
        currentWeek = weekInfo;
        tvTab1.setText(StringUtils.makeWeekTips(currentWeek.getWeek()));
    }


    private void getWeekInfo() {
        cmpDialog.show();
        // The school id is stored as a string; Integer.valueOf throws NumberFormatException if it
        // is not numeric.
        int schoolID = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        String url = URLManageUtil.getInstance().getEvaluationWeekUrl();
        RequestParams params = URLManageUtil.getInstance().getEvaluationWeekUrlParams(schoolID);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    Log.i(TAG, "获取周信息 = " + s);
                    BasicList<EvaluationWeekData> result = new BasicList<>();
                    result.fromJson(s, EvaluationWeekData.class);
                    if (ServerResult.isRequestSuccess(result.getResult())) {
                        List<EvaluationWeekData> weeks = result.getData();
                        // Replaced only when the server reports success; if the returned list is
                        // empty, no week is chosen and no student request is sent.
                        weekDatas = new ArrayList<>();
                        if (weeks != null && weeks.size() > 0) {
                            weekDatas.addAll(weeks);
                            // Example: for weeks [w1, w2 flagged current, w3], w2 is chosen; if
                            // none is flagged, w1 is.
                            EvaluationWeekData current = getCurrentWeek(weekDatas);
                            initWeekStuff(current);
                            // currentWeek is an element of weekDatas, so indexOf finds its
                            // position and the popup marks it as selected.
                            selectWeekPop.setData(weekDatas, weekDatas.indexOf(currentWeek));
                            getStudentList(currentWeek.getWeek());
                        }
                    }
                }
                cmpDialog.dismiss();

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.i(TAG, "onFailure 周信息 = " + s);
                cmpDialog.dismiss();
            }
        });
    }

    private void getStudentList(int week) {
        cmpDialog.show();
        int schoolID = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        int userId = User.getInstance().getLoginInfo().getUserId();
        String name = "";
        String url = URLManageUtil.getInstance().getEvaluateStudentListTeacherUrl();
        RequestParams params = URLManageUtil.getInstance().getEvaluateStudentListTeacherUrlParams(userId, schoolID, week, name);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    Log.i(TAG, "获取学生列表信息 = " + s);
                    BasicList<EvaluationStudentData> result = new BasicList<>();
                    result.fromJson(s, EvaluationStudentData.class);
                    if (ServerResult.isRequestSuccess(result.getResult())) {
                        List<EvaluationStudentData> datas = result.getData();
                        // A fresh list each time, so a successful empty answer clears the rows
                        // rather than keeping the old ones.
                        studentDatas = new ArrayList<>();
                        if (datas != null && datas.size() > 0) {
                            studentDatas.addAll(datas);
                        }
                        // setNewData swaps the adapter's backing list to studentDatas.
                        mAdapter.setNewData(studentDatas);
                        mAdapter.notifyDataSetChanged();
                        // The search popup gets the full list so later searches filter the same
                        // students the page shows.
                        searchListPopUpWindow.setSumData(studentDatas);
                    }
                }
                cmpDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.i(TAG, "onFailure 获取学生列表信息 = " + s);
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * The caller passes a non-empty list; weeks.get(0) would throw IndexOutOfBoundsException on an
     * empty one.
     */
    private EvaluationWeekData getCurrentWeek(List<EvaluationWeekData> weeks) {
        for (EvaluationWeekData bean : weeks) {
            if (bean.isCurrent()) {
                return bean;
            }
        }
        return weeks.get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {//点击事件
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.llSearchArea:
                // Refreshes the popup with the latest list before showing it at the top of the
                // root view, because a reload may have replaced studentDatas.
                searchListPopUpWindow.updateData(studentDatas);
                searchListPopUpWindow.showAtLocation((View) findViewById(R.id.root), Gravity.TOP, 0, 0);

                break;

            case R.id.rlTab1:
                // The tab stays selected while the popup is open; the popup's dismiss listener
                // clears it.
                rlTab1.setSelected(true);
                showSelectWeekPop();
                break;
            case R.id.tvTitleRight:
                UIHelper.goStudentAnalysisActivity(this);
                break;
        }
    }

    private void submitEvaluationAboutStudent(String content, EvaluationStudentData studentData) {
        // Blank text or no stored student ends here with a toast and no request.
        if (TextUtils.isEmpty(content) || studentData == null) {
            Toast.makeText(mContext, "参数异常，提交失败。", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = URLManageUtil.getInstance().getEvaluateStudentUrl();
        int schoolID = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        int week = currentWeek.getWeek();
        int teacherUserId = User.getInstance().getUserInfo().getUserId();

        // The student id comes as a string and is parsed with Integer.parseInt, which throws
        // NumberFormatException on non-numeric text.
        RequestParams params = URLManageUtil.getInstance().getEvaluateStudentUrlParams(schoolID, week, content, Integer.parseInt(studentData.getStudentUserId1()), teacherUserId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown when the request starts, not before the post call.
                cmpDialog.show();

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    Log.i(TAG, "提交学生评价响应 = " + s);

                    BasicObject<Integer> result = new BasicObject<>();
                    result.fromJson(s, Integer.class);
                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(result.getResult())) {
                        Toast.makeText(mContext, "评价成功!", Toast.LENGTH_SHORT).show();
                        // The dialog is not dismissed here because getStudentList shows it again
                        // and its own callbacks dismiss it.
                        getStudentList(currentWeek.getWeek());
                    } else {
                        // The server's message explains the rejection.
                        showToast(result.getInfo().getMsg());
                        cmpDialog.dismiss();

                    }
                } else {
                    cmpDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                cmpDialog.dismiss();

            }
        });
    }


    /**
     * 显示选择周次的弹窗
     */
    public void showSelectWeekPop() {
        // Skips showing the popup if it was never created or is already open.
        if (selectWeekPop == null || selectWeekPop.isShowing()){
            return;
        }
        selectWeekPop.showAsDropDown(llCondition);
    }

    private void initAdapter() {
        // Starts with no rows; the first student load fills it through setNewData.
        mAdapter = new MyStudentAdaper(null, (Activity) mContext);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EvaluationStudentData studentData = (EvaluationStudentData) adapter.getData().get(position);
                // A row tap opens the content screen for that student; the first data argument is
                // null.
                UIHelper.goEvaluationContentActivity((Activity) mContext, null, studentData);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks arrive only for views registered with addOnClickListener in
                // convert, so tvEvaluate is the only case.
                EvaluationStudentData studentData = (EvaluationStudentData) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tvEvaluate:
                        currentStudent = studentData;
                        mDialog.show();
                        break;

                }
            }
        });
    }

    /**
     * Binds one student row: name, icon, the evaluation text or a placeholder, and an expand arrow
     * for long text.
     */
    public class MyStudentAdaper extends BaseQuickAdapter<EvaluationStudentData, BaseViewHolder> {
        private Activity mContext;

        public MyStudentAdaper(@Nullable List<EvaluationStudentData> data, Activity context) {
            super(R.layout.item_evaluation_student, data);
            mContext = context;
        }

        @Override
        protected void convert(final BaseViewHolder helper, EvaluationStudentData item) {

            helper.setText(R.id.tvStudentName, item.getStudentName());
            final TextView tvDescription = helper.getView(R.id.tvDescription);

            // No content means not yet evaluated: the placeholder shows and the evaluate button
            // appears; otherwise the text shows and the button hides.
            if (item.getContent() == null) {
                tvDescription.setText("暂无评论");
                helper.setVisible(R.id.tvEvaluate, true);
                helper.setVisible(R.id.ivExpand, false);
            } else {
                tvDescription.setText(String.valueOf(item.getContent()));
                helper.setVisible(R.id.tvEvaluate, false);
                helper.setVisible(R.id.ivExpand, true);
            }

            // Decides the arrow again from the line count, overriding the choice above; before the
            // TextView has been laid out getLineCount returns 0, so the arrow stays hidden then.
            if (tvDescription.getLineCount() <= 1) {
                helper.setVisible(R.id.ivExpand, false);
            } else {
                helper.setVisible(R.id.ivExpand, true);
            }
            helper.setOnClickListener(R.id.ivExpand, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding allows up to five lines and removes the arrow, since it cannot be
                    // expanded further.
                    tvDescription.setMaxLines(5);
                    helper.setVisible(R.id.ivExpand, false);
                }
            });
            Glide.with(mContext).load(item.getStudentIcon()).into((ImageView) helper.getView(R.id.ivStudentIcon));
            // Registers the evaluate button so taps reach the adapter's OnItemChildClickListener.
            helper.addOnClickListener(R.id.tvEvaluate);

        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code reloads the students of the current week, so changes made on the
        // opened screen show up here.
        if (UIHelper.RESULTCODE_379 == resultCode) {
            getStudentList(currentWeek.getWeek());
        }
    }
}
