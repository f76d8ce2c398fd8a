/*
 * Lists the teachers a user can evaluate for a chosen week and subject, and opens an evaluation
 * screen for a tapped teacher. Loading runs as a fixed chain started in onCreate: the week list
 * arrives first and picks the current week, its success starts the subject request, and the
 * subject success starts the teacher request, so currentWeek and currentSubject are both set
 * before a teacher request is first built. Two drop-down popups let the user change week or
 * subject, and a new choice updates the tab label and refetches teachers. A shared progress dialog
 * is shown at the start of each request and dismissed in its success and failure callbacks.
 */
package com.aldevik.smartschool.activity.evaluation_each_other;

import android.app.Activity;
import android.content.Intent;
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
import com.aldevik.smartschool.adapter.EvaluationTeacherListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationSubjectData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationWeekData;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.SpaceItemDecoration;
import com.aldevik.smartschool.utils.StringUtils;
import com.aldevik.smartschool.utils.UIHelper;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectEvaluationWeekPopWindow;
import com.aldevik.smartschool.view.SelectSubjectPopWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

public class EvaluationTeacherActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    public static final String TAG = "EvaluationTeacher";
    private TextView tvTitle;
    private WaveView titleLeft;
    private CMProgressDialog cmpDialog;

    private LinearLayout llCondition;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private TextView tvTab1;
    private TextView tvTab2;
    private RecyclerView recyclerView;
    
    /**
     * Replaced with a fresh list on each successful week response and null until then; the week
     * popup click reads positions from it, so its order must match the list handed to the popup.
     */
    private List<EvaluationWeekData> weekDatas;//周信息
    private List<EvaluationTeacherData> teacherDatas;//老师信息

    private SelectEvaluationWeekPopWindow<EvaluationWeekData> selectWeekPop;
    private SelectSubjectPopWindow<EvaluationSubjectData> selectSubjectPop;

    /**
     * Index 0 is a locally built "全部科目" entry with the server subjects after it, so popup
     * positions map directly onto this list.
     */
    private List<EvaluationSubjectData> subjectDatas;//科目信息
    /**
     * Must be non-null before getTeacherInfo runs, since its week number goes into the request; it
     * is first set from getCurrentWeek once weeks load.
     */
    private EvaluationWeekData currentWeek;//当前周
    /**
     * Starts as the "全部科目" entry after subjects load; getTeacherInfo sends its name, or an empty
     * string for that entry.
     */
    private EvaluationSubjectData currentSubject;//当前科目

    EvaluationTeacherListAdapter mAdapter;

    /**
     * The popups are built before getWeekInfo because the week response handler passes data into
     * selectWeekPop, and the adapter is created before initView so the RecyclerView gets it during
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_teacher);
        initAdapter();
        initView();
        initSelectWeekPopupWindow();
        initSelectSubjectPopupWindow();
        getWeekInfo();
    }

    private void initAdapter() {
        // Starts with no data; rows appear only when getTeacherInfo calls setNewData.
        mAdapter = new EvaluationTeacherListAdapter(R.layout.item_evaluation_teacher,
                null, (Activity)mContext);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's own data, which is the teacherDatas list given
                // in the last setNewData call.
                EvaluationTeacherData data = (EvaluationTeacherData) adapter.getData().get(position);
                UIHelper.goEvaluationContentActivity((Activity)mContext, data, null);
            }
        });
    }

    private void initView() {
        cmpDialog = new CMProgressDialog(mContext);
        // The user cannot dismiss the dialog, so it closes only through the dismiss calls in the
        // request callbacks.
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.evaluation_each_other);
        titleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        titleLeft.setWaveClickListener(this);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);

        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.VISIBLE);
        // Only two filters are used here; the third tab stays hidden and gets no click listener,
        // though the dismiss listeners still clear its selected state.
        rlTab3.setVisibility(View.GONE);

        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);

        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setAdapter(mAdapter);
    }


    public void initSelectWeekPopupWindow() {
        selectWeekPop = new SelectEvaluationWeekPopWindow<>(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                EvaluationWeekData selectedWeek = weekDatas.get(position);
                // Compares week numbers, not objects, so picking the week already shown just
                // closes the popup with no request. For example, with week 5 shown, tapping week 5
                // closes it, while tapping week 6 sets currentWeek, relabels tab 1 and refetches
                // teachers.
                if (currentWeek.getWeek() == selectedWeek.getWeek()) {
                    selectWeekPop.dismiss();
                } else {
                    currentWeek = selectedWeek;
                    initWeekStuff(currentWeek);
                    selectWeekPop.dismiss();
                    getTeacherInfo();
                }
            }
        });

        /**
         * pop dismiss 监听
         */
        selectWeekPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the highlight that onClick set on a tab before opening the popup,
                // whichever way the popup closes.
                rlTab1.setSelected(false);
                rlTab2.setSelected(false);
                rlTab3.setSelected(false);
            }
        });
    }

    public void initSelectSubjectPopupWindow() {
        selectSubjectPop = new SelectSubjectPopWindow<>(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                EvaluationSubjectData selectedSubject = subjectDatas.get(position);
                // The null check covers a pick made before subjects have set a current one;
                // picking the same id again only dismisses.
                if (currentSubject != null && currentSubject.getId() == selectedSubject.getId()) {
                    selectSubjectPop.dismiss();
                } else {
                    currentSubject = selectedSubject;
                    initSubjectStuff(currentSubject);
                    selectSubjectPop.dismiss();
                    getTeacherInfo();
                }

            }
        });

        selectSubjectPop.setSelectTitle(mContext.getString(R.string.choose_subject));

        /**
         * pop dismiss 监听
         */
        selectSubjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                rlTab1.setSelected(false);
                rlTab2.setSelected(false);
                rlTab3.setSelected(false);
            }
        });
    }

    private void initWeekStuff(EvaluationWeekData week) {
        // This check only logs; the assignment and label update below still run.
        if (weekDatas == null || weekDatas.size() == 0) {
            Log.i(TAG, "周信息为空");
        }

        currentWeek = week;
        tvTab1.setText(StringUtils.makeWeekTips(currentWeek.getWeek()));
    }

    private void initSubjectStuff(EvaluationSubjectData subjectData) {
        tvTab2.setText(subjectData.getName());
        currentSubject = subjectData;
    }

    private EvaluationWeekData getCurrentWeek(List<EvaluationWeekData> datas) {
        for (EvaluationWeekData data : datas) {
            if (data.isCurrent()) {
                return data;
            }
        }

        // Falls back to the first entry when none is flagged current, so the list must be
        // non-empty or get(0) throws; the caller checks the size first. Example: weeks 1, 2, 3
        // with week 2 flagged returns week 2, and with none flagged returns week 1.
        return datas.get(0);
    }



    /**
     * 获取周信息
     */
    private void getWeekInfo() {
        cmpDialog.show();
        // Integer.valueOf throws NumberFormatException if the stored school id is not a plain
        // integer string.
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        String url = URLManageUtil.getInstance().getEvaluationWeekUrl();
        RequestParams params = URLManageUtil.getInstance().getEvaluationWeekUrlParams(schoolId);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    Log.i(TAG, "获取周信息 = " + response);
                    BasicList<EvaluationWeekData> obj = new BasicList<>();
                    obj.fromJson(response, EvaluationWeekData.class);

                    // On a failed result code or an empty week list nothing further is requested,
                    // so subjects and teachers are not loaded.
                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        ArrayList<EvaluationWeekData> datas = (ArrayList<EvaluationWeekData>) obj.getData();
                        weekDatas = new ArrayList<>();
                        if (datas != null && datas.size() > 0) {
                            weekDatas.addAll(datas);
                            initWeekStuff(getCurrentWeek(weekDatas));
                            // currentWeek is an element of weekDatas here, so indexOf finds its
                            // position for the popup to mark.
                            selectWeekPop.setData(weekDatas, weekDatas.indexOf(currentWeek));
                            // The subject request is chained only after a week is set, because the
                            // teacher request it triggers needs currentWeek.
                            getSubjectInfo();
                        }
                    }
                }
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
     * 获取科目信息
     */
    private void getSubjectInfo() {
        cmpDialog.show();
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        String url = URLManageUtil.getInstance().getEvaluationSubjectUrl();
        RequestParams params = URLManageUtil.getInstance().getEvaluationSubjectUrlParams(schoolId);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    Log.i(TAG, "获取科目信息 = " + response);
                    BasicList<EvaluationSubjectData> obj = new BasicList<>();
                    obj.fromJson(response, EvaluationSubjectData.class);

                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        ArrayList<EvaluationSubjectData> datas = (ArrayList<EvaluationSubjectData>) obj.getData();
                        if (datas != null) {
                            subjectDatas = new ArrayList<>();
                            // A local all-subjects entry placed at the head of the list; only its
                            // name is set, and getTeacherInfo recognises it by that name.
                            EvaluationSubjectData subjectData = new EvaluationSubjectData();
                            subjectData.setName("全部科目");
                            subjectDatas.add(subjectData);
                            subjectDatas.addAll(datas);
                            initSubjectStuff(subjectData);
                            // Passes -1 where the week popup is given the position of the chosen
                            // entry.
                            selectSubjectPop.setData(subjectDatas, -1);
                            // The first teacher request, made once both filters are set.
                            getTeacherInfo();
                        }
                    }
                }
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
     * 获取老师信息
     */
    public void getTeacherInfo() {
        cmpDialog.show();
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        String teamId = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext).getCurrentTeamId();
        int userId = User.getInstance().getLoginInfo().getUserId();
        String url = URLManageUtil.getInstance().getEvaluationTeachersUrl();
        // The all-subjects entry is sent as an empty subject name and any other subject as its own
        // name, together with school, team, user id and week number.
        RequestParams params = URLManageUtil.getInstance().getEvaluationTeacherUrlParams(schoolId, teamId, String.valueOf(userId), currentWeek.getWeek(),
                TextUtils.equals(currentSubject.getName(), "全部科目") ? "" : currentSubject.getName());
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    Log.i(TAG, "获取老师信息 = " + response);
                    BasicList<EvaluationTeacherData> obj = new BasicList<>();
                    obj.fromJson(response, EvaluationTeacherData.class);

                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        ArrayList<EvaluationTeacherData> datas = (ArrayList<EvaluationTeacherData>) obj.getData();
                        // When the response has no data, teacherDatas becomes an empty list but
                        // the adapter is not given it, so the previous rows stay on screen.
                        teacherDatas = new ArrayList<>();
                        if (datas != null) {
                            teacherDatas.addAll(datas);
                            Log.i(TAG, "老师size() = " + teacherDatas.size());
                            if (mAdapter != null) {
                                Log.i(TAG, "setNewData() size = " + teacherDatas.size());
                                // setNewData hands teacherDatas to the adapter, which the item
                                // click then reads positions from.
                                mAdapter.setNewData(teacherDatas);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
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
     * 展示周
     */
    public void showSelectWeekPop() {
        if (selectWeekPop != null) {
            // The isShowing check keeps a second tap from showing the popup again while it is
            // open; it drops below the filter bar llCondition.
            if (!selectWeekPop.isShowing()) {
                selectWeekPop.showAsDropDown(llCondition);
            }
        }
    }

    /**
     * 展示科目
     */
    public void showSelectSubjectPop() {
        if (selectSubjectPop != null) {
            if (!selectSubjectPop.isShowing()) {
                selectSubjectPop.showAsDropDown(llCondition);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.rlTab1://选周
                // The tab is highlighted before the popup opens, and the popup's dismiss listener
                // clears it.
                rlTab1.setSelected(true);
                showSelectWeekPop();
                break;
            case R.id.rlTab2://选科目
                rlTab2.setSelected(true);
                showSelectSubjectPop();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Teachers are refetched with the current filters only when a returning screen reports
        // UIHelper.RESULTCODE_378; other result codes leave the list as is.
        if (UIHelper.RESULTCODE_378 == resultCode) {
            getTeacherInfo();
        }
    }
}
