/*
 * Shows class evaluation scores for one school year and term, one grade and team, and one day, and
 * lets the user switch between the bonus list and the deduction list. Head and subject teachers
 * load the school year list from the server, and other roles receive it as an intent extra.
 * initData then picks the term flagged current, builds three popup pickers and calls getClassData,
 * which loads the grade and team list for the year (cached per year in gradeDatas) and then calls
 * getListByView to fetch the evaluation for the selection. Each result is cached in
 * evaluateLookUpMap under getCurrentKey, so returning to a selection already loaded redraws it
 * from memory. The cur fields hold the selection being shown or tried, and the pre fields hold the
 * last accepted one, which the grade/team popup's dismissal and the error dialog restore.
 */
package com.aldevik.smartschool.activity.classevaluation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.LookUpScoreListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.EvaluateLookUp;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 查看班级评价
 */
public class LookUpEvaluationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read by initData for every role except head and subject teacher; the value
     * must be a Serializable ArrayList of SchoolYear, or the screen shows the no-data dialog.
     */
    public static final String PARAMS_KEY_YEAR_DATAS = "year_datas";

    /**上下文*/
    private Context mContext = this;
    /**标题处返回按钮*/
    private WaveView btnTitleLeft;
    /**左方向箭头*/
    private ImageButton ivTitleLeft;
    /**标题*/
    private TextView tvTitle;
    /**第一个右标题*/
    private TextView tvTitleRightFirst;
    /**第二个右标题*/
    private TextView tvTitleRightSecond;
    /**查询条件Layout*/
    private LinearLayout llCondition;
    /**第一个tab*/
    private RelativeLayout rlTab1;
    /**第二个tab*/
    private RelativeLayout rlTab2;
    /**第三个tab*/
    private RelativeLayout rlTab3;
    /**第一个tabTextView*/
    private TextView tvTab1;
    /**第二个tabTextView*/
    private TextView tvTab2;
    /**第三个tabTextView*/
    private TextView tvTab3;
    /**查看加分项Layout*/
    private LinearLayout llBonusItems;
    /**查看加分项文字*/
    private TextView tvBonusScore;
    /**查看减分项文字*/
    private TextView tvDeductScore;
    /**查看减分项Layout*/
    private LinearLayout llDeductionItems;
    /**评价项显示List*/
    private ListView lvScore;
    /**学年学期选择*/
    private SelectSchoolYearPopupWindow selectSchoolYearPop;
    /**年级选择*/
    private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop;
    /**时间和周选择*/
    private SelectDatePopupWindow selectDatePop;
    /**时间*/
    private TextView tvTime;
    /**周和班级*/
    private TextView tvTeamAndWeek;
    /**正确提交对话框*/
    private CommonPromptDialog successDialog;
    /**提交失败对话框*/
    private CommonPromptDialog failedDialog;
    /**数据加载对话框*/
    private CMProgressDialog cmpDialog;
    /**网络异常或者数据异常时的显示界面*/
    private View warmView;
    /**提示语控件*/
    private TextView warmText;
    /**重连按钮*/
    private WaveView reconnectBtn;
    /**垂直分割线*/
    private TextView verticalDivider;
    /**垂直分割线*/
    private TextView verticalDividerFirst;
    /**顶部查看值班*/
    private TextView tvTitleRightDuty;

    /**年份和学期列表*/
    private ArrayList<SchoolYear> yearDatas;
    /**适配器*/
    private LookUpScoreListAdapter adapter;
    /**当年年级列表*/
    private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas;
    /**某次评价的数据*/
    private HashMap<String, EvaluateLookUp> evaluateLookUpMap = new HashMap<>();
    /**当前选择的是第几个tab*/
    private int currentTab = -1;
    /**前一次状态*/
    private int preYearIndex;
    /**前一次状态*/
    private int preTermIndex;
    /**前一次选择的年级*/
    private int preGrade;
    /**前一次选择的部门*/
    private int preTeam;
    /**前一个日期*/
    private String preCheckDate = "2016-10-26";
    /**当前年级下标*/
    private int curGrade;
    /**当前部门下标*/
    private int curTeam;
    /**当前选择的学年学期下标*/
    private int curYearIndex;
    /**当前选择的学期下标*/
    private int curTermIndex;
    /**当前选中的是加分项还是减分项*/
    private boolean isCurAdd;
    /**当前选择的日期*/
    private String checkDate = "2016-10-26";

    /**是否是值班老师*/
    private boolean isDutyTeacher = false;

    /**
     * Reads the duty-teacher flag before init(), because init() can start requests and wire the
     * duty button, which later passes isDutyTeacher on to DutyActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_up_evaluation);

        // Without extras the flag keeps its default of false, and getBooleanExtra also falls back
        // to false when the key is absent.
        if(getIntent().getExtras() != null){
            isDutyTeacher = getIntent().getBooleanExtra("is_duty_teacher",false);
        }

        // All view lookup, listener wiring and the first data load happen in init(), after the
        // content view is set, since every findViewById there depends on that layout.
        init();
    }

    /**
     * 初始化控件
     */
    public void init() {

        // Resources are fetched once here for the title text; the rest of the method binds views,
        // wires clicks, builds the loading and retry views, and finally chooses how the school
        // year list is obtained.
        Resources res = getResources();
        // 初始化标题布局
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitleRightFirst = (TextView) findViewById(R.id.tvTitleRightFirst);
        verticalDivider = (TextView) findViewById(R.id.verticalDivider);
        tvTitleRightSecond = (TextView) findViewById(R.id.tvTitleRightSecond);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);

        // 初始化Tab按钮栏
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        llDeductionItems = (LinearLayout) findViewById(R.id.llDeductionItems);
        llBonusItems = (LinearLayout) findViewById(R.id.llBonusItems);
        // 初始化评价项列表
        lvScore = (ListView) findViewById(R.id.lvScore);
        tvTitleRightDuty = (TextView) findViewById(R.id.tvTitleRightDuty);
        verticalDividerFirst = (TextView) findViewById(R.id.verticalDividerFirst);

        // 设置标题布局
        tvTitle.setText(res.getString(R.string.title_class_evaluation));
        // The title uses the plain image button for going back, and the wave-style button is
        // hidden.
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        // The back arrow, both right-hand title texts, all three condition tabs and both score
        // tabs share this activity's onClick, which tells them apart by view id.
        ivTitleLeft.setOnClickListener(this);
        // 第二个标题文字现在用于统计
        tvTitleRightSecond.setVisibility(View.VISIBLE);
        // 设置点击事件监听

        tvTitleRightDuty.setVisibility(View.GONE);
        // The duty entry stays hidden, but the divider before the right-hand texts is shown and
        // the duty click is still wired in case the view is made visible.
        verticalDividerFirst.setVisibility(View.VISIBLE);
        tvTitleRightFirst.setOnClickListener(this);
        tvTitleRightSecond.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        llDeductionItems.setOnClickListener(this);
        llBonusItems.setOnClickListener(this);

        tvTitleRightDuty.setOnClickListener(this);

        // The deduction tab starts selected because every load path fills the list with
        // getMinusScoreList first.
        llDeductionItems.setSelected(true);

        tvBonusScore = (TextView) findViewById(R.id.tvBonusScore);
        tvDeductScore = (TextView) findViewById(R.id.tvDeductScore);
        // The loading dialog is shown by each request and closed by the callbacks' dismiss calls.
        cmpDialog = new CMProgressDialog(mContext);
        cmpDialog.setCanceledOnTouchOutside(false);
        // With both settings false, the loading dialog closes through the code's dismiss calls
        // rather than the user's touch or back key.
        cmpDialog.setCancelable(false);

        // The retry view is inflated without a parent and added to the root layout below, so it
        // can take the place of the content view when a request fails.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        // Retrying repeats whatever step first needs the network for this role: the school year
        // list for head and subject teachers, otherwise the grade and team list for the selected
        // year.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View view) {
                if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.HEAD_TEACHER.getId())
                        || Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SUBJECT_TEACHER.getId())){
                    getSchoolYearData();
                }else{
                    // For other roles yearDatas came from the intent, so the year at curYearIndex
                    // is already known and only the class data needs reloading.
                    getClassData(yearDatas.get(curYearIndex).getSchoolYear());
                }
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Height 0 with weight 1 makes the retry view fill whatever vertical space the root layout
        // has left.
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lay.weight = 1;
        warmView.setVisibility(View.GONE);
        // The view is added hidden and only shown by the failure branches of the three requests.
        root.addView(warmView, lay);

        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTeamAndWeek = (TextView) findViewById(R.id.tvTeamAndWeek);

        // Head and subject teachers fetch the school year list first, and initData runs from that
        // callback; other roles go straight to initData, which reads the list from the intent.
        if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.HEAD_TEACHER.getId())
                || Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SUBJECT_TEACHER.getId())){
            getSchoolYearData();
        }else{
            initData();
        }
    }

    /**
     * 获取学年学期数据
     */
    private void getSchoolYearData() {

        // The dialog stays open past a successful response, because initData goes on to
        // getClassData and getListByView, whose callbacks dismiss it.
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
        // The request carries the current user's school id; the callbacks below update views
        // directly.
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // An empty body is treated like a failed request: the content is hidden, the retry
                // view is shown and the loading dialog is closed.
                if(responseString == null || TextUtils.isEmpty(responseString)){
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                    return;
                }

                BasicList<SchoolYear> basicSchoolYearList = new BasicList<>();
                // The body is parsed as a result code plus a list of SchoolYear objects, each
                // holding its list of terms.
                basicSchoolYearList.fromJson(responseString, SchoolYear.class);

                // Only a result code accepted by ServerResult counts as success; any other code
                // leads to the retry view, as an empty body does.
                if (ServerResult.isRequestSuccess(basicSchoolYearList.getResult())) {
                    // Stored in the field before initData, which keeps this list for teacher roles
                    // instead of reading the intent extra.
                    yearDatas = (ArrayList<SchoolYear>) basicSchoolYearList.getData();

                    initData();

                }else{
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // Network or HTTP failure gives the same retry view as an empty or rejected
                // response.
                findViewById(R.id.content).setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Roles other than head or subject teacher take the year list from the intent; for
        // teachers yearDatas was filled by getSchoolYearData before this call.
        if(!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.HEAD_TEACHER.getId())
                && !Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SUBJECT_TEACHER.getId())){
            yearDatas = (ArrayList<SchoolYear>) getIntent().getExtras().getSerializable(PARAMS_KEY_YEAR_DATAS);
        }

        // Without any school year there is nothing to query, so the notice dialog opens, and its
        // confirm button closes the screen because yearDatas is null or empty.
        if(yearDatas == null || yearDatas.size() <= 0){
            showNoticDlg();
            return;
        }

        boolean isFind = false;
        // 查找当前学期
        for (int i = 0; i < yearDatas.size(); i++) {
            isFind = false;
            ArrayList<SchoolTerm> arrayList = yearDatas.get(i).getSchoolTermlist();
            // Years with no term list are skipped, and if no term is flagged current the indices
            // keep their previous values, which are 0 on first entry.
            if(arrayList == null || arrayList.isEmpty()){
                continue;
            }
            for (int j = 0; j < yearDatas.get(i).getSchoolTermlist().size(); j++) {
                if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) {
                    curYearIndex = i;
                    curTermIndex = j;
                    isFind = true;
                    break;
                }
            }
            if(isFind){
                break;
            }
        }


        // The chosen year must still have terms, since the tab text, the date range and later
        // requests index into its term list.
        if(yearDatas.get(curYearIndex).getSchoolTermlist() == null || yearDatas.get(curYearIndex).getSchoolTermlist().size() <= 0){
            showNoticDlg();
            return;
        }

        // The adapter is created once here; later loads only swap its data between the bonus and
        // deduction lists.
        adapter = new LookUpScoreListAdapter(mContext);
        lvScore.setAdapter(adapter);

        // One slot per school year, all null at first; getClassData treats a null slot as not
        // loaded and fills it with that year's grades via set, which needs the slot to exist. For
        // 3 years the list starts as [null, null, null].
        gradeDatas = new ArrayList<>();
        for(int i = 0; i != yearDatas.size(); ++i) {
            gradeDatas.add(null);
        }

        // The starting selection becomes the accepted one, so the error dialog and the grade/team
        // popup have something valid to fall back to.
        preYearIndex = curYearIndex;
        preTermIndex = curTermIndex;
        preGrade = curGrade;
        preTeam = curTeam;

        // The date picker is built after the year popup; initDatePickerPop also sets checkDate to
        // the term's end date (today for the current term), which the tab texts below then show.
        initSelectYearPopupWindow();
        initSelectGradeAndTeamPopupWindow();
        initDatePickerPop();

        // Tab 1 shows the year name followed directly by the term name, with no separator added
        // here.
        tvTab1.setText(yearDatas.get(curYearIndex).getYearName() +  yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
        tvTab3.setText(checkDate);
        tvTime.setText(checkDate);

        // Starts the grade and team lookup for the chosen school year, which then loads the
        // evaluation itself.
        getClassData(yearDatas.get(curYearIndex).getSchoolYear());

    }

    /**
     * 获取部门列表数据
     */
    private void getClassData(String schoolYear) {

        // A non-null slot means this year's grades were fetched before, so no team list request is
        // needed and only the evaluation may have to be loaded.
        if (gradeDatas.get(curYearIndex) != null) {

            // 设置年级和部门文本框的值
            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
            // Both the condition tab and the summary line show the selected team's name, looked up
            // as year slot, then grade, then team.
            tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());

            // 记录上一个条件
            preYearIndex = curYearIndex;
            // The selection being shown becomes the accepted one that later failures roll back to.
            preTermIndex = curTermIndex;
            preCheckDate = checkDate;
            preGrade = curGrade;
            preTeam = curTeam;

            // 如果查询过相同的条件则不需要重新加载数据
            if (evaluateLookUpMap.get(getCurrentKey()) != null) {

                // A cached result for the same year, term, grade, team and date is shown without a
                // request, starting with the deduction list.
                adapter.setData(evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList());
                // 设置加分项和减分项的分数
                tvBonusScore.setText(evaluateLookUpMap.get(
                        getCurrentKey()).getAddScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")" :
                        "(+" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")");
                // The labels read as a bracket with the score and R.string.minute_tag; a non-zero
                // bonus gets a "+" sign and a non-zero deduction a "-" sign. A bonus of 2.5 gives
                // "(+2.5" plus the tag plus ")", and a bonus of 0 gives "(0.0" plus the tag plus
                // ")", since Java prints a float zero as 0.0.
                tvDeductScore.setText(evaluateLookUpMap.get(getCurrentKey()).getMinusScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")" :
                        "(-" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")");
                // An empty deduction list hides the list view and shows the no-deduction hint; the
                // no-bonus hint is hidden in both branches because the deduction list is the one
                // on screen.
                if (evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList().isEmpty()) {
                    lvScore.setVisibility(View.GONE);
                    findViewById(R.id.no_add_items).setVisibility(View.GONE);
                    findViewById(R.id.no_deduction_items).setVisibility(View.VISIBLE);
                }
                else {
                    lvScore.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_add_items).setVisibility(View.GONE);
                    findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                }

                // The cached path never touches the network, so it closes the loading dialog and
                // restores the content view itself.
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                warmView.setVisibility(View.GONE);
                cmpDialog.dismiss();
            } else {
                // No result is cached for this key, so the evaluation is fetched; getListByView
                // shows and closes the loading dialog itself.
                getListByView();
            }
        } else {
            // This branch fetches the grades and teams visible to the current user in the given
            // school year.
            cmpDialog.show();
            String url =  URLManageUtil.getInstance().getTeacherTeamListUrl();
            // A principal queries as school leader; every other role sends its own role code.
            String roleCode = "";
            if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId())){
                roleCode =  Identity.IdentityType.SCHOOL_LEADER.getId();
            }else{
                roleCode = Identity.getInstance().getCurrentRoleInfo().getCode();
            }
            // The request carries school id, school year, user id and the role code chosen above.
            RequestParams params = URLManageUtil.getInstance().getTeacherTeamListParams(User.getInstance().getUserInfo().getSchoolId(),
                    schoolYear, User.getInstance().getUserInfo().getUserId(),roleCode);
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    // An empty body leaves the year's slot null, so a retry asks the server again.
                    if(responseString == null || TextUtils.isEmpty(responseString)){
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        cmpDialog.dismiss();
                        return;
                    }

                    // This local name shadows the yearDatas field, and the local gradeDatas below
                    // shadows the field too, which is why the field is reached through
                    // LookUpEvaluationActivity.this.
                    BasicList<ClassDataModel.GradeModel> yearDatas = new BasicList<>();
                    yearDatas.fromJson(responseString, ClassDataModel.GradeModel.class);

                    if (ServerResult.isRequestSuccess(yearDatas.getResult())) {
                        ArrayList<ClassDataModel.GradeModel> gradeDatas = (ArrayList<ClassDataModel.GradeModel>) yearDatas.getData();
                        // The data is accepted only if there is at least one grade and the grade
                        // at curGrade has at least one team; otherwise the notice dialog opens and
                        // the slot stays null.
                        if(gradeDatas != null &&  gradeDatas.size() > 0 && gradeDatas.get(curGrade).getTeamList() != null &&
                                gradeDatas.get(curGrade).getTeamList().size() > 0){

                            // Caches the grades in this year's slot, so later visits to the year
                            // go through the cached branch above.
                            LookUpEvaluationActivity.this.gradeDatas.set(curYearIndex, gradeDatas);

                            // The grade/team popup is built with no data, so it gets the list here
                            // before it can be opened with it.
                            selectGradeAndTeamPop.setData(LookUpEvaluationActivity.this.gradeDatas.get(curYearIndex));

                            // 设置年级和班级文本框的值
                            tvTab2.setText(LookUpEvaluationActivity.this.gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                            tvTeamAndWeek.setText(LookUpEvaluationActivity.this.gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());

                            // 记录上一个状态
                            preYearIndex = curYearIndex;
                            // Records the loaded selection as the accepted one, as in the cached
                            // branch.
                            preTermIndex = curTermIndex;
                            preCheckDate = checkDate;
                            preGrade = curGrade;
                            preTeam = curTeam;

                            // 如果查询过相同的条件则不需要重新加载数据
                            if (evaluateLookUpMap.get(getCurrentKey()) != null) {

                                // Same cached redraw as above: deduction list first, then both
                                // labels and the empty hints.
                                adapter.setData(evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList());
                                // 设置加分项和减分项的分数
                                tvBonusScore.setText(evaluateLookUpMap.get(
                                        getCurrentKey()).getAddScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")" :
                                        "(+" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")");
                                tvDeductScore.setText(evaluateLookUpMap.get(getCurrentKey()).getMinusScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")" :
                                        "(-" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")");
                                if (evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList().isEmpty()) {
                                    lvScore.setVisibility(View.GONE);
                                    findViewById(R.id.no_add_items).setVisibility(View.GONE);
                                    findViewById(R.id.no_deduction_items).setVisibility(View.VISIBLE);
                                }
                                else {
                                    lvScore.setVisibility(View.VISIBLE);
                                    findViewById(R.id.no_add_items).setVisibility(View.GONE);
                                    findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                                }

                                findViewById(R.id.content).setVisibility(View.VISIBLE);
                                warmView.setVisibility(View.GONE);
                                cmpDialog.dismiss();
                            } else {
                                getListByView();
                            }
                        }else{
                            // The dialog's confirm button either closes the screen or rolls back
                            // to the pre fields, which still hold the last accepted selection.
                            cmpDialog.dismiss();
                            showNoticDlg();
                        }

                    }else{
                        // A result code rejected by ServerResult gives the retry view, as on
                        // network failure.
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        cmpDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport failure: the year slot stays null, so the reconnect button repeats
                    // this request.
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            });
        }
    }

    /**
     * 拉取数据列表数据
     */
    private void getListByView() {
        // Loads the evaluation for the current selection; it expects gradeDatas to hold the
        // current year's grades, since the team id is read from there.
        String url = URLManageUtil.getInstance().getListByViewUrl();
        // Sends the selected term's code, the selected team's id and checkDate.
        RequestParams params = URLManageUtil.getInstance().getListByViewParams(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode(),
                gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId(), checkDate);
        // Shown here so every caller gets the loading dialog; the success callback closes it
        // whichever branch runs.
        cmpDialog.show();
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                // An empty body falls through to the else branch, which hides the content and
                // shows the retry view.
                if(s != null && !TextUtils.isEmpty(s)){
                    BasicObject<EvaluateLookUp> evaluateLookUpBasicObject = new BasicObject<EvaluateLookUp>();
                    evaluateLookUpBasicObject.fromJson(s,EvaluateLookUp.class);
                    if(ServerResult.isRequestSuccess( evaluateLookUpBasicObject.getResult())){
                        EvaluateLookUp evaluateLookUp = evaluateLookUpBasicObject.getData();
                        // The result is cached under the key built from the cur fields at the time
                        // the response arrives.
                        LookUpEvaluationActivity.this.evaluateLookUpMap.put(getCurrentKey(), evaluateLookUp);
                        // Same label format as the cached paths: for example a deduction of 3
                        // gives "(-3.0" plus R.string.minute_tag plus ")".
                        tvBonusScore.setText(evaluateLookUp.getAddScore() == 0f ? "(" + evaluateLookUp.getAddScore() + getString(R.string.minute_tag) + ")" :
                                "(+" + evaluateLookUp.getAddScore() + getString(R.string.minute_tag) + ")");
                        tvDeductScore.setText(evaluateLookUp.getMinusScore() == 0f ? "(" + evaluateLookUp.getMinusScore() + getString(R.string.minute_tag) + ")" :
                                "(-" + evaluateLookUp.getMinusScore() + getString(R.string.minute_tag) + ")");

                        // 显示减分项
                        llDeductionItems.setSelected(true);
                        // A fresh load always opens on the deduction tab, so both tab states are
                        // reset to match the list given to the adapter.
                        llBonusItems.setSelected(false);
                        adapter.setData(evaluateLookUp.getMinusScoreList());

                        // The empty check reads the entry just stored, which is the same object as
                        // evaluateLookUp.
                        if (evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList().isEmpty()) {
                            lvScore.setVisibility(View.GONE);
                            findViewById(R.id.no_add_items).setVisibility(View.GONE);
                            findViewById(R.id.no_deduction_items).setVisibility(View.VISIBLE);
                        }
                        else {
                            lvScore.setVisibility(View.VISIBLE);
                            findViewById(R.id.no_add_items).setVisibility(View.GONE);
                            findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                        }

                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                        warmView.setVisibility(View.GONE);
                    }else{
                        // A rejected result code caches nothing, so asking for the same selection
                        // again sends a new request.
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        warmView.setVisibility(View.VISIBLE);
                    }
                }else{
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    warmView.setVisibility(View.VISIBLE);
                }
                // Reached after all three success branches, so the loading dialog closes whether
                // or not the data was usable.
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
     * 获取当前状态的键
     */
    private String getCurrentKey() {
        // The parts are joined with "_" between them. For example, year 1, term 0, grade 2, team 3 and
        // date 2016-10-26 give "1_0_2_3_" followed by "2016-10-26".
        return "" + curYearIndex + "_" + curTermIndex + "_" + curGrade + "_" + curTeam + "_" + checkDate;
    }

    /**
     * 响应点击
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id for every view that registered this activity as its listener in
        // init().
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                // 返回到上一个界面
                finish();
                // Back leaves the screen with finish().
                break;
            case R.id.tvTitleRightSecond:
                // 查看统计
                Intent intentStatistics = new Intent(mContext, EvaluationStatisticsActivity.class);
                // Opens the statistics screen, passing its title as the "title" extra.
                intentStatistics.putExtra("title", getString(R.string.title_class_evaluation_statics));
                startActivity(intentStatistics);
                break;
            case R.id.llBonusItems:
                // 查看加分项
                if (!llBonusItems.isSelected()) {
                    // Acts only when the bonus tab is not already selected, so a repeated tap does
                    // not reload the adapter.
                    llBonusItems.setSelected(true);
                    llDeductionItems.setSelected(false);
                    // Makes the list visible before filling it; the empty check below may hide it
                    // again.
                    if (lvScore.getVisibility() != View.VISIBLE) {
                        lvScore.setVisibility(View.VISIBLE);
                    }
                    // Marks the bonus tab as current; the other paths set it back to false when
                    // they show the deduction list.
                    isCurAdd = true;

                    // Expects an entry in evaluateLookUpMap for the current key, which
                    // getListByView stores after a successful load.
                    adapter.setData(evaluateLookUpMap.get(getCurrentKey()).getAddScoreList());

                    // With no bonus items the no-bonus hint replaces the list, and the
                    // no-deduction hint is hidden.
                    if (evaluateLookUpMap.get(getCurrentKey()).getAddScoreList().isEmpty()) {
                        lvScore.setVisibility(View.GONE);
                        findViewById(R.id.no_add_items).setVisibility(View.VISIBLE);
                        findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                    }
                    else {
                        lvScore.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_add_items).setVisibility(View.GONE);
                        findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.llDeductionItems:
                // 查看减分项
                if (!llDeductionItems.isSelected()) {
                    // Mirrors the bonus branch: acts only on a change and shows the cached
                    // deduction list for the current key.
                    llDeductionItems.setSelected(true);
                    llBonusItems.setSelected(false);
                    // Records that the deduction list is now showing.
                    isCurAdd = false;

                    // Also expects a cached entry for the current key.
                    adapter.setData(evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList());

                    if (evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList().isEmpty()) {
                        lvScore.setVisibility(View.GONE);
                        findViewById(R.id.no_add_items).setVisibility(View.GONE);
                        findViewById(R.id.no_deduction_items).setVisibility(View.VISIBLE);
                    }
                    else {
                        lvScore.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_add_items).setVisibility(View.GONE);
                        findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.rlTab1:
                // 进行学年和学期选择
                currentTab = 1;
                // Marks the tab selected while its popup is open; currentTab tells the dismiss
                // listeners which tab to clear.
                rlTab1.setSelected(true);
                // Each tab opens its own popup below the condition bar, and the show methods
                // ignore the tap if that popup is already showing.
                showSchoolYearPop();
                break;
            case R.id.rlTab2:
                // 进行年级和部门选择
                currentTab = 2;
                rlTab2.setSelected(true);
                showGradeAndTeamPop();
                break;
            case R.id.rlTab3:
                // 进行时间和星期选择
                currentTab = 3;
                rlTab3.setSelected(true);
                showDatePickerPop();
                break;
            case R.id.tvTitleRightDuty:
                // 查看值班
               startActivity(new Intent(mContext,DutyActivity.class).putExtra("is_duty_teacher",isDutyTeacher));

                // Opens the duty screen with the duty-teacher flag read in onCreate.
                break;
            default:
                break;
        }
    }

    /**
     * 初始化选择学年和学期
     *
     */
    public void initSelectYearPopupWindow() {
        // The item listener passed here does nothing; choices arrive through the term listener set
        // below. The popup starts on the current year and term indices.
        selectSchoolYearPop = new SelectSchoolYearPopupWindow(LookUpEvaluationActivity.this, yearDatas, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        }, curYearIndex, curTermIndex);

        // Runs when the user picks a year and term; a pick equal to the current one only closes
        // the popup.
        selectSchoolYearPop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int yearIndex, int termIndex) {
                // 选择变化后刷新数据
                if (curYearIndex != yearIndex || curTermIndex != termIndex) {
                    // Grade and team go back to the first entries, since index values from the old
                    // year may not exist in the new one.
                    curYearIndex = yearIndex;
                    curTermIndex = termIndex;
                    curGrade = 0;
                    curTeam = 0;
                    // 选定后重新加载年级和部门数据
                    SchoolTerm schoolTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
                    // The picker range runs from the term's begin date to its finish date, except
                    // that the term flagged current ends today.
                    String beginTime = schoolTerm.getBeginDate();
                    String endTime = schoolTerm.getFinishDate();
                    if("1".equals(schoolTerm.getIsCurrent())){
                        endTime = DateUtils.timeStampToStr(new Date(),"yyyy-MM-dd");
                    }

                    // The date strings are parsed as year-month-day.
                    Date beginTimeDate = DateUtils.parsetDateYMD(beginTime);
                    // Date.getYear counts from 1900, so 1900 is added; getMonth is zero-based and
                    // getDate is the day of the month, and months stay zero-based for the picker
                    // controller.
                    int yearStart = beginTimeDate.getYear()+1900;
                    int monthStart = beginTimeDate.getMonth();
                    int dayStart = beginTimeDate.getDate();

                    Date endTimeDate = DateUtils.parsetDateYMD(endTime);
                    int yearEnd = endTimeDate.getYear() + 1900;
                    int monthEnd = endTimeDate.getMonth();
                    int dayEnd = endTimeDate.getDate();

                    // Replaces the picker's allowed range for the new term, then selects its last
                    // day, which also becomes checkDate.
                    selectDatePop.reSetDayPickerController(getDatePickerController(yearEnd, monthEnd, dayEnd, yearStart, monthStart, dayStart));

                    checkDate = endTime;
                    selectDatePop.setSelectDay(yearEnd, monthEnd, dayEnd);
                    tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                    tvTab3.setText(checkDate);
                    tvTime.setText(checkDate);

                    // The popup closes before loading; its dismiss listener clears the tab's
                    // selected state.
                    selectSchoolYearPop.dismiss();

                    // With no grades cached for this year, getClassData fetches them and then the
                    // evaluation.
                    if (gradeDatas.get(curYearIndex) == null) {
                        getClassData(yearDatas.get(curYearIndex).getSchoolYear());
                    } else {
                        // With grades cached, the new selection is accepted at once and the grade
                        // and team 0 names are shown.
                        preYearIndex = curYearIndex;
                        preTermIndex = curTermIndex;
                        preGrade = curGrade;
                        preTeam = curTeam;

                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                        tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());

                        // A cached evaluation is redrawn on the deduction tab; otherwise it is
                        // fetched.
                        if (evaluateLookUpMap.get(getCurrentKey()) != null) {
                            llDeductionItems.setSelected(true);
                            llBonusItems.setSelected(false);
                            isCurAdd = false;

                            adapter.setData(evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList());

                            tvBonusScore.setText(evaluateLookUpMap.get(
                                    getCurrentKey()).getAddScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")" :
                                    "(+" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")");
                            tvDeductScore.setText(evaluateLookUpMap.get(getCurrentKey()).getMinusScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")" :
                                    "(-" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")");

                            if (evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList().isEmpty()) {
                                lvScore.setVisibility(View.GONE);
                                findViewById(R.id.no_add_items).setVisibility(View.GONE);
                                findViewById(R.id.no_deduction_items).setVisibility(View.VISIBLE);
                            }
                            else {
                                lvScore.setVisibility(View.VISIBLE);
                                findViewById(R.id.no_add_items).setVisibility(View.GONE);
                                findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                            }


                        } else {
                            // getListByView uses the reset grade and team and the new checkDate.
                            getListByView();
                        }
                    }
                } else {
                    // 没变化则直接消失
                    selectSchoolYearPop.dismiss();
                }
            }
        });

        // Clears the tab that opened this popup and resets currentTab to -1, meaning no tab is
        // open.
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
                    default:
                        break;
                }
                // Resetting to -1 makes a later dismiss with no tab recorded fall to the default
                // case.
                currentTab = -1;
            }
        });
    }

    /**
     * 初始化年级部门选择器
     */
    public void initSelectGradeAndTeamPopupWindow() {
        // Built with no data, which getClassData and showGradeAndTeamPop supply later; the first
        // listener handles grade clicks and the second handles team clicks.
        selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(this, null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grade click only moves the working index; picking a different grade resets the
                // team to 0, and nothing loads until a team is picked.
                if (curGrade != position) {
                    curGrade = position;
                    curTeam = 0;
                }
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A team click completes the choice, so grade and team are accepted at once; the
                // dismiss listener below copies pre back into cur.
                curTeam = position;

                // Set before dismiss() at the end of this method, so the restore in onDismiss
                // keeps this choice rather than undoing it.
                preGrade = curGrade;
                preTeam = curTeam;

                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());

                // A cached result is shown on the deduction tab; otherwise it is fetched for the
                // new team.
                if (evaluateLookUpMap.get(getCurrentKey()) != null) {
                    llDeductionItems.setSelected(true);
                    llBonusItems.setSelected(false);
                    isCurAdd = false;

                    adapter.setData(evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList());

                    if (evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList().isEmpty()) {
                        lvScore.setVisibility(View.GONE);
                        findViewById(R.id.no_add_items).setVisibility(View.GONE);
                        findViewById(R.id.no_deduction_items).setVisibility(View.VISIBLE);
                    }
                    else {
                        lvScore.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_add_items).setVisibility(View.GONE);
                        findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                    }

                    tvBonusScore.setText(evaluateLookUpMap.get(
                            getCurrentKey()).getAddScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")" :
                            "(+" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")");
                    tvDeductScore.setText(evaluateLookUpMap.get(getCurrentKey()).getMinusScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")" :
                            "(-" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")");
                } else {
                    getListByView();
                }

                // Closing here triggers the dismiss listener, which restores cur from the pre
                // values just set.
                selectGradeAndTeamPop.dismiss();
            }
        });

        // Besides clearing the tab state, dismissing copies preGrade and preTeam back into cur, so
        // a grade clicked without picking a team is discarded.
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
                    default:
                        break;
                }
                currentTab = -1;

                // For example, with the accepted selection grade 1, team 2, clicking grade 3 sets
                // curGrade 3 and curTeam 0, and closing without a team click restores grade 1,
                // team 2.
                curGrade = preGrade;
                curTeam = preTeam;
            }
        });
    }

    /**
     * 初始化日期选择器
     */
    private void initDatePickerPop() {
        // The date popup's dismiss listener only clears the tab state, since a day choice is
        // applied in the controller's callback.
        selectDatePop = new SelectDatePopupWindow(mContext);

        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
                    default:
                        break;
                }
                currentTab = -1;
            }
        });

        // The allowed range comes from the term chosen in initData, before any other term is
        // picked.
        String beginTime = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getBeginDate();

        String endTime = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getFinishDate();
        // The current term's range ends today, formatted as yyyy-MM-dd, so later days cannot be
        // picked.
        if("1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent())){
            endTime = DateUtils.timeStampToStr(new Date(),"yyyy-MM-dd");
        }

        // Converted to a 1900-based year, a zero-based month and a day of the month, as in the
        // term listener.
        Date beginTimeDate = DateUtils.parsetDateYMD(beginTime);
        int startYear = beginTimeDate.getYear() + 1900;
        int startMonth = beginTimeDate.getMonth();
        int startDay = beginTimeDate.getDate();

        Date endTimeDate = DateUtils.parsetDateYMD(endTime);
        int endYear = endTimeDate.getYear() + 1900;
        int endMonth = endTimeDate.getMonth();
        int endDay = endTimeDate.getDate();

        // The first controller is set here; later changes of term use reSetDayPickerController
        // instead.
        selectDatePop.setDayPickerController(getDatePickerController(endYear, endMonth, endDay, startYear, startMonth, startDay));
        // Overwrites the field's initial date, so the first query uses the term's last day, or
        // today for the current term.
        checkDate = endTime;
        preCheckDate = endTime;
        // Highlights the last allowed day in the picker, matching checkDate.
        selectDatePop.setSelectDay(endYear, endMonth, endDay);
    }

    /**
     * 显示学年学期选择
     */
    public void showSchoolYearPop() {
        // Shows the popup only if it exists and is not already open, anchored below the condition
        // bar.
        if (selectSchoolYearPop != null && !selectSchoolYearPop.isShowing()){
            selectSchoolYearPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 显示年级部门选择器
     */
    public void showGradeAndTeamPop() {
        if (selectGradeAndTeamPop != null && !selectGradeAndTeamPop.isShowing()){
            // Loads the current year's grades and highlights the accepted grade and team, not
            // working indices left from an earlier unfinished pick.
            selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex), preGrade, preTeam);
            selectGradeAndTeamPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 显示日期选择
     */
    public void showDatePickerPop() {
        // Same guard as the other show methods, so repeated tab taps do not open a second date
        // popup.
        if (selectDatePop != null && !selectDatePop.isShowing()){
            selectDatePop.showAsDropDown(llCondition);
        }
    }

    /**
     * 隐藏学年学期选择器
     */
    public void dismissSchoolYearPop() {
        // Dismissing triggers the popup's dismiss listener, which clears the tab state.
        if (selectSchoolYearPop != null && selectSchoolYearPop.isShowing()){
            selectSchoolYearPop.dismiss();
        }
    }

    /**
     * 隐藏年级部门选择器
     */
    public void dismissGradeAndTeamPop() {
        // Dismissing also runs the listener that restores the accepted grade and team.
        if (selectGradeAndTeamPop != null && selectGradeAndTeamPop.isShowing()){
            selectGradeAndTeamPop.dismiss();
        }
    }

    /**
     * 初始化提交成功对话框
     */
    public void initSuccessDialog() {
        // Builds the success prompt; showDialog(true) displays it only after this has run.
        Resources res = getResources();
        successDialog = new CommonPromptDialog(this);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
        successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
    }

    /**
     * 初始化提交失败对话框
     */
    public void initFailedDialog() {
        // Builds the failure prompt used by showDialog(false).
        Resources res = getResources();
        failedDialog = new CommonPromptDialog(this);
        failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(res.getString(R.string.check_items_commit_failed));
        failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
        failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));
    }

    /**
     * 显示提交对话框
     *
     * @param isSuccess 是否成功
     */
    public void showDialog(boolean isSuccess) {
        // Each dialog is shown only if it has been created and is not already showing, so calling
        // this before the matching init method does nothing.
        if (isSuccess) {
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
     * 获取日期刷选器设置
     *
     * @param maxYear    可选择的年份最大值
     * @param maxMonth   可选择的月份最大值
     * @param maxDay     可选择的日期最大值
     * @param minYear    可选择的年份最小值
     * @param minMonth   可选择的月份最小值
     * @param minDay     可选择的日期最小值
     * @return 刷选器配置 Controller
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, final int minYear,
                                                         final int minMonth, final int minDay) {
        // The returned controller captures the bounds as final values; months use the zero-based
        // numbering of Date.getMonth.
        DatePickerController datePickerController = new DatePickerController() {
            @Override
            public int getMaxYear() {
                return maxYear;
            }

            @Override
            public int getMaxMonth() {
                return maxMonth;
            }

            @Override
            public int getMaxDay() {
                return maxDay;
            }

            @Override
            public int getMinYear() {
                return minYear;
            }

            @Override
            public int getMinMonth() {
                return minMonth;
            }

            @Override
            public int getMinDay() {
                return minDay;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // The picker gives a zero-based month, so 1 is added and no zero padding is
                // applied: year Y, month 2 and day 5 become "Y-3-5".
                String tmpTime = "" + year + "-" + (month + 1) + "-" + day;
                // A day equal to checkDate as a string leaves the state unchanged and the popup
                // open.
                if (!tmpTime.equals(checkDate)) {
                    checkDate = tmpTime;
                    // The new day is accepted at once, so the error dialog restores to it rather
                    // than to the earlier day.
                    preCheckDate = checkDate;
                    tvTab3.setText(checkDate);
                    tvTime.setText(checkDate);

                    // Closes the popup before loading; its listener clears tab 3's selected state.
                    selectDatePop.dismiss();

                    // The date change shows the deduction list, so the bonus flag is cleared.
                    isCurAdd = false;
                    // The key now includes the new date, so only an exact earlier match for year,
                    // term, grade, team and day is reused.
                    if (evaluateLookUpMap.get(getCurrentKey()) != null) {

                        adapter.setData(evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList());
                        tvBonusScore.setText(evaluateLookUpMap.get(
                                getCurrentKey()).getAddScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")" :
                                "(+" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")");
                        tvDeductScore.setText(evaluateLookUpMap.get(getCurrentKey()).getMinusScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")" :
                                "(-" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")");
                        if (evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList().isEmpty()) {
                            lvScore.setVisibility(View.GONE);
                            findViewById(R.id.no_add_items).setVisibility(View.GONE);
                            findViewById(R.id.no_deduction_items).setVisibility(View.VISIBLE);
                        }
                        else {
                            lvScore.setVisibility(View.VISIBLE);
                            findViewById(R.id.no_add_items).setVisibility(View.GONE);
                            findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                        }
                    } else {
                        // Otherwise the evaluation for the new day is fetched.
                        getListByView();
                    }
                }
            }

            @Override
            public int getChoiceMode() {
                return minDay;
            }

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }
        };
        return datePickerController;
    }

    /**
     * 显示异常弹框
     */
    private void showNoticDlg(){
        // 数据异常提示
        final CommonPromptDialog noticeDlg = new CommonPromptDialog(LookUpEvaluationActivity.this);
        // Builds a new prompt for each call; it cannot be cancelled, so the user must press its
        // confirm button.
        noticeDlg.setPromptImage(R.drawable.img_crying_boy_head);
        noticeDlg.setPromptText(getString(R.string.query_failed));
        noticeDlg.setPromptTextColor(getResources().getColor(R.color.color_prompt_failed));
        noticeDlg.setPromptDescription(getString(R.string.query_no_class_data));
        noticeDlg.setConfirmBtnText(getString(R.string.back_to_pre));
        // With cancel turned off, the back key cannot skip the confirm handler's choice between
        // closing and rolling back.
        noticeDlg.setCancelable(false);
        // Confirm closes the screen when there is no year or term data, or when the failing
        // selection is the current term; otherwise the screen rolls back to the last accepted
        // selection.
        noticeDlg.setConfirmListener(new CommonPromptDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                // 还原选择的值
                if (yearDatas == null || yearDatas.isEmpty() || yearDatas.get(curYearIndex).getSchoolTermlist() == null
                        || yearDatas.get(curYearIndex).getSchoolTermlist().isEmpty()) {
                    // With no year or term list there is nothing to go back to, so the screen
                    // closes.
                    finish();
                    return;
                }
                SchoolTerm schoolTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
                if("1".equals(schoolTerm.getIsCurrent())){
                    // A failure on the current term means the starting selection has no data, so
                    // there is no earlier selection to restore.
                    finish();
                    return;
                }

                // Restores every part of the selection from the pre fields before rebuilding the
                // pickers and texts.
                curYearIndex = preYearIndex;
                curTermIndex = preTermIndex;
                checkDate = preCheckDate;
                curGrade = preGrade;
                curTeam = preTeam;
                schoolTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
                String beginTime = schoolTerm.getBeginDate();
                String endTime = schoolTerm.getFinishDate();
                // The restored term's range is recomputed, ending today if that term is current.
                if("1".equals(schoolTerm.getIsCurrent())){
                    endTime = DateUtils.timeStampToStr(new Date(),"yyyy-MM-dd");
                }

                Date beginTimeDate = DateUtils.parsetDateYMD(beginTime);
                int yearStart = beginTimeDate.getYear()+1900;
                int monthStart = beginTimeDate.getMonth();
                int dayStart = beginTimeDate.getDate();

                Date endTimeDate = DateUtils.parsetDateYMD(endTime);
                int yearEnd = endTimeDate.getYear() + 1900;
                int monthEnd = endTimeDate.getMonth();
                int dayEnd = endTimeDate.getDate();

                // The date picker gets the restored term's bounds and then highlights the restored
                // checkDate, which may lie inside the range rather than at its end.
                selectDatePop.reSetDayPickerController(getDatePickerController(yearEnd, monthEnd, dayEnd, yearStart, monthStart, dayStart));
                // checkDate is parsed back into a 1900-based year, a zero-based month and a day
                // for setSelectDay.
                Date checkDateTemp = DateUtils.parsetDateYMD(checkDate);
                int yearCheck = checkDateTemp.getYear() + 1900;
                int monthCheck = checkDateTemp.getMonth();
                int dayCheck = checkDateTemp.getDate();
                selectDatePop.setSelectDay(yearCheck, monthCheck, dayCheck);

                // The year popup is moved back to the restored year and term and redrawn so its
                // highlight matches.
                selectSchoolYearPop.setCurYearAndTerm(curYearIndex, curTermIndex);
                selectSchoolYearPop.refresh();

                tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                tvTab3.setText(checkDate);
                tvTime.setText(checkDate);

                // Expects the restored year's grades in gradeDatas, which holds whenever the pre
                // fields were set by a successful class data load.
                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());

                // The restored selection is usually cached, so it is redrawn from memory;
                // otherwise it is fetched again.
                if (evaluateLookUpMap.get(getCurrentKey()) != null) {
                    adapter.setData(evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList());
                    tvBonusScore.setText(evaluateLookUpMap.get(
                            getCurrentKey()).getAddScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")" :
                            "(+" + evaluateLookUpMap.get(getCurrentKey()).getAddScore() + getString(R.string.minute_tag) + ")");
                    tvDeductScore.setText(evaluateLookUpMap.get(getCurrentKey()).getMinusScore() == 0f ? "(" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")" :
                            "(-" + evaluateLookUpMap.get(getCurrentKey()).getMinusScore() + getString(R.string.minute_tag) + ")");
                    if (evaluateLookUpMap.get(getCurrentKey()).getMinusScoreList().isEmpty()) {
                        lvScore.setVisibility(View.GONE);
                        findViewById(R.id.no_add_items).setVisibility(View.GONE);
                        findViewById(R.id.no_deduction_items).setVisibility(View.VISIBLE);
                    }
                    else {
                        lvScore.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_add_items).setVisibility(View.GONE);
                        findViewById(R.id.no_deduction_items).setVisibility(View.GONE);
                    }
                } else {
                    getListByView();
                }
            }
        });

        // The dialog is shown at the end, after its confirm handler has been set.
        noticeDlg.show();

    }

}
