/*
 * Shows one class's incentive-evaluation records for a chosen school year and term, class and
 * month, listing each student with a number and a count, sortable by either. Loading runs as a
 * chain: the term list is fetched and the current term located, then that term's months, then the
 * year's grades and classes, then the class's records for the month, each step calling the next
 * from its success path. Months, grades and records are cached under the selected indexes, so
 * changing a filter requests only what is not yet held. The pre* indexes keep the last selection
 * that fully loaded, and the notice dialog falls back to them when a later step finds no data. A
 * failed request instead hides the content and shows an error panel whose button restarts the
 * chain.
 */
package com.aldevik.smartschool.activity.incentiveevaluation;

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
import com.aldevik.smartschool.entity.incentiveevaluation.Month;
import com.aldevik.smartschool.entity.incentiveevaluation.TeamIncentive;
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
 * 激励评价-->浏览本班
 */
public class BrowseIncentiveActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAMS_KEY_YEAR_DATAS = "year_datas";
    private Context mContext = BrowseIncentiveActivity.this;
    /**
     * 返回键和标题栏
     */
    private WaveView btnTitleLeft;
    /**
     * Image back button; init hides the wave-style button and shows this one, and onClick closes
     * the page from it.
     */
    private ImageButton ivTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRightFirst;
    private TextView verticalDivider;
    /**
     * Made visible in init; onClick opens the statistics page in incentive mode from it.
     */
    private TextView tvTitleRightSecond;
    /**筛选栏*/
    private LinearLayout llCondition;
    /**
     * Tab 1 opens the year/term popup, tab 2 the grade/class popup and tab 3 the month popup; each
     * tab is marked selected while its popup is open.
     */
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    /**
     * Tab labels: tab 1 shows year name plus term name, tab 2 the class name, tab 3 the month
     * name.
     */
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    /**排序*/
    private TextView tvSortCount;
    /**
     * Sort headers: tvSortNumber orders rows by getNumber and tvSortCount by getCount; the active
     * header's arrow shows the direction and the other header shows the neutral arrow.
     */
    private TextView tvSortNumber;
    /**班级激励列表*/
    private ListView lvBrowseClassOpt;
    /**
     * Created in initData once a usable term is found; it holds the same list objects stored in
     * teamIncentiveMap, not copies.
     */
    private BrowseTeamIncentiveAdapter adapter;
    /**加载对话框*/
    private CMProgressDialog cmpDialog;
    /**提示对话框*/
    private CommonPromptDialog successDialog, failedDialog;

    /**
     * 筛选
     */
    private SelectSchoolYearPopupWindow selectSchoolYearPop;
    private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop;
    /**
     * Month picker, built from the week popup type.
     */
    private SelectWeekPopupWindow selectMonthPop;
    private TextView tvTime;
    /**
     * Shows the class name directly followed by the month name, rewritten whenever either changes.
     */
    private TextView tvTeamAndWeek;

    /**
     * 错误提示
     */
    private View warmView;
    /**
     * warmView is the error panel added under the root layout; every request failure hides the
     * content view and shows it, and reconnectBtn restarts loading from the term list.
     */
    private TextView warmText;
    private WaveView reconnectBtn;

    /**
     * 当前学年数据
     */
    private ArrayList<SchoolYear> yearDatas;
    /**
     * 当前选中的学年索引
     */
    private int curYearIndex;
    /**
     * 当前选中的学期索引
     */
    private int curTermIndex;
    /**
     * 当前选中的年级所在索引
     */
    private int curGrade;
    /**
     * 当前选中的班级所在索引
     */
    private int curTeam;
    /**
     * 当前选中的月份所在索引
     */
    private int curMonth;
    /**
     * 上一次的学年索引
     */
    private int preYearIndex;
    /**
     * 上一次的学期索引
     */
    private int preTermIndex;
    /**
     * 上一次的年级所在索引
     */
    private int preGrade;
    /**
     * 上一次的班级所在索引
     */
    private int preTeam;
    /**
     * 上一次的月份所在索引
     */
    private int preMonth;
    /**
     * 按学年索引存放的班级数据
     */
    private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas;
    /**
     * Map<yearIndex+termIndex, 月份数据>
     */
    private HashMap<String, ArrayList<Month>> monthsMap = new HashMap<>();
    /**
     * Map<yearIndex+termIndex+grade+team+month, 团队激励数据>
     */
    private HashMap<String, ArrayList<TeamIncentive>> teamIncentiveMap = new HashMap<>();
    /**
     * 当前选中的tab，-1，什么都没选，1，选中的是第一个tab
     */
    private int currentTab = -1;
    /**排序顺序 */
    private int curSortIndex = 0;//0,获奖人数排列，1，累计获奖次数排列
    private int curSortType = 0;//0,升序，1降序

    /**
     * The layout must be set before init, because init looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_incentive);
        init();
    }

    /**
     * Binds views and click listeners, prepares the progress and error views and then starts the
     * load chain, so all views must exist before getSchoolYearData runs.
     */
    public void init() {
        Resources resources = getResources();
        //返回键和标题栏
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitleRightFirst = (TextView) findViewById(R.id.tvTitleRightFirst);
        verticalDivider = (TextView) findViewById(R.id.verticalDivider);
        tvTitleRightSecond = (TextView) findViewById(R.id.tvTitleRightSecond);
        //筛选栏
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        //班级状况列表
        lvBrowseClassOpt = (ListView) findViewById(R.id.lvBrowseClassOpt);
        tvTitle.setText(resources.getString(R.string.incentive_evaluate_browse));
        // The wave-style back button is hidden and the image button is used in its place.
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        tvTitleRightSecond.setVisibility(View.VISIBLE);
        tvTitleRightFirst.setOnClickListener(this);
        tvTitleRightSecond.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        //排序
        tvSortCount = (TextView) findViewById(R.id.sort_count);
        tvSortNumber = (TextView) findViewById(R.id.sort_number);
        tvSortCount.setOnClickListener(this);
        tvSortNumber.setOnClickListener(this);
        // Initial arrows match curSortIndex 0 and curSortType 0: count shows neutral, number shows
        // ascending.
        tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
        tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);
        cmpDialog = new CMProgressDialog(mContext);
        // Neither a touch outside nor the back key closes the progress dialog, so only the request
        // callbacks and cached paths dismiss it.
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
        initNoticeView();
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTeamAndWeek = (TextView) findViewById(R.id.tvTeamAndWeek);
        // The time label is not used on this page.
        tvTime.setVisibility(View.GONE);
        getSchoolYearData();
    }

    /**
     * 初始化异常提示
     */
    private void initNoticeView() {
        // Inflated without a parent; its layout params are supplied when it is added to root
        // below.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the whole chain from the term list; the caches are kept, so later steps
                // may be served from them.
                getSchoolYearData();
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Zero height with weight 1 makes the panel take whatever height root has left after its
        // other children.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, lp);
    }

    /**
     * 获取学年学期数据
     */
    private void getSchoolYearData() {
        // The dialog stays up across the chain; it is closed by the last successful step or by any
        // failure.
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
        // Success needs a non-empty body whose result passes ServerResult; an empty body, a
        // failing result code and a transport failure all hide the content and show the error
        // panel.
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicList<SchoolYear> obj = new BasicList<>();
                    obj.fromJson(response, SchoolYear.class);
                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        // Every year and term index used afterwards indexes into this list.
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
     * 页面总体初始化 适配数据,设置当前选中位置,并开始获取其他数据
     */
    private void initData() {

        // With no years at all a notice dialog is shown, and its confirm closes the page because
        // yearDatas is empty.
        if (yearDatas != null && yearDatas.size() > 0) {
            //当前年学期数据获取
            boolean find;
            int j;
            // Scans years in order and stops at the first term flagged "1". Example: years [A with
            // terms t0, t1; B with t0 flagged] gives year 1, term 0. If no term is flagged the
            // indexes keep their earlier values, which are 0 on first load.
            for (int i = 0; i != yearDatas.size(); i++) {
                find = false;
                ArrayList<SchoolTerm> list = yearDatas.get(i).getSchoolTermlist();
                // Years without terms are skipped by the scan.
                if (list == null || list.isEmpty()) continue;
                for (j = 0; j != yearDatas.get(i).getSchoolTermlist().size(); j++) {
                    if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) {
                        curYearIndex = i;
                        curTermIndex = j;
                        find = true;
                        break;
                    }
                }
                // Ends the outer loop once the inner loop has found the flagged term.
                if (find)
                    break;
            }
            // The chosen year must have terms to build the tab 1 label; otherwise the notice is
            // shown and its confirm closes the page, since the same check fails there.
            if (yearDatas.get(curYearIndex).getSchoolTermlist() != null
                    && yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) {
                //适配器
                adapter = new BrowseTeamIncentiveAdapter(mContext);
                lvBrowseClassOpt.setAdapter(adapter);
                //初始化列表项目的值,以后通过判空来确定是否已经获取过该项数据
                gradeDatas = new ArrayList<>();
                for (int i = 0; i != yearDatas.size(); i++) {
                    gradeDatas.add(null);
                }
                //记录上次选择位置
                preYearIndex = curYearIndex;
                preTermIndex = curTermIndex;
                preGrade = curGrade;
                preTeam = curTeam;
                preMonth = curMonth;
                //初始化并且设置对应字段对应的数据
                initSelectYearPopupWindow();
                initSelectGradeAndTeamPopupWindow();
                initSelectWeekPop();
                initFailedDialog();
                initSuccessDialog();
                //给筛选栏初始化选中的文字
                tvTab1.setText(yearDatas.get(curYearIndex).getYearName() +
                        yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                //获取月份
                getMonth();
            }else{
                // Reached when the chosen year has no terms.
                showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
            }
        } else {
            showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
        }
    }

    /**
     * 获取班级数据
     *
     * @param schoolYear 学年
     */
    private void getClassData(final String schoolYear) {
        // Grades are cached per year index, so switching terms inside one year reuses them. Both
        // branches end the same way: set the class tab and summary text, record the selection as
        // the fallback, then load the records.
        if (gradeDatas.get(curYearIndex) != null) {
            //班级名
            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
            // The summary needs the month list for the current key; getMonth stores it before
            // calling here.
            tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() +
                    monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
            //记录上次选择位置
            preYearIndex = curYearIndex;
            preTermIndex = curTermIndex;
            preGrade = curGrade;
            preTeam = curTeam;
            preMonth = curMonth;
            getListByTeam();//开始获取班级激励情况
        } else {
            cmpDialog.show();
            String url = URLManageUtil.getInstance().getTeacherTeamListUrl();
            // A principal's role code is sent as the school-leader code; any other role code is
            // sent unchanged.
            String roleCode = Identity.getInstance().getCurrentRoleInfo().getCode()
                    .equals(Identity.IdentityType.PRINCIPAL.getId()) ? Identity.IdentityType.SCHOOL_LEADER.getId() : Identity.getInstance().getCurrentRoleInfo().getCode();
            RequestParams params = URLManageUtil.getInstance()
                    .getTeacherTeamListParams(User.getInstance().getUserInfo().getSchoolId(), schoolYear,
                            User.getInstance().getUserInfo().getUserId(),
                            roleCode);
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicList<ClassDataModel.GradeModel> obj = new BasicList<>();
                        obj.fromJson(response, ClassDataModel.GradeModel.class);
                        if (ServerResult.isRequestSuccess(obj.getResult())) {
                            ArrayList<ClassDataModel.GradeModel> gradeDatasArray = (ArrayList<ClassDataModel.GradeModel>) obj.getData();
                            // Only the grade at curGrade is checked for classes; an empty grade
                            // list or a class-less grade shows the no-class notice and stops the
                            // chain, leaving the earlier fallback in place.
                            if (gradeDatasArray == null || gradeDatasArray.size() <= 0 || gradeDatasArray.get(curGrade).getTeamList() == null || gradeDatasArray.get(curGrade).getTeamList().size() <= 0) {
                                cmpDialog.dismiss();
                                showNoticeDlg(getString(R.string.query_no_class_data));
                            } else {
                                // Storing in the year's slot lets later visits skip this request,
                                // and the popup is given the same list.
                                gradeDatas.set(curYearIndex, gradeDatasArray);
                                selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex));
                                //班级名
                                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() +
                                        monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                                //记录上次选择位置
                                preYearIndex = curYearIndex;
                                preTermIndex = curTermIndex;
                                preGrade = curGrade;
                                preTeam = curTeam;
                                preMonth = curMonth;
                                getListByTeam();//开始获取班级激励情况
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
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            });
        }
    }

    /**获取月份*/
    public void getMonth(){
        cmpDialog.show();
        // Months are cached per year and term; see getCurrentMonthKey for the key.
        final ArrayList<Month> months = monthsMap.get(getCurrentMonthKey());
        if (null != months) {
            // Starts at the first month, then moves to the first one whose getIsCurrent is 1.
            // Example: flags [0, 0, 1, 1] give index 2; all zero gives index 0.
            curMonth = 0;
            for (int i = 0; i < months.size(); i++) {
                if (months.get(i).getIsCurrent() == 1) {
                    curMonth = i;
                    break;
                }
            }
            //设置第三个tab的内容
            tvTab3.setText(months.get(curMonth).getName());
            selectMonthPop.setData(months, curMonth);
            // Continues the chain with the year's school-year value as the class-list parameter.
            getClassData(yearDatas.get(curYearIndex).getSchoolYear());
        } else {
            SchoolTerm schoolTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
            String url = URLManageUtil.getInstance().getMonthListByTermUrl();
            // Months are requested by the term's begin and finish dates.
            RequestParams params = URLManageUtil.getInstance().getMonthListByTermParams(schoolTerm.getBeginDate(), schoolTerm.getFinishDate());
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (responseString != null && !TextUtils.isEmpty(responseString)) {
                        BasicList<Month> obj = new BasicList<>();
                        obj.fromJson(responseString, Month.class);
                        if (ServerResult.isRequestSuccess(obj.getResult())) {
                            ArrayList<Month> months = (ArrayList<Month>) obj.getData();
                            if (null != months && months.size() > 0) {
                                // Only a non-empty list is cached, so an empty result is requested
                                // again on the next visit to this term.
                                monthsMap.put(getCurrentMonthKey(), months);
                                curMonth = 0;
                                for (int i = 0; i < months.size(); i++) {
                                    if (months.get(i).getIsCurrent() == 1) {
                                        curMonth = i;
                                        break;
                                    }
                                }
                                //设置第三个tab的内容
                                selectMonthPop.setData(months, curMonth);
                                tvTab3.setText(months.get(curMonth).getName());
                                getClassData(yearDatas.get(curYearIndex).getSchoolYear());
                            } else {
                                // The notice dialog's confirm then either closes the page or
                                // restores the fallback selection.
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
     * 获取班级的激励情况
     */
    private void getListByTeam() {
        // Records are cached per full selection key. A cached list is re-sorted in place with the
        // current sort settings before display, since the sort may have changed after it was
        // cached.
        if (teamIncentiveMap.get(getCurrentClassIncentiveKey()) != null) {
            sortData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
            adapter.setData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
            // An empty list hides the rows and shows the no-data view, while the content area
            // itself stays visible.
            if (teamIncentiveMap.get(getCurrentClassIncentiveKey()).isEmpty()) {
                lvBrowseClassOpt.setVisibility(View.GONE);
                showQueryFailedView();
            } else {
                lvBrowseClassOpt.setVisibility(View.VISIBLE);
                findViewById(R.id.view_no_data).setVisibility(View.GONE);
            }
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            warmView.setVisibility(View.GONE);
            cmpDialog.dismiss();
        } else {
            String url = URLManageUtil.getInstance().getIncentiveEvaluationListByTeamUrl();
            // Parameters are the school year, the term code, the selected class id and the
            // selected month's date.
            RequestParams params = URLManageUtil.getInstance().getIncentiveEvaluationListByTeamParams( yearDatas.get(curYearIndex).getSchoolYear(),
                    yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode(),
                    gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId(),
                    monthsMap.get(getCurrentMonthKey()).get(curMonth).getDate());
            // Shown here too because the class and month pickers call this method directly,
            // outside the chain that opened the dialog.
            cmpDialog.show();
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicList<TeamIncentive> obj = new BasicList<>();
                        obj.fromJson(response, TeamIncentive.class);
                        if (ServerResult.isRequestSuccess(obj.getResult())) {
                            // The list is sorted before it is cached, so the cache keeps the
                            // current sort order. A missing list is taken as an empty one.
                            ArrayList<TeamIncentive> dataList = (ArrayList<TeamIncentive>) obj.getData();
                            if (dataList == null) dataList = new ArrayList<>();
                            sortData(dataList);
                            teamIncentiveMap.put(getCurrentClassIncentiveKey(), dataList);
                            adapter.setData(dataList);
                            // The map now holds dataList itself, so this tests the list just
                            // stored.
                            if (teamIncentiveMap.get(getCurrentClassIncentiveKey()).size() <= 0) {
                                lvBrowseClassOpt.setVisibility(View.GONE);
                                showQueryFailedView();
                            } else {
                                lvBrowseClassOpt.setVisibility(View.VISIBLE);
                                findViewById(R.id.view_no_data).setVisibility(View.GONE);
                            }
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                            warmView.setVisibility(View.GONE);
                        } else {
                            // A failing result code hides the content and shows the error panel;
                            // nothing is cached, so the next visit requests again.
                            findViewById(R.id.content).setVisibility(View.GONE);
                            warmText.setText(getString(R.string.prompt_request_falsed));
                            warmView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        warmView.setVisibility(View.VISIBLE);
                    }
                    // Closes the dialog once for every outcome of the success callback.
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
     * Sorts the given list in place; the adapter and cache hold that same list, so both see the
     * new order. curSortIndex 0 sorts by getNumber and 1 by getCount; curSortType 0 is ascending
     * and 1 descending. Collections.sort is stable, so equal values keep their previous relative
     * order.
     */
    private void sortData(ArrayList<TeamIncentive> dataList) {
        if (curSortIndex == 0) {//根据人数排序
            if (curSortType == 0) {
                Collections.sort(dataList, new ASCComparatorByNumber());
            } else {
                Collections.sort(dataList, new DESCComparatorByNumber());
            }
        } else {//根据次数排序
            if (curSortType == 0) {
                Collections.sort(dataList, new ASCComparatorByCount());
            } else {
                Collections.sort(dataList, new DescComparatorByCount());
            }
        }
    }

    /**
     * Lists one row per record with number, student name and count; it keeps the list it is given,
     * so sorting that list and calling setData again refreshes the rows.
     */
    private static class BrowseTeamIncentiveAdapter extends BaseAdapter {
        private ArrayList<TeamIncentive> data;
        private LayoutInflater inflater;

        BrowseTeamIncentiveAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows.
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
            ViewHolder viewHolder;
            // Rows are inflated once and recycled; the holder in the view's tag avoids repeating
            // the id lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_browse_class_incentive, parent, false);
                viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TeamIncentive bc = data.get(position);
            // The number and count are joined to an empty string first because a numeric value
            // passed straight to setText could be read as a string resource id.
            viewHolder.tvNumber.setText(bc.getNumber() + "");
            viewHolder.tvName.setText(bc.getStudentName());
            viewHolder.tvCount.setText(bc.getCount() + "");
            return convertView;
        }

        /**
         * Replaces the list and redraws every visible row.
         */
        public void setData(ArrayList<TeamIncentive> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private TextView tvNumber;
            private TextView tvName;
            private TextView tvCount;
        }

        public ArrayList<TeamIncentive> getData() {
            return data;
        }
    }

    /**
     * Three-way compare on getNumber, smaller first: 3 against 5 returns -1, so 3 sorts ahead.
     */
    public class ASCComparatorByNumber implements Comparator<TeamIncentive> {
        @Override
        public int compare(TeamIncentive lhs, TeamIncentive rhs) {
            int result = 0;
            if (lhs.getNumber() < rhs.getNumber()) {
                result = -1;
            } else if (lhs.getNumber() == rhs.getNumber()) {
                result = 0;
            } else if (lhs.getNumber() > rhs.getNumber()) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * Reverse of the ascending number compare: 3 against 5 returns 1, so 5 sorts ahead.
     */
    public class DESCComparatorByNumber implements Comparator<TeamIncentive> {
        @Override
        public int compare(TeamIncentive lhs, TeamIncentive rhs) {
            int result = 0;
            if (lhs.getNumber() < rhs.getNumber()) {
                result = 1;
            } else if (lhs.getNumber() == rhs.getNumber()) {
                result = 0;
            } else if (lhs.getNumber() > rhs.getNumber()) {
                result = -1;
            }
            return result;
        }
    }

    /**
     * Three-way compare on getCount, smaller first: counts 2 and 7 return -1, so 2 sorts ahead.
     */
    public class ASCComparatorByCount implements Comparator<TeamIncentive> {
        @Override
        public int compare(TeamIncentive lhs, TeamIncentive rhs) {
            int result = 0;
            if (lhs.getCount() < rhs.getCount()) {
                result = -1;
            } else if (lhs.getCount() == rhs.getCount()) {
                result = 0;
            } else if (lhs.getCount() > rhs.getCount()) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * Reverse of the ascending count compare: counts 2 and 7 return 1, so 7 sorts ahead.
     */
    public class DescComparatorByCount implements Comparator<TeamIncentive> {
        @Override
        public int compare(TeamIncentive lhs, TeamIncentive rhs) {
            int result = 0;
            if (lhs.getCount() < rhs.getCount()) {
                result = 1;
            } else if (lhs.getCount() == rhs.getCount()) {
                result = 0;
            } else if (lhs.getCount() > rhs.getCount()) {
                result = -1;
            }
            return result;
        }
    }

    /**
     * 获取月份数据的键
     *
     * @return Map的键
     */
    private String getCurrentMonthKey() {
        // Joins the two indexes as decimal text: year 2, term 1 gives "21".
        return "" + curYearIndex + curTermIndex;
    }

    private String getCurrentClassIncentiveKey() {
        // Key for teamIncentiveMap built by joining all five indexes as text: year 0, term 1,
        // grade 2, team 3, month 4 gives "01234".
        return "" + curYearIndex + curTermIndex + curGrade + curTeam + curMonth;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1://选择年级和学期
                // currentTab records which tab to deselect when its popup closes.
                currentTab = 1;
                rlTab1.setSelected(true);
                showSchoolYearPop();
                break;
            case R.id.rlTab2://选择班级
                currentTab = 2;
                rlTab2.setSelected(true);
                showGradeAndTeamPop();
                break;
            case R.id.rlTab3://选择月份
                currentTab = 3;
                rlTab3.setSelected(true);
                showWeekPop();
                break;
            case R.id.sort_number:
                // Tapping the active column flips the direction; tapping the other column switches
                // to it in ascending order and resets the first column's arrow to neutral.
                // Example: sorted by number ascending, tap count gives count ascending; tap count
                // again gives count descending.
                if (curSortIndex == 0) {
                    curSortType = curSortType == 0 ? 1 : 0;
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            curSortType == 0 ? R.drawable.ic_sort_arrow_up : R.drawable.ic_sort_arrow_down, 0);
                    // Re-sorts the list cached for the current key and rebinds it so the rows
                    // redraw in the new order.
                    sortData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
                    adapter.setData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
                } else {
                    curSortIndex = 0;
                    curSortType = 0;
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);
                    sortData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
                    adapter.setData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
                }
                break;
            case R.id.sort_count:
                if (curSortIndex == 1) {
                    curSortType = curSortType == 0 ? 1 : 0;
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            curSortType == 0 ? R.drawable.ic_sort_arrow_up : R.drawable.ic_sort_arrow_down, 0);
                    sortData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
                    adapter.setData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
                } else {
                    curSortIndex = 1;
                    curSortType = 0;
                    tvSortCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_up, 0);
                    tvSortNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_arrow_normal, 0);
                    sortData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
                    adapter.setData(teamIncentiveMap.get(getCurrentClassIncentiveKey()));
                }
                break;
            case R.id.tvTitleRightSecond:
                // The statistics page receives its title text and the incentive type as extras.
                Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
                intent.putExtra("title", getString(R.string.incentive_evaluate_statics));
                intent.putExtra("type", EvaluationStatisticsActivity.INCENTIVE_EVALUATION);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fills the shared no-data view with the query-failed title and its description, then makes it
     * visible.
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
     * 初始化学期筛选
     */
    public void initSelectYearPopupWindow() {
        // The item listener passed here does nothing; term choices arrive through the term-select
        // listener set below.
        selectSchoolYearPop = new SelectSchoolYearPopupWindow(this, yearDatas, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }, curYearIndex, curTermIndex);
        selectSchoolYearPop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int yearIndex, int termIndex) {
                // Choosing the already active term only closes the popup, with no reload.
                if (curYearIndex == yearIndex && curTermIndex == termIndex) {
                    selectSchoolYearPop.dismiss();
                    return;
                }
                curYearIndex = yearIndex;
                curTermIndex = termIndex;
                // A new term resets grade, class and month to their first entries; getMonth then
                // moves the month to the one flagged current.
                curGrade = 0;
                curTeam = 0;
                curMonth = 0;
                tvTab1.setText(yearDatas.get(curYearIndex).getYearName() +
                        yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                selectSchoolYearPop.dismiss();
                getMonth();
            }
        });
        // Deselects whichever tab opened this popup and clears currentTab; the other two popups
        // use the same listener.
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
     * 初始化年级班级筛选
     */
    public void initSelectGradeAndTeamPopupWindow() {
        // The first listener handles grade taps and the second handles class taps.
        selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(this, null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a grade only moves curGrade and resets the class to the first one;
                // nothing loads until a class is tapped.
                if (curGrade != position) {
                    curGrade = position;
                    curTeam = 0;
                }
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a class records grade and class as the fallback before the popup closes,
                // so the restore in the dismiss listener keeps the new choice.
                curTeam = position;
                preGrade = curGrade;
                preTeam = curTeam;
                //班级名
                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() +
                        monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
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
                // Puts back the grade and class from the fallback, undoing a grade tap that was
                // not followed by a class tap.
                curGrade = preGrade;
                curTeam = preTeam;
            }
        });
    }

    /**
     * 初始化月份筛选
     */
    private void initSelectWeekPop() {
        selectMonthPop = new SelectWeekPopupWindow<>(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMonthPop.dismiss();
                // The month index is set after dismissing; this popup's dismiss listener does not
                // touch curMonth, so the order has no effect on it.
                curMonth = position;
                tvTab3.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() +
                        monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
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
     * 显示学期选择
     */
    public void showSchoolYearPop() {
        // The popup is null until initData has run, and is not opened a second time while it is
        // showing.
        if (selectSchoolYearPop != null && !selectSchoolYearPop.isShowing()) {
            selectSchoolYearPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 显示年级班级选择
     */
    public void showGradeAndTeamPop() {
        if (selectGradeAndTeamPop != null && !selectGradeAndTeamPop.isShowing()) {
            // Opens with the year's grades and the last confirmed grade and class marked, not the
            // unconfirmed curGrade.
            selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex), preGrade, preTeam);
            selectGradeAndTeamPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 显示月份选择
     */
    public void showWeekPop() {
        if (selectMonthPop != null && !selectMonthPop.isShowing()) {
            selectMonthPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 初始化成功提示框
     */
    public void initSuccessDialog() {
        Resources resources = getResources();
        // Prompt dialog for a successful commit, with its image, title, colour, description and
        // button text.
        successDialog = new CommonPromptDialog(this);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(resources.getString(R.string.check_items_commit_success));
        successDialog.setPromptTextColor(resources.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(resources.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(resources.getString(R.string.check_items_sure));
    }

    /**
     * 初始化失败提示框
     */
    public void initFailedDialog() {
        Resources resources = getResources();
        // Prompt dialog for a failed commit, with the crying image and the back-and-fix button
        // text.
        failedDialog = new CommonPromptDialog(this);
        failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(resources.getString(R.string.check_items_commit_failed));
        failedDialog.setPromptTextColor(resources.getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(resources.getString(R.string.check_items_commit_description_failed));
        failedDialog.setConfirmBtnText(resources.getString(R.string.check_items_back_and_fix));
    }

    /**
     * 显示提示框,最终显示的描述为successDes
     *
     * @param isSuccess 提交是否成功
     */
    public void showDialog(boolean isSuccess, String successDes, String failedDes) {
        if (isSuccess) {
            if (successDialog != null && !successDialog.isShowing()) {
                successDialog.setPromptDescription(failedDes);
                successDialog.setPromptDescription(successDes);
                successDialog.show();
            }
        } else {
            if (failedDialog != null && !failedDialog.isShowing()) {
                failedDialog.setPromptDescription(failedDes);
                failedDialog.setPromptDescription(successDes);
                failedDialog.show();
            }
        }

    }

    /**
     * Builds a new dialog on each call that cannot be cancelled, so the confirm button alone
     * decides what happens next.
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
                // Without usable year or term data there is nothing to fall back to, so the page
                // closes.
                if (yearDatas == null || yearDatas.size() <= 0
                        || yearDatas.get(curYearIndex).getSchoolTermlist() == null
                        || yearDatas.get(curYearIndex).getSchoolTermlist().size() <= 0) {
                    finish();
                }else if ("1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent())) {
                    finish();
                } else {
                    // Any other failure returns to the last selection that loaded and refreshes
                    // the popups and tab texts to match. If months or grades are not cached for
                    // the restored indexes, the page closes instead.
                    curYearIndex = preYearIndex;
                    curTermIndex = preTermIndex;
                    curGrade = preGrade;
                    curTeam = preTeam;
                    curMonth = preMonth;
                    if (monthsMap.get(getCurrentMonthKey()) == null || gradeDatas.get(curYearIndex) == null) {
                        finish();
                        return;
                    }
                    //对话框和下拉框数据更新
                    selectSchoolYearPop.setCurYearAndTerm(curYearIndex, curTermIndex);
                    selectSchoolYearPop.refresh();
                    selectMonthPop.setData(monthsMap.get(getCurrentMonthKey()), curMonth);
                    tvTab1.setText(yearDatas.get(curYearIndex).getYearName() +
                            yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                    tvTab3.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                    tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                    getListByTeam();
                }
            }
        });
        noticeDlg.show();
    }

}
