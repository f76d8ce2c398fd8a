/*
 * Shows and saves a monthly development score for each student in one class, picked by school year
 * and term, grade and class, and month. Loading runs as a chain. The school-year list picks the
 * current term. The term's months are fetched or taken from monthsMap, then the year's grades and
 * classes go into gradeDatas. Last comes the student list, which is sorted and cached in
 * developMap under a key built from all five selection indices. The three tab popups change the
 * cur* indices and re-enter the chain at the matching step, while the pre* indices keep the last
 * selection that loaded fully so a failed query can roll back to it. Scores typed into list rows
 * are written into the cached items, and the evaluate button posts those items back as one batch.
 */
package com.aldevik.smartschool.activity.developevaluation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.common.apijson.BasicObject;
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
import com.aldevik.smartschool.entity.developevalution.DevelopEvaluationSave;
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
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Handles its own clicks for the title buttons, the three selection tabs, the two sort headers and
 * the evaluate button; all of them go through onClick.
 */
public class DevelopEvaluationActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAMS_KEY_YEAR_DATAS = "year_datas";

    private Context          mContext = this;
    private WaveView         btnTitleLeft;
    private ImageButton      ivTitleLeft;
    private TextView         tvTitle;
    private TextView         tvTitleRightFirst;
    private TextView         verticalDivider;
    private TextView         tvTitleRightSecond;
    private RelativeLayout   rlTab1;
    private RelativeLayout   rlTab2;
    private RelativeLayout   rlTab3;
    private TextView         tvTab1;
    private TextView         tvTab2;
    private TextView         tvTab3;
    private ListView         lvBrowseClassOpt;
    private View             warmView;
    private TextView         warmText;
    private WaveView         reconnectBtn;
    private LinearLayout     llCondition;
    private TextView         tvTime;
    private TextView         tvTeamAndWeek;
    private TextView         tvSortCount;
    private TextView         tvSortNumber;
    /**
     * Created only in initData, once a school year with terms exists; the sort headers and
     * getListByTeam hand it the cached list for the current selection.
     */
    private DevelopEvaluationAdapter adapter;
    private Button btnEvaluate;

    private SelectSchoolYearPopupWindow selectSchoolYearPop; //选择学年学期
    private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop; //选择年级班级
    private SelectWeekPopupWindow selectMonthPop; //选择月份
    private CommonPromptDialog successDialog;
    private CommonPromptDialog failedDialog;
    /**
     * Shared loading dialog, shown at each request step of the chain. It is dismissed in the
     * failure branches and when the student list or a save completes.
     */
    private CMProgressDialog    cmpDialog;
    /**
     * School years from the server, each holding its term list; curYearIndex and curTermIndex
     * index into it.
     */
    private ArrayList<SchoolYear>   yearDatas;
    /**
     * One slot per school year, at the same index as yearDatas; a null slot means that year's
     * grades and classes have not been fetched yet, and getClassData fills it.
     */
    private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas;
    /**
     * Student lists per full selection, keyed by getCurrentDevelopKey. Rows edit these items in
     * place, and the sort headers and the save read them back, so edits survive a re-sort.
     */
    private HashMap<String, ArrayList<DevelopEvaluation>> developMap = new HashMap<String, ArrayList<DevelopEvaluation>>();

    private int curYearIndex;   //学年学期索引
    private int curTermIndex;   //学年学期索引

    private int preYearIndex;   //上次学年学期索引
    private int preTermIndex;   //上次学年学期索引

    private int currentTab = -1; //当前选中Tab

    private int curGrade;    //当前年级索引
    private int curTeam;    //当前班级索引

    private int preGrade;    //上次年级索引
    private int preTeam;    //上次班级索引
    private int preMonth;    //上次月索引

    private int curMonth;    //当前月索引
    /**
     * Set only when a month flagged as current is found; getListByTeam compares curMonth against
     * it to decide whether scoring is still open.
     */
    private int curMonthBusiness;    //当前真实月索引

    /**
     * Month lists per term, keyed by getCurrentMonthKey, so switching back to a term already seen
     * skips the month request.
     */
    private HashMap<String, ArrayList<Month>> monthsMap = new HashMap<String, ArrayList<Month>>();

    private int curSortIndex = 0;   //当前排序对象：0——按学号排序；1——按评分排序
    private int curSortType = 0;    //当前排序方式：0——升序；1——降序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop_evaluation);
        init();
    }

    /**
     * Binds the title bar, tabs, sort headers and evaluate button to this listener, prepares the
     * loading and failure views, then starts the load chain.
     */
    public void init() {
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
        tvTitle.setText(res.getString(R.string.develop_evaluate_title));
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);

        tvTitleRightFirst.setVisibility(View.VISIBLE);
        verticalDivider.setVisibility(View.VISIBLE);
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
        // The starting arrows match the default order, student number ascending (curSortIndex 0,
        // curSortType 0): the number header shows the up arrow and the count header stays neutral.
        tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
        tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);

        btnEvaluate = (Button) findViewById(R.id.btnEvaluate);
        btnEvaluate.setOnClickListener(this);

        cmpDialog = new CMProgressDialog(mContext);
        // The loading dialog cannot be cancelled by touch or back, so the tabs cannot be used
        // while a half-finished selection is loading.
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
        initNoticeView();
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTeamAndWeek = (TextView) findViewById(R.id.tvTeamAndWeek);
        tvTime.setVisibility(View.GONE);

        // First step of the chain: school years, then months, then classes, then students.
        getSchoolYearData();
    }

    /**
     * Builds the placeholder shown instead of the content whenever a request fails.
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));

        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        // Reconnect restarts from the school-year request, so the whole chain reloads, not only
        // the step that failed.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View view) {
                getSchoolYearData();
            }
        });

        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Added hidden to the root with weight 1 so it can take the content's place when a request
        // fails.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * 获取学年学期信息
     */
    private void getSchoolYearData() {
        // Posts the school id. On a success result the list is stored and initData continues the
        // chain; an empty body, a failed result or a network failure hides the content and shows
        // the reconnect placeholder.
        cmpDialog.show();

        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams rp = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
        HttpUtil.post(mContext, url, rp, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<SchoolYear> bean = new BasicList<SchoolYear>();
                    bean.fromJson(s, SchoolYear.class);
                    if (ServerResult.isRequestSuccess(bean.getResult())) {
                        yearDatas = (ArrayList<SchoolYear>) bean.getData();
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
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                findViewById(R.id.content).setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * Picks the current term, prepares per-year caches and popups, and moves on to the month step;
     * with no years, or no terms in the chosen year, it shows a notice dialog instead.
     */
    private void initData() {
        if (yearDatas != null && yearDatas.size() > 0) {
            // Takes the first term whose isCurrent is "1", scanning years in order; the flag
            // breaks the outer loop too. Example: year 0 has no flagged term and year 1 flags its
            // term 0, giving curYearIndex 1 and curTermIndex 0. If nothing is flagged, both
            // indices keep their previous values, which are 0 on first load.
            for (int i = 0; i < yearDatas.size(); i++) {
                boolean flag = false;
                ArrayList<SchoolTerm> schoolTermlist = yearDatas.get(i).getSchoolTermlist();
                if (schoolTermlist != null && !schoolTermlist.isEmpty()) {
                    for (int j = 0; j < yearDatas.get(i).getSchoolTermlist().size(); j++) {
                        if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) {
                            curYearIndex = i;
                            curTermIndex = j;
                            flag = true;
                            break;
                        }
                    }
                }

                if (flag) {
                    break;
                }

            }
            // Only a year with at least one term can drive the later requests, since every one of
            // them reads the term at curTermIndex.
            if (yearDatas.get(curYearIndex).getSchoolTermlist() != null && yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) {
                adapter = new DevelopEvaluationAdapter(mContext);
                lvBrowseClassOpt.setAdapter(adapter);
                //init GradeData
                gradeDatas = new ArrayList<ArrayList<ClassDataModel.GradeModel>>();

                // Fills one null placeholder per year so that getClassData can set the slot at
                // curYearIndex, and a null slot tells it the year still needs fetching.
                for (int i = 0; i != yearDatas.size(); i++) {
                    gradeDatas.add(null);
                }
                // Records the starting selection as the rollback target before anything has
                // loaded, so showNoticeDlg has indices to return to.
                preYearIndex = curYearIndex;
                preTermIndex = curTermIndex;
                preGrade = curGrade;
                preTeam = curTeam;
                preMonth = curMonth;

                // The popups are built only now because the year popup needs the chosen indices
                // and the month popup must exist before getMonth fills it.
                initSelectYearPopupWindow();
                initSelectGradeAndTeamPopupWindow();
                initSelectWeekPop();
                initFailedDialog();
                initSuccessDialog();
                tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                // Months come before classes because the class step writes the team name together
                // with the month name taken from monthsMap.
                getMonth();
            } else {
                showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
            }
        } else {
            showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
        }
    }

    /**
     * 获取班级数据
     */
    private void getClassData(String schoolYear) {
        // Reuses the year's cached grades if present, otherwise fetches them. Either way the month
        // list for the current term must already be in monthsMap, since the header text reads it.
        if (gradeDatas.get(curYearIndex) != null) {
            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
            tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade)
                    .getTeamList().get(curTeam).getTeamName() + monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
            // The selection is now fully loaded, so it becomes the rollback target.
            preYearIndex = curYearIndex;
            preTermIndex = curTermIndex;
            preGrade = curGrade;
            preTeam = curTeam;
            preMonth = curMonth;
            getListByTeam();
        } else {

            cmpDialog.show();

            String url = URLManageUtil.getInstance().getTeacherTeamListUrl();
            String role = "";
            // A principal is sent with the school leader role id; every other role sends its own
            // code.
            if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId())) {
                role = Identity.IdentityType.SCHOOL_LEADER.getId();
            } else {
                role = Identity.getInstance().getCurrentRoleInfo().getCode();
            }
            RequestParams params = URLManageUtil.getInstance().getTeacherTeamListParams(User.getInstance().getUserInfo().getSchoolId(), schoolYear, User.getInstance().getUserInfo().getUserId(), role);
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (s != null && !TextUtils.isEmpty(s)) {
                        BasicList<ClassDataModel.GradeModel> bean = new BasicList<ClassDataModel.GradeModel>();
                        bean.fromJson(s, ClassDataModel.GradeModel.class);
                        if (ServerResult.isRequestSuccess(bean.getResult())) {
                            ArrayList<ClassDataModel.GradeModel> tem = (ArrayList<ClassDataModel.GradeModel>) bean.getData();
                            // The fetched list is accepted only if the grade at curGrade has
                            // teams. A term change resets curGrade to 0, so an empty team list on
                            // grade 0 shows the "no class data" notice even if other grades have
                            // teams.
                            if(tem != null && tem.size() > 0 && tem.get(curGrade).getTeamList() != null && tem.get(curGrade).getTeamList().size() > 0) {
                                // Caches the list for this year so later switches back reuse it
                                // without a request.
                                gradeDatas.set(curYearIndex, tem);
                                selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex));
                                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade)
                                        .getTeamList().get(curTeam).getTeamName() + monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                                preYearIndex = curYearIndex;
                                preTermIndex = curTermIndex;
                                preGrade = curGrade;
                                preTeam = curTeam;
                                preMonth = curMonth;
                                getListByTeam();
                            } else {
                                cmpDialog.dismiss();
                                showNoticeDlg(getString(R.string.query_no_class_data));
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
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            });
        }
    }

    /**
     * Selects the term's month, using the cached list from monthsMap or fetching it by the term's
     * begin and finish dates, then continues to getClassData with the year's school-year value.
     */
    public void getMonth() {
        cmpDialog.show();
        ArrayList<Month> tem = monthsMap.get(getCurrentMonthKey());
        if (tem != null) {
            // Falls back to the first month when none is flagged as current; curMonthBusiness then
            // keeps whatever value it had.
            curMonth = 0;

            for (int i = 0; i < tem.size(); i++) {
                if (tem.get(i).getIsCurrent() == 1) {
                    curMonth = i;
                    curMonthBusiness = curMonth;
                    break;
                }
            }
            tvTab3.setText(tem.get(curMonth).getName());
            selectMonthPop.setData(tem, curMonth);
            // Cached months skip the request, but the chain still goes on to classes and students.
            getClassData(yearDatas.get(curYearIndex).getSchoolYear());
        } else {
            SchoolTerm st = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
            String url = URLManageUtil.getInstance().getMonthListByTermUrl();
            RequestParams params = URLManageUtil.getInstance().getMonthListByTermParams(st.getBeginDate(), st.getFinishDate());
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (responseString != null && !TextUtils.isEmpty(responseString)) {
                        BasicList<Month> bean = new BasicList<Month>();
                        bean.fromJson(responseString, Month.class);
                        if (ServerResult.isRequestSuccess(bean.getResult())) {
                            ArrayList<Month> tem = (ArrayList<Month>) bean.getData();
                            if (tem != null && tem.size() > 0) {
                                // Cached under the year-and-term key before the class step runs,
                                // because that step reads it back by the same key.
                                monthsMap.put(getCurrentMonthKey(), tem);
                                curMonth = 0;
                                for (int i = 0; i < tem.size(); i++) {
                                    if (tem.get(i).getIsCurrent() == 1) {
                                        // Both indices point at the flagged month. Example: flags
                                        // 0,0,1,0 give curMonth 2 and curMonthBusiness 2.
                                        curMonthBusiness = curMonth = i;
                                        break;
                                    }
                                }
                                selectMonthPop.setData(tem, curMonth);
                                tvTab3.setText(tem.get(curMonth).getName());
                                getClassData(yearDatas.get(curYearIndex).getSchoolYear());
                            } else {
                                // An empty month list ends the chain with a notice whose confirm
                                // may roll back or close the screen.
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

    /**
     * Fetches students for the current year, term, class and month. It needs the month list and
     * the year's grade slot loaded, since it reads both by index.
     */
    private void getListByTeam() {
        String url = URLManageUtil.getInstance().getDevelopEvaluationListByScoreUrl();
        RequestParams params = URLManageUtil.getInstance().getDevelopEvaluationListByScoreParams(yearDatas.get(curYearIndex).getSchoolYear(),
                yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode(),
                gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId(),
                monthsMap.get(getCurrentMonthKey()).get(curMonth).getDate());
        cmpDialog.show();
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<DevelopEvaluation> bean = new BasicList<DevelopEvaluation>();
                    bean.fromJson(s, DevelopEvaluation.class);
                    if (ServerResult.isRequestSuccess(bean.getResult())) {
                        ArrayList<DevelopEvaluation> datas = (ArrayList<DevelopEvaluation>) bean.getData();
                        // A null list becomes empty so that caching, the adapter and the emptiness
                        // check below work the same for "no students".
                        if (datas == null) datas = new ArrayList<>();
                        // Sorted in the current column and direction before caching, so the list
                        // matches the header arrows.
                        sortData(datas);

                        // Cached under the full selection key; the sort headers and the save read
                        // it back by that key.
                        developMap.put(getCurrentDevelopKey(), datas);
                        adapter.setData(datas);
                        // An empty class hides the list and shows the no-data view.
                        if(developMap.get(getCurrentDevelopKey()).size() <= 0) {
                            lvBrowseClassOpt.setVisibility(View.GONE);
                            showQueryFailedView();
                        } else {
                            lvBrowseClassOpt.setVisibility(View.VISIBLE);
                            findViewById(R.id.view_no_data).setVisibility(View.GONE);

                            // Scoring is enabled only in the current term and for months up to the
                            // current one. Example: with curMonthBusiness 3, month 2 enables the
                            // button and month 4 disables it and greys its text.
                            if ("1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent()) && curMonth <= curMonthBusiness) {
                                btnEvaluate.setEnabled(true);
                                btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                            } else {
                                btnEvaluate.setEnabled(false);
                                btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                            }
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
                // Reached on every success-callback path, so the dialog closes whether or not the
                // data was usable.
                cmpDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                findViewById(R.id.content).setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * Sorts the list in place with one of four comparators, chosen by curSortIndex (number or
     * count) and curSortType (ascending or descending).
     */
    private void sortData(ArrayList<DevelopEvaluation> datas) {
        if(curSortIndex == 0) {
            if(curSortType == 0) {
                Collections.sort(datas, new ASCComparatorByNumber());
            } else {
                Collections.sort(datas, new DESCComparatorByNumber());
            }
        } else {
            if(curSortType == 0) {
                Collections.sort(datas, new ASCComparatorByCount());
            } else {
                Collections.sort(datas, new DescComparatorByCount());
            }
        }
    }

    /**
     * Orders by count, smallest first. Equal counts return 0, and Collections.sort is stable, so
     * counts 5,3,5 become 3,5,5 with the two 5s in their earlier order.
     */
    public static class ASCComparatorByCount implements Comparator<DevelopEvaluation> {
        @Override
        public int compare(DevelopEvaluation lhs, DevelopEvaluation rhs) {
            int check = 0;
            if (lhs.getCount() < rhs.getCount())
                check = -1;
            else if (lhs.getCount() == rhs.getCount())
                check = 0;
            else if (lhs.getCount() > rhs.getCount())
                check = 1;
            return check;
        }
    }

    /**
     * Orders by count, largest first; ties return 0 and keep their earlier order.
     */
    public static class DescComparatorByCount implements Comparator<DevelopEvaluation> {
        @Override
        public int compare(DevelopEvaluation lhs, DevelopEvaluation rhs) {
            int check = 0;
            if (lhs.getCount() < rhs.getCount())
                check = 1;
            else if (lhs.getCount() == rhs.getCount())
                check = 0;
            else if (lhs.getCount() > rhs.getCount())
                check = -1;
            return check;
        }
    }

    /**
     * Orders by student number, smallest first; ties return 0.
     */
    public static class ASCComparatorByNumber implements Comparator<DevelopEvaluation> {
        @Override
        public int compare(DevelopEvaluation lhs, DevelopEvaluation rhs) {
            int check = 0;
            if (lhs.getNumber() < rhs.getNumber())
                check = -1;
            else if (lhs.getNumber() == rhs.getNumber())
                check = 0;
            else if (lhs.getNumber() > rhs.getNumber())
                check = 1;
            return check;
        }
    }

    /**
     * Orders by student number, largest first; ties return 0.
     */
    public static class DESCComparatorByNumber implements Comparator<DevelopEvaluation> {
        @Override
        public int compare(DevelopEvaluation lhs, DevelopEvaluation rhs) {
            int check = 0;
            if (lhs.getNumber() < rhs.getNumber())
                check = 1;
            else if (lhs.getNumber()== rhs.getNumber())
                check = 0;
            else if (lhs.getNumber() > rhs.getNumber())
                check = -1;
            return check;
        }
    }

    /**
     * Fills the shared no-data view with the query-failed title and description and shows it in
     * place of the list.
     */
    private void showQueryFailedView() {
        View v = findViewById(R.id.view_no_data);
        ((TextView) v.findViewById(R.id.tv_common_no_data_title)).setText(R.string.query_failed);
        v.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.tv_common_no_data_des)).setText(R.string.query_no_data_des);
        v.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Months depend only on the term, so the key is the year index followed by the term index.
     * Example: year 1, term 0 gives "10".
     */
    private String getCurrentMonthKey() {
        return "" + curYearIndex + curTermIndex;
    }

    /**
     * Joins all five selection indices as text. Example: year 0, term 1, grade 2, team 3, month 4
     * gives "01234".
     */
    private String getCurrentDevelopKey() {
        return "" + curYearIndex + curTermIndex + curGrade + curTeam + curMonth;
    }

    /**
     * Dispatches every click registered in init by view id.
     */
    @Override
    public void onClick(View v) {
        int resId;
        switch (v.getId()) {
            case R.id.btnEvaluate:
                setData();
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:
                // The tab number is remembered so the dismiss listeners shared by all three popups
                // know which tab to unselect.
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
            // Clicking the count header while already sorting by count flips the direction.
            // Otherwise it switches to count ascending and resets the number arrow. Example:
            // number ascending, tap count gives count ascending; tap count again gives count
            // descending.
            case R.id.sort_count:
                if(curSortIndex == 1) {
                    if(curSortType == 0) {
                        curSortType = 1;
                    } else {
                        curSortType = 0;
                    }

                    resId = curSortType == 0 ? R.drawable.ic_sort_arrow_up : R.drawable.ic_sort_arrow_down;
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                } else {
                    curSortIndex = 1;
                    curSortType = 0;
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
                }
                // Re-sorts the cached list for the current selection in place and rebinds it, so
                // scores typed so far stay in the items.
                sortData(developMap.get(getCurrentDevelopKey()));
                adapter.setData(developMap.get(getCurrentDevelopKey()));
                break;
            // Mirrors the count header: flips the direction when already sorting by number,
            // otherwise switches to number ascending.
            case R.id.sort_number:
                if(curSortIndex == 0) {
                    if(curSortType == 0) {
                        curSortType = 1;
                    } else {
                        curSortType = 0;
                    }
                    resId = curSortType == 0 ? R.drawable.ic_sort_arrow_up : R.drawable.ic_sort_arrow_down;
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                } else {
                    curSortIndex = 0;
                    curSortType = 0;
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);
                }
                sortData(developMap.get(getCurrentDevelopKey()));
                adapter.setData(developMap.get(getCurrentDevelopKey()));
                break;
            case R.id.tvTitleRightFirst:
                // Opens the browse screen for development evaluations.
                Intent intentBrowse = new Intent(mContext, BrowseDevelopActivity.class);
                startActivity(intentBrowse);
                break;
            case R.id.tvTitleRightSecond:
                Intent statisticsIntent = new Intent(mContext, EvaluationStatisticsActivity.class);
                // The statistics screen is told by title and type extras to show
                // development-evaluation statistics.
                statisticsIntent.putExtra("title", getString(R.string.develop_evaluate_statics));
                statisticsIntent.putExtra("type", EvaluationStatisticsActivity.DEVELOP_EVALUATION);
                startActivity(statisticsIntent);
                break;
        }
    }

    /**
     * Collects the student id and current count of every cached item for the selected class and
     * month. Counts typed into rows are already in those items through the adapter's text watcher.
     */
    private void setData() {
        ArrayList<DevelopEvaluation> tem = developMap.get(getCurrentDevelopKey());
        ArrayList<DevelopEvaluationSave> temSave = new ArrayList<DevelopEvaluationSave>();
        for(int i = 0; i < tem.size(); i++) {
            DevelopEvaluationSave DES = new DevelopEvaluationSave();
            DES.setStudentId(tem.get(i).getStudentId());
            DES.setScore(tem.get(i).getCount());
            temSave.add(DES);
        }
        // Gson turns the list into one JSON array string, sent as a single request parameter
        // together with the selection fields.
        String studentScoreDatas = new Gson().toJson(temSave);
        String url = URLManageUtil.getInstance().getDevelopEvaluationBatchSetUrl();

        RequestParams params = URLManageUtil.getInstance().getDevelopEvaluationBatchSetParams(
                User.getInstance().getUserInfo().getSchoolId(),
                User.getInstance().getUserInfo().getUserId(),
                yearDatas.get(curYearIndex).getSchoolYear(),
                yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode(),
                gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId(),
                monthsMap.get(getCurrentMonthKey()).get(curMonth).getDate(),
                studentScoreDatas
        );
        cmpDialog.show();
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicObject<String> bean = new BasicObject<String>();
                    bean.fromJson(s, String.class);
                    if (ServerResult.isRequestSuccess(bean.getResult())) {
                        // The success flag alone picks which prepared dialog appears.
                        showDialog(true, "", "保存成功");
                    } else {
                        showDialog(false, "", "保存失败");
                    }
                } else {
                    showDialog(false, "", "保存失败");
                }
                cmpDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showDialog(false, "", "保存失败");
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * Builds the school-year and term popup around the loaded years, highlighting the current
     * indices.
     */
    public void initSelectYearPopupWindow() {
        // Term picks arrive through the term listener set below.
        selectSchoolYearPop = new SelectSchoolYearPopupWindow(this, yearDatas, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        }, curYearIndex, curTermIndex);
        selectSchoolYearPop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int position, int termIndex) {

                // Picking the term already shown only closes the popup and skips reloading.
                if (curYearIndex == position && curTermIndex == termIndex) {
                    selectSchoolYearPop.dismiss();
                    return;
                }

                //刷新选中
                curYearIndex = position;
                curTermIndex = termIndex;
                // Grade, class and month go back to the first entry because their lists differ per
                // year and term. The pre* indices stay as they were, so a failed load can still
                // roll back to the old term.
                curGrade = 0;
                curTeam = 0;
                curMonth = 0;
                tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());

                selectSchoolYearPop.dismiss();
                // Re-enters the chain at the month step for the new term.
                getMonth();
            }
        });

        // Clears the selected look of whichever tab opened a popup; the same logic is repeated for
        // the other two popups.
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
     * Builds the grade-and-class popup with no data yet; showGradeAndTeamPop supplies the current
     * year's grades each time it opens.
     */
    public void initSelectGradeAndTeamPopupWindow() {
        selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(this, null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grade tap only moves the highlight and resets the class to 0 when the grade
                // changes; nothing loads until a class is tapped.
                if (curGrade != position) {
                    curGrade = position;
                    curTeam = 0;
                }

            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A class tap commits: preGrade and preTeam are updated before dismiss, so the
                // dismiss listener's restore keeps this choice.
                curTeam = position;
                preGrade = curGrade;
                preTeam = curTeam;
                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade)
                        .getTeamList().get(curTeam).getTeamName() + monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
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
                // Restores the last committed grade and class, undoing a grade tap that was not
                // followed by a class tap. Example: committed grade 1, class 2; tap grade 3, then
                // close, and the selection is back to grade 1, class 2.
                curGrade = preGrade;
                curTeam = preTeam;
            }
        });
    }

    /**
     * Builds the month popup, titled for months, whose item tap loads the students for that month
     * right away.
     */
    private void initSelectWeekPop() {
        selectMonthPop = new SelectWeekPopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMonthPop.dismiss();
                // The index points into the month list cached for the current term.
                curMonth = position;
                tvTab3.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade)
                        .getTeamList().get(curTeam).getTeamName() + monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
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
     * Opens only when the popup exists and is not already showing, so repeated taps do not stack
     * it.
     */
    public void showSchoolYearPop() {
        if (selectSchoolYearPop != null && !selectSchoolYearPop.isShowing()) {
            selectSchoolYearPop.showAsDropDown(llCondition);
        }
    }

    public void showGradeAndTeamPop() {
        if (selectGradeAndTeamPop != null && !selectGradeAndTeamPop.isShowing()) {
            // Gets the current year's grades with the last committed grade and class as the
            // starting highlight.
            selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex), preGrade, preTeam);
            selectGradeAndTeamPop.showAsDropDown(llCondition);
        }
    }

    public void showWeekPop() {
        if (selectMonthPop != null && !selectMonthPop.isShowing()) {
            selectMonthPop.showAsDropDown(llCondition);
        }
    }

    /**
     * Prepared once in initData and reused for every successful save.
     */
    public void initSuccessDialog() {
        Resources res = getResources();
        successDialog = new CommonPromptDialog(this);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
        successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
    }

    /**
     * Prepared once in initData and reused for every failed save.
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
     * Shows the prepared success or failure dialog unless it is already showing.
     */
    public void showDialog(boolean isShowSuccess, String des, String prompt) {
        if (isShowSuccess) {
            if (successDialog != null && !successDialog.isShowing()) {
                successDialog.show();
            }
        } else {
            if (failedDialog != null && !failedDialog.isShowing()) {
                failedDialog.show();
            }
        }
    }

    /**
     * Builds a fresh, non-cancellable notice whose confirm button is the only way out: it either
     * closes the screen or rolls back to the last loaded selection.
     */
    private void showNoticeDlg(String description) {
        CommonPromptDialog noticeDlg = new CommonPromptDialog(this);
        noticeDlg.setPromptImage(R.drawable.img_crying_boy_head);
        noticeDlg.setPromptText(getString(R.string.query_failed));
        noticeDlg.setPromptTextColor(getResources().getColor(R.color.color_prompt_failed));
        noticeDlg.setPromptDescription(description);
        noticeDlg.setConfirmBtnText(getString(R.string.back_to_pre));
        noticeDlg.setCancelable(false);
        noticeDlg.setConfirmListener(new CommonPromptDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                if (yearDatas != null && yearDatas.size() > 0
                        && yearDatas.get(curYearIndex).getSchoolTermlist() != null
                        && yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) {
                    // In the current term there is no earlier selection to go back to, so the
                    // screen closes.
                    if ("1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent())) {
                        finish();
                    } else {
                        //回到上次的选择
                        curYearIndex = preYearIndex;
                        curTermIndex = preTermIndex;
                        curGrade = preGrade;
                        curTeam = preTeam;
                        curMonth = preMonth;
                        // If the previous term's months or year's grades were never cached,
                        // rolling back cannot rebuild the view, so the screen closes instead.
                        if (monthsMap.get(getCurrentMonthKey()) == null || gradeDatas.get(curYearIndex) == null) {
                            finish();
                            return;
                        }
                        // Points the year popup, tab labels and month popup back at the restored
                        // indices before reloading the student list.
                        selectSchoolYearPop.setCurYearAndTerm(curYearIndex, curTermIndex);
                        selectSchoolYearPop.refresh();
                        tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                        tvTab3.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                        selectMonthPop.setData(monthsMap.get(getCurrentMonthKey()), curMonth);
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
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
     * Binds one row per student: number, name and an editable count that writes back into the item
     * it shows.
     */
    private static class DevelopEvaluationAdapter extends BaseAdapter {

        private ArrayList<DevelopEvaluation> data;
        private LayoutInflater inflater;

        DevelopEvaluationAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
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
            // Each call inflates a fresh row, so the focus and text listeners added below never
            // pile up on a reused view.
            ViewHolder holder = new ViewHolder();
            View v = inflater.inflate(R.layout.listview_item_develop_evaluation, parent, false);
            holder.tvNumber = (TextView) v.findViewById(R.id.tv_number);
            holder.tvName = (TextView) v.findViewById(R.id.tv_name);
            holder.etCount = (EditText)v.findViewById(R.id.et_count);

            final DevelopEvaluation item = data.get(position);
            holder.tvNumber.setText("" + item.getNumber());
            holder.tvName.setText(item.getStudentName());
            holder.etCount.setText("" + item.getCount());
            // Focusing a count of "0" clears it for typing, and leaving it empty puts "0" back.
            holder.etCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText)v;
                    String str = et.getText().toString();
                    if(!hasFocus) {
                        if(str.length() == 0) {
                            et.setText("0");
                        }
                    } else {
                        if(str.equals("0")) {
                            et.setText("");
                        }
                    }
                }
            });
            holder.etCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Parses the text and writes it into the item; an empty field counts as 0.
                    // Above 100 the third character is deleted: "101" becomes "10", "1000" becomes
                    // "100", and "100" stays. Changing the Editable runs this watcher again with
                    // the shortened text.
                    String temStr = s.toString();
                    int tem = 0;
                    if(temStr.length() > 0) {
                        tem = Integer.valueOf(temStr);
                    }
                    if(tem > 100) {
                        if(temStr.length() > 2) {
                            s.delete(2,3);
                            temStr = s.toString();
                        }
                    }
                    if(temStr.length() > 0) {
                        tem = Integer.valueOf(temStr);
                    }
                    // Writing into the shared item is what carries typed scores into sorting and
                    // the batch save.
                    item.setCount(tem);
                }
            });
            return v;
        }

        private class ViewHolder {
            private TextView tvNumber;
            private TextView tvName;
            private EditText etCount;
        }

        /**
         * Keeps the given list itself and redraws, so later in-place sorts and edits act on the
         * same objects the activity caches.
         */
        public void setData(ArrayList<DevelopEvaluation> datas) {
            this.data = datas;
            notifyDataSetChanged();
        }

        /**
         * Returns the list currently bound, which may be null before the first setData.
         */
        public ArrayList<DevelopEvaluation> getData() {
            return data;
        }
    }
}
