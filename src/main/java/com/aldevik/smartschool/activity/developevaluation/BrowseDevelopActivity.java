/*
 * Shows a list of students' development evaluation scores for one class and one month. The user
 * picks the school year and term, the grade and class, and the month, and can sort by student
 * number or total score. Loading is a chain started in init: the term list, then the chosen term's
 * months, then the school year's grades and classes, then the score list. Each step calls the next
 * only on success. Month, class and score lists are cached in maps keyed by the selected indices.
 * The cur* fields hold the selection being loaded and the pre* fields the last one that reached
 * the class list step.
 */
package com.aldevik.smartschool.activity.developevaluation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.developevalution.DevelopEvaluation;
import com.aldevik.smartschool.entity.incentiveevaluation.Month;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.SelectWeekPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 发展性评价浏览
 *
 */
public class BrowseDevelopActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The activity itself, kept as a field so anonymous listeners and dialogs can use it as their
     * context.
     */
    private Context mContext = this;

    public static final String PARAMS_KEY_YEAR_DATAS = "year_datas";

    // 标题栏控件
    private WaveView btnTitleLeft;/* 左边按钮 */
    private ImageButton ivTitleLeft;/* 左边图标（返回图标） */
    private TextView tvTitle;/* 标题 */

    /**
     * Progress dialog shown while requests run. init makes it non-cancelable, so it stays until a
     * request branch dismisses it.
     */
    private CMProgressDialog cmpDialog;

    private CommonPromptDialog successDialog;// 成功的弹框
    private CommonPromptDialog failedDialog;// 失败的弹框

    /**
     * Retry view built in initNoticeView. It is shown in place of the content area when a request
     * fails or the server rejects it.
     */
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;

    /**
     * Strip holding the three tabs. All three popups drop down below it.
     */
    private LinearLayout llCondition;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;

    private SelectSchoolYearPopupWindow selectSchoolYearPop;
    private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop;
    /**
     * Picker fed with the month list of the current term by getMonth.
     */
    private SelectWeekPopupWindow selectMonthPop;

    private BrowseDevelopAdapter adapter;

    private TextView tvTime;
    /**
     * Header showing the class name followed by the month name, joined with no separator. It is
     * rewritten whenever the class or month changes.
     */
    private TextView tvTeamAndWeek;
    private ListView lvBrowseClassOpt;

    private ArrayList<SchoolYear> yearDatas;
    /**
     * Class lists per school year, indexed like yearDatas. initData fills it with nulls so each
     * slot can be set by index once that year's grades arrive. A null slot means the year has not
     * been fetched yet.
     */
    private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas;

    /**
     * Indices of the selection being shown or loaded: year into yearDatas, term into that year's
     * term list, grade into the year's slot of gradeDatas, team into that grade's team list, and
     * month into the term's cached month list.
     */
    private int curYearIndex;
    private int curTermIndex;
    private int curGrade;
    private int curTeam;
    private int curMonth;

    /**
     * Last selection that reached the class list step. showNoticeDlg restores cur* from these, and
     * the grade and class popup falls back to preGrade and preTeam when it is closed without a
     * class being picked.
     */
    private int preYearIndex;
    private int preTermIndex;
    private int preGrade;
    private int preTeam;
    private int preMonth;

    /**
     * Score lists cached under getCurrentDevelopKey. An empty list is cached too, so an empty
     * class and month is not fetched again. Lists are sorted in place, so a cached list keeps the
     * last sort order applied to it.
     */
    private HashMap<String, ArrayList<DevelopEvaluation>> developMap = new HashMap<>();

    /**
     * Which tab (1, 2 or 3) opened the popup now showing, so the shared dismiss logic knows which
     * tab to unselect. It is -1 when none is open.
     */
    private int currentTab = -1;

    // 按学年学期缓存的月份列表
    private HashMap<String, ArrayList<Month>> monthsMap = new HashMap<>();

    /**
     * Column headers that act as sort toggles. The right-hand arrow on each shows whether it is
     * the active column and in which direction.
     */
    private TextView tvSortCount;
    private TextView tvSortNumber;
    /**
     * Right title action that opens the statistics screen.
     */
    private TextView tvTitleRightSecond;
    private TextView verticalDivider;
    private TextView tvTitleRightFirst;

    private int curSortIndex = 0;// 0 按学号排序，1 按总分排序
    private int curSortType = 0;// 0 升序，1 降序

    /**
     * Inflates the layout and hands off to init. No list is shown until the term list request
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_develop_evaluation);

        init();
    }

    /**
     * 初始化组件
     */
    public void init() {
        // Looks up views, wires click handlers and sets the sort arrows. It then starts the
        // request chain with getSchoolYearData.
        Resources res = getResources();

        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvTitleRightFirst = (TextView) findViewById(R.id.tvTitleRightFirst);
        verticalDivider = (TextView) findViewById(R.id.verticalDivider);
        tvTitleRightSecond = (TextView) findViewById(R.id.tvTitleRightSecond);

        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);

        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);

        lvBrowseClassOpt = (ListView) findViewById(R.id.lvBrowseClassOpt);
        // 设置标题
        tvTitle.setText(res.getString(R.string.develop_evaluate_browse));

        // The left button is hidden and the back icon is shown instead; onClick finishes the
        // activity when it is tapped.
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);

        tvTitleRightSecond.setVisibility(View.VISIBLE);

        tvTitleRightFirst.setOnClickListener(this);
        tvTitleRightSecond.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);

        tvSortCount = (TextView) findViewById(R.id.sort_count);
        tvSortNumber = (TextView) findViewById(R.id.sort_number);

        tvSortCount.setOnClickListener(this);
        tvSortNumber.setOnClickListener(this);



        // The initial arrows mirror curSortIndex 0 and curSortType 0: the number column is marked
        // ascending and the score column neutral.
        tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
        tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);

        // Neither the back key nor an outside touch can dismiss it; it stays until the code
        // dismisses it.
        cmpDialog = new CMProgressDialog(mContext);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
        initNoticeView();
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTeamAndWeek = (TextView) findViewById(R.id.tvTeamAndWeek);
        tvTime.setVisibility(View.GONE);
        getSchoolYearData();
    }

    /**
     * Builds the retry view and adds it to the root layout beside the content. Height 0 with
     * weight 1 makes it take the space left in the vertical layout. The reconnect button reruns
     * the whole chain from the term list; the cached maps are kept.
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                getSchoolYearData();
            }
        });
        warmView.setVisibility(View.GONE);

        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    // 获取学期列表数据
    private void getSchoolYearData() {
        // Fetches the school's years with their term lists. On success it hands off to initData.
        // Otherwise it hides the content, shows the retry view and dismisses the progress dialog.
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // A null or empty body is handled exactly like a server-side rejection.
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
                    obj.fromJson(response, SchoolYear.class);
                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        yearDatas = (ArrayList<SchoolYear>) obj.getData();
                        initData();
                    } else {
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        cmpDialog.dismiss();
                    }
                } else {
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                findViewById(R.id.content).setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * Picks the first term flagged as current, scanning years in order. It then builds the
     * adapter, the per-year class slots and the popups, and loads months. If no term is flagged,
     * curYearIndex and curTermIndex keep their earlier values (0 and 0 on the first load).
     * Example: with years A and B where only B's second term is current, the result is
     * curYearIndex 1 and curTermIndex 1.
     */
    private void initData() {
        if (yearDatas != null && yearDatas.size() > 0) {
            for (int i = 0; i < yearDatas.size(); i++) {
                boolean flag = false;
                ArrayList<SchoolTerm> schoolTermlist = yearDatas.get(i).getSchoolTermlist();
                if (schoolTermlist != null && !schoolTermlist.isEmpty()) {
                    for (int j = 0; j < yearDatas.get(i).getSchoolTermlist().size(); j++) {
                        // isCurrent is compared as the string "1" here, while months compare the
                        // number 1.
                        if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) {
                            curYearIndex = i;
                            curTermIndex = j;
                            flag = true;
                            break;
                        }
                    }
                }
                // The inner break only leaves the term loop. The flag also stops the year loop, so
                // the first match wins.
                if (flag) {
                    break;
                }
            }
            // Only the chosen year's term list is checked. Without terms there is nothing to show
            // in tab 1, so the notice dialog appears instead of loading.
            if (yearDatas.get(curYearIndex).getSchoolTermlist() != null && yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) {
                adapter = new BrowseDevelopAdapter(mContext);
                lvBrowseClassOpt.setAdapter(adapter);
                gradeDatas = new ArrayList<>();
                // One null slot per year keeps gradeDatas aligned with yearDatas by index, which
                // getClassData relies on when it calls set.
                for (int i = 0; i != yearDatas.size(); i++) {
                    gradeDatas.add(null);
                }
                // Snapshots the starting selection so that a no-data result before any class list
                // loads has something to restore.
                preYearIndex = curYearIndex;
                preTermIndex = curTermIndex;
                preGrade = curGrade;
                preTeam = curTeam;
                preMonth = curMonth;

                // The popups are created only after yearDatas and the indices are set, because the
                // year popup is built with them.
                initSelectYearPopupWindow();
                initSelectGradeAndTeamPopupWindow();
                initSelectWeekPop();
                initFailedDialog();
                initSuccessDialog();

                tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());

                getMonth();
            } else {
                showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
            }
        } else {
            showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
        }
    }

    /**
     * Uses the cached class list for the current year if one exists. Otherwise it requests the
     * grades and classes visible to the user's role for that school year. On success it labels tab
     * 2 and the header, copies cur* into pre* and continues to getListByTeam. The current term's
     * months must already be in monthsMap, which getMonth ensures before calling here.
     */
    private void getClassData(String schoolYear) {
        if (gradeDatas.get(curYearIndex) != null) {
            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
            tvTeamAndWeek.setText(
                    gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() + monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
            preYearIndex = curYearIndex;
            preTermIndex = curTermIndex;
            preGrade = curGrade;
            preTeam = curTeam;
            preMonth = curMonth;
            getListByTeam();
        } else {
            cmpDialog.show();
            String url = URLManageUtil.getInstance().getTeacherTeamListUrl();

            // A principal is sent as the school leader role; every other role code is passed
            // unchanged.
            String s = Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId()) ? Identity.IdentityType.SCHOOL_LEADER.getId()
                    : Identity.getInstance().getCurrentRoleInfo().getCode();
            RequestParams params = URLManageUtil.getInstance().getTeacherTeamListParams(User.getInstance().getUserInfo().getSchoolId(), schoolYear,
                    User.getInstance().getUserInfo().getUserId(), s);
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicList<ClassDataModel.GradeModel> obj = new BasicList<>();
                        obj.fromJson(response, ClassDataModel.GradeModel.class);
                        if (ServerResult.isRequestSuccess(obj.getResult())) {
                            ArrayList<ClassDataModel.GradeModel> data = (ArrayList<ClassDataModel.GradeModel>) obj.getData();
                            // The list is accepted only if the grade at curGrade has classes.
                            // After a term change curGrade is 0, so the first grade is the one
                            // checked.
                            if (data != null && data.size() > 0 && data.get(curGrade).getTeamList() != null && data.get(curGrade).getTeamList().size() > 0) {
                                // Caching by year index means the terms of one school year share a
                                // single class list.
                                gradeDatas.set(curYearIndex, data);
                                // The popup receives the new list here, before it is first shown
                                // for this year.
                                selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex));
                                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName()
                                        + monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                                preYearIndex = curYearIndex;
                                preTermIndex = curTermIndex;
                                preGrade = curGrade;
                                preTeam = curTeam;
                                preMonth = curMonth;

                                getListByTeam();
                            } else {
                                // An empty list, or a grade without classes, is treated as a
                                // no-data case rather than a failure. The notice dialog then
                                // leaves the screen or restores the previous selection.
                                cmpDialog.dismiss();
                                showNoticeDlg(getString(R.string.query_no_class_data));
                            }
                        } else {
                            // A rejected response hides the content behind the retry view. Retry
                            // restarts from the term list, not from this request.
                            findViewById(R.id.content).setVisibility(View.GONE);
                            warmView.setVisibility(View.VISIBLE);
                            warmText.setText(getString(R.string.prompt_request_falsed));
                            cmpDialog.dismiss();
                        }
                    } else {
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        cmpDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            });
        }
    }

    /**
     * Loads the current term's months, either from monthsMap or by requesting the months between
     * the term's begin and finish dates. It selects the month flagged current, or the first one
     * when none is flagged, updates tab 3 and the month popup, then continues to getClassData. The
     * progress dialog shown here is dismissed by a later step.
     */
    public void getMonth() {
        cmpDialog.show();
        ArrayList<Month> months = monthsMap.get(getCurrentMonthKey());
        if (months != null) {
            // 已缓存该学期的月份，选中当前月
            curMonth = 0;
            for (int i = 0; i < months.size(); i++) {
                if (months.get(i).getIsCurrent() == 1) {
                    curMonth = i;
                    break;
                }
            }
            tvTab3.setText(months.get(curMonth).getName());
            selectMonthPop.setData(months, curMonth);
            getClassData(yearDatas.get(curYearIndex).getSchoolYear());
        } else {
            SchoolTerm curTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
            String url = URLManageUtil.getInstance().getMonthListByTermUrl();
            RequestParams params = URLManageUtil.getInstance().getMonthListByTermParams(curTerm.getBeginDate(), curTerm.getFinishDate());
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (responseString != null && !TextUtils.isEmpty(responseString)) {
                        BasicList<Month> obj = new BasicList<>();
                        obj.fromJson(responseString, Month.class);
                        if (ServerResult.isRequestSuccess(obj.getResult())) {
                            ArrayList<Month> data = (ArrayList<Month>) obj.getData();
                            // An empty month list stops the chain and shows the no-data notice.
                            if (data != null && data.size() > 0) {
                                monthsMap.put(getCurrentMonthKey(), data);
                                curMonth = 0;
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).getIsCurrent() == 1) {
                                        curMonth = i;
                                        break;
                                    }
                                }

                                selectMonthPop.setData(data, curMonth);
                                tvTab3.setText(data.get(curMonth).getName());
                                getClassData(yearDatas.get(curYearIndex).getSchoolYear());
                            } else {
                                cmpDialog.dismiss();
                                showNoticeDlg(getString(R.string.query_no_month_data));
                            }
                        } else {
                            findViewById(R.id.content).setVisibility(View.GONE);
                            warmView.setVisibility(View.VISIBLE);
                            warmText.setText(getString(R.string.prompt_request_falsed));
                            cmpDialog.dismiss();
                        }
                    } else {
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        cmpDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            });
        }
    }

    // 根据班级获取学生评价列表
    private void getListByTeam() {
        // Shows the score list for getCurrentDevelopKey, either from developMap or by requesting
        // it with the school year, term code, class id and month date. In both paths the list is
        // sorted with the current sort before display, and an empty list replaces the list view
        // with the no-data view. gradeDatas and monthsMap must already hold entries for the
        // current year and term.
        if (developMap.get(getCurrentDevelopKey()) != null) {
            // Sorting here also reorders the cached list, keeping it in step with any sort chosen
            // since it was stored.
            sortData(developMap.get(getCurrentDevelopKey()));
            adapter.setData(developMap.get(getCurrentDevelopKey()));
            // A cached empty list shows the no-data view without another request.
            if (developMap.get(getCurrentDevelopKey()).isEmpty()) {
                lvBrowseClassOpt.setVisibility(View.GONE);
                showQueryFailedView();
            } else {
                lvBrowseClassOpt.setVisibility(View.VISIBLE);
                findViewById(R.id.view_no_data).setVisibility(View.GONE);
            }
            // The content is made visible again in case an earlier failure hid it behind the retry
            // view.
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            warmView.setVisibility(View.GONE);
            cmpDialog.dismiss();
        } else {
            String url = URLManageUtil.getInstance().getDevelopEvaluationListByScoreUrl();
            RequestParams params = URLManageUtil.getInstance().getDevelopEvaluationListByScoreParams(yearDatas.get(curYearIndex).getSchoolYear(),
                    yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode(),
                    gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId(), monthsMap.get(getCurrentMonthKey()).get(curMonth).getDate());

            cmpDialog.show();
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        // 解析返回数据
                        BasicList<DevelopEvaluation> obj = new BasicList<>();
                        obj.fromJson(response, DevelopEvaluation.class);

                        if (ServerResult.isRequestSuccess(obj.getResult())) {
                            ArrayList<DevelopEvaluation> data = (ArrayList<DevelopEvaluation>) obj.getData();
                            // A success with no data is treated as an empty class and cached like
                            // one.
                            if (data == null) data = new ArrayList<>();
                            sortData(data);
                            // The list is stored under the key read when the response arrives. A
                            // failed or rejected response stores nothing, so the next visit
                            // requests it again.
                            developMap.put(getCurrentDevelopKey(), data);
                            adapter.setData(data);
                            if (developMap.get(getCurrentDevelopKey()).size() <= 0) {
                                lvBrowseClassOpt.setVisibility(View.GONE);
                                showQueryFailedView();
                            } else {
                                lvBrowseClassOpt.setVisibility(View.VISIBLE);
                                findViewById(R.id.view_no_data).setVisibility(View.GONE);
                            }
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                            warmView.setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.content).setVisibility(View.GONE);
                            warmText.setText(getString(R.string.prompt_request_falsed));
                            warmView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        warmView.setVisibility(View.VISIBLE);
                    }
                    // Placed after all branches, so the dialog is dismissed for every onSuccess
                    // outcome, including a rejection.
                    cmpDialog.dismiss();
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            });
        }
    }

    /**
     * Fills the shared no-data layout with the query-failed title and the no-data description,
     * then shows it. The caller is the one that hides the list view.
     */
    private void showQueryFailedView() {
        View view = findViewById(R.id.view_no_data);
        ((TextView) view.findViewById(R.id.tv_common_no_data_title)).setText(R.string.query_failed);
        view.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_common_no_data_des)).setText(R.string.query_no_data_des);

        view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);

        view.setVisibility(View.VISIBLE);
    }

    /**
     * Key for per-term caches: the year and term indices written one after the other. Example:
     * curYearIndex 2 and curTermIndex 1 give "21".
     */
    private String getCurrentMonthKey() {
        return "" + curYearIndex + curTermIndex;
    }

    /**
     * Key for score lists: all five indices concatenated in the order year, term, grade, team,
     * month. Example: year 0, term 1, grade 2, team 0 and month 3 give "01203".
     */
    private String getCurrentDevelopKey() {
        return "" + curYearIndex + curTermIndex + curGrade + curTeam + curMonth;
    }

    /**
     * Routes clicks on the back icon, the tabs, the sort headers and the statistics action. A tab
     * click marks the tab selected and records it in currentTab before showing its popup, so the
     * popup's dismiss listener can unselect it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;

            case R.id.rlTab1:
                currentTab = 1;
                rlTab1.setSelected(true);
                showSchoolYearPop();
                break;

            case R.id.rlTab2:
                currentTab = 2;
                rlTab2.setSelected(true);
                showGradeAndTeamPop();
                break;

            case R.id.rlTab3:
                currentTab = 3;
                rlTab3.setSelected(true);
                showWeekPop();
                break;

            // Tapping the score header while it is the active column flips the direction. Tapping
            // it while number sorting is active switches to score ascending and resets the number
            // arrow. Example: index and type (1, 0) become (1, 1); (0, 1) become (1, 0).
            case R.id.sort_count:
                if (curSortIndex == 1) { // 正在按总分升降序排列
                    if (curSortType == 0) {
                        curSortType = 1;
                    } else {
                        curSortType = 0;
                    }
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, curSortType == 0 ? R.drawable.ic_sort_arrow_up : R.drawable.ic_sort_arrow_down, 0);
                } else {
                    curSortIndex = 1;
                    curSortType = 0;
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
                }
                // Re-sorts the cached list for the current key in place and redisplays it. With no
                // cached list, sortData returns early and the adapter shows no rows.
                sortData(developMap.get(getCurrentDevelopKey()));
                adapter.setData(developMap.get(getCurrentDevelopKey()));
                break;

            // Mirrors the score header logic, but for sorting by student number.
            case R.id.sort_number:
                if (curSortIndex == 0) { // 正在按学号升降序排列
                    if (curSortType == 0) {
                        curSortType = 1;
                    } else {
                        curSortType = 0;
                    }
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, curSortType == 0 ? R.drawable.ic_sort_arrow_up : R.drawable.ic_sort_arrow_down, 0);
                } else {
                    curSortIndex = 0;
                    curSortType = 0;
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);
                }
                sortData(developMap.get(getCurrentDevelopKey()));
                adapter.setData(developMap.get(getCurrentDevelopKey()));
                break;

            // Opens the statistics screen with the develop evaluation type and a title. The
            // current selection is not passed along.
            case R.id.tvTitleRightSecond:// 统计
                Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
                intent.putExtra("title", getString(R.string.develop_evaluate_statics));
                intent.putExtra("type", EvaluationStatisticsActivity.DEVELOP_EVALUATION);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * Sorts in place with the comparators declared in DevelopEvaluationActivity. Callers that pass
     * a list from developMap therefore change that cached order too. A null list is ignored.
     */
    private void sortData(ArrayList<DevelopEvaluation> data) {
        if (data == null) {
            return;
        }
        if (curSortIndex == 0) {// 按学号排列，默认从小到大
            if (curSortType == 0) {// 从小到大
                Collections.sort(data, new DevelopEvaluationActivity.ASCComparatorByNumber());
            } else {// 从大到小
                Collections.sort(data, new DevelopEvaluationActivity.DESCComparatorByNumber());
            }
        } else {// 按总分排列
            if (curSortType == 0) {// 从小到大
                Collections.sort(data, new DevelopEvaluationActivity.ASCComparatorByCount());
            } else {// 从大到小
                Collections.sort(data, new DevelopEvaluationActivity.DescComparatorByCount());
            }
        }
    }

    /**
     * 初始化选择学期Pop的方法逻辑
     */
    public void initSelectYearPopupWindow() {
        // Builds the year and term popup with the current indices highlighted. Its item listener
        // does nothing, because choices arrive through OnTermSelectListener. Picking the term
        // already shown just closes the popup. Any other term resets grade, team and month to 0,
        // updates tab 1 and reloads from getMonth.
        selectSchoolYearPop = new SelectSchoolYearPopupWindow(this, yearDatas, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }, curYearIndex, curTermIndex);
        selectSchoolYearPop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int position, int termIndex) {
                if (curYearIndex == position && curTermIndex == termIndex) {
                    selectSchoolYearPop.dismiss();
                } else {
                    curYearIndex = position;
                    curTermIndex = termIndex;
                    curGrade = 0;
                    curTeam = 0;
                    // Grade and team are reset because they index into the new year's class list,
                    // whose length may differ.
                    curMonth = 0;

                    tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                    selectSchoolYearPop.dismiss();

                    getMonth();

                }
            }
        });

        // Unselects the tab that opened the popup and clears currentTab. The other two popups
        // repeat the same switch.
        selectSchoolYearPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                }
                currentTab = -1;
            }
        });
    }

    /**
     * 初始化选择年级和班级Pop的方法逻辑
     */
    public void initSelectGradeAndTeamPopupWindow() {
        // Builds the grade and class popup without data; showGradeAndTeamPop supplies it. A grade
        // click only moves curGrade, putting the team back to 0 when the grade changes. A class
        // click commits the grade and class, updates the labels and loads the score list.
        selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(BrowseDevelopActivity.this, null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (curGrade != position) {
                    curGrade = position;
                    curTeam = 0;
                }
            }
        }, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curTeam = position;
                // The choice is copied into preGrade and preTeam first, so the dismiss listener,
                // which restores from them, keeps it.
                preGrade = curGrade;
                preTeam = curTeam;

                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() + monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());

                getListByTeam();
                selectGradeAndTeamPop.dismiss();
            }
        });

        selectGradeAndTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                }
                currentTab = -1;
                // Reverts a grade that was tapped without picking a class. Example: with grade 1
                // and class 2 committed, a user who taps grade 3 and then closes the popup gets
                // curGrade 1 and curTeam 2 back.
                curGrade = preGrade;
                curTeam = preTeam;
            }
        });
    }

    /**
     * 初始化选择月份的Pop逻辑
     */
    private void initSelectWeekPop() {
        // Month popup whose item click closes it, sets curMonth, updates tab 3 and the header,
        // then loads that month's list. The month data itself is set by getMonth and
        // showNoticeDlg.
        selectMonthPop = new SelectWeekPopupWindow<>(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMonthPop.dismiss();
                curMonth = position;
                tvTab3.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() + monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());

                getListByTeam();
            }
        });
        selectMonthPop.setSelectTitle(getString(R.string.select_month));
        selectMonthPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                }
                currentTab = -1;
            }
        });
    }

    /**
     * 显示学期选择窗口
     */
    public void showSchoolYearPop() {
        // Skips the call if the popup is already showing or does not exist yet, which is the case
        // before initData has run.
        if (selectSchoolYearPop != null && !selectSchoolYearPop.isShowing()) {
            selectSchoolYearPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 显示年级班级选择窗口
     */
    public void showGradeAndTeamPop() {
        if (selectGradeAndTeamPop != null && !selectGradeAndTeamPop.isShowing()) {
            // The popup highlights the committed grade and class from pre*, not any uncommitted
            // curGrade.
            selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex), preGrade, preTeam);

            selectGradeAndTeamPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 显示月份选择窗口
     */
    public void showWeekPop() {
        if (selectMonthPop != null && !selectMonthPop.isShowing()) {
            selectMonthPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 初始化成功的弹框逻辑
     */
    public void initSuccessDialog() {
        // Prepares the success prompt with its image, title, color, description and button text.
        // showDialog reuses this one instance.
        Resources res = getResources();
        successDialog = new CommonPromptDialog(this);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
        successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
    }

    /**
     * 初始化失败的弹框逻辑
     */
    public void initFailedDialog() {
        Resources res = getResources();
        failedDialog = new CommonPromptDialog(this);
        failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(res.getString(R.string.check_items_commit_failed));
        failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
        failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));
    }

    /**
     * 显示成功与失败的弹框
     *
     * @param success true为显示成功弹框，false为显示失败弹框
     * @param des     逻辑代码自定义提示描述
     * @param prompt  逻辑代码自定义提示文字
     */
    public void showDialog(boolean success, String des, String prompt) {
        // Each dialog is shown only if it exists and is not already showing, so repeated calls
        // while it is open are ignored.
        if (success) { // 显示成功弹框
            if (successDialog != null && !successDialog.isShowing()) {
                successDialog.setPromptDescription(prompt);
                successDialog.setPromptDescription(des);
                successDialog.show();
            }
        } else {// 显示失败弹框
            if (failedDialog != null && !failedDialog.isShowing()) {
                failedDialog.setPromptDescription(prompt);
                failedDialog.setPromptDescription(des);
                failedDialog.show();
            }
        }
    }

    /**
     * Builds a fresh notice for each call, titled query failed with the given description. The
     * confirm button is its only way out, and its handler either finishes the activity or rolls
     * the selection back to pre*.
     */
    private void showNoticeDlg(String description) {
        CommonPromptDialog noticeDlg = new CommonPromptDialog(this);
        noticeDlg.setPromptImage(R.drawable.img_crying_boy_head);
        noticeDlg.setPromptText(getString(R.string.query_failed));
        noticeDlg.setPromptTextColor(getResources().getColor(R.color.color_prompt_failed));
        noticeDlg.setPromptDescription(description);
        noticeDlg.setConfirmBtnText(getString(R.string.back_to_pre));
        // With cancel disabled, the back key cannot close the dialog and leave the screen half
        // loaded; the user has to confirm.
        noticeDlg.setCancelable(false);

        noticeDlg.setConfirmListener(new CommonPromptDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                // The confirm button leaves the screen when there is no usable term data, when
                // the failing selection is the current term, or when no selection has loaded
                // yet. Otherwise it restores the last good selection and reloads its list.
                if (yearDatas != null && yearDatas.size() > 0 && yearDatas.get(curYearIndex).getSchoolTermlist() != null && yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) {
                    if ("1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent())) {
                        finish();
                    } else {
                        // All five indices are restored together so the cache keys point back at
                        // the selection that last reached the class list.
                        curYearIndex = preYearIndex;
                        curTermIndex = preTermIndex;
                        curGrade = preGrade;
                        curTeam = preTeam;
                        curMonth = preMonth;

                        if (monthsMap.get(getCurrentMonthKey()) == null || gradeDatas.get(curYearIndex) == null) {
                            finish();
                            return;
                        }

                        // Both popups keep their own highlighted position, so they are given the
                        // restored indices before the labels are redrawn.
                        selectSchoolYearPop.setCurYearAndTerm(curYearIndex, curTermIndex);
                        selectSchoolYearPop.refresh();
                        selectMonthPop.setData(monthsMap.get(getCurrentMonthKey()), curMonth);

                        tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                        tvTab3.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                        // Usually served from developMap if this list loaded before; otherwise it
                        // is requested again.
                        getListByTeam();
                    }
                } else {
                    finish();
                }
            }
        });
        noticeDlg.show();
    }

    /**
     * List adapter that renders each DevelopEvaluation as student number, name and total score. It
     * keeps the list it is given rather than a copy, so the activity refreshes the order by
     * sorting that list and calling setData again.
     */
    private static class BrowseDevelopAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<DevelopEvaluation> data;

        BrowseDevelopAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Before any data, or after setData(null) following a sort click with nothing cached,
            // the list shows zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // views are kept in a ViewHolder tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_browse_class_incentive, parent, false);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DevelopEvaluation item = data.get(position);

            // Concatenating with an empty string passes text to setText, whatever type these
            // getters return.
            holder.tvNumber.setText("" + item.getNumber());
            holder.tvName.setText(item.getStudentName());
            holder.tvCount.setText("" + item.getCount());

            return convertView;
        }

        /**
         * Replaces the list reference and redraws. Passing the same list again after re-sorting it
         * is enough to refresh the order.
         */
        public void setData(ArrayList<DevelopEvaluation> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public ArrayList<DevelopEvaluation> getData() {
            return data;
        }

        private class ViewHolder {
            private TextView tvNumber;
            private TextView tvName;
            private TextView tvCount;
        }
    }
}
