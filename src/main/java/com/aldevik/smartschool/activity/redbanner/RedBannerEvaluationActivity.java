/*
 * Shows red-banner team scores for a chosen school year and term, grade (for parents, child) and
 * week, and lets school leaders and principals run an evaluation for that week. Loading is a chain
 * of HTTP posts: the year list, then initData picks the current term and builds the popups,
 * getWeek loads weeks, getClassData loads grades when the per-year cache is empty, and
 * getEvaluationList loads or evaluates the list. Every callback reports through handler message
 * codes. The cur* fields hold the live selection, pre* a snapshot that showNoticeDlg restores.
 */
package com.aldevik.smartschool.activity.redbanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.aldevik.smartschool.adapter.RedBannerScoreListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.redbanner.RedBannerTeam;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.entity.wk.ChildrenWithSchool;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.NoDataWarningDialog;
import com.aldevik.smartschool.view.SelectGradePopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.SelectWeekPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The activity is its own click listener for the back button, the settings text, the three filter
 * tabs and the evaluate button, all routed through onClick.
 */
public class RedBannerEvaluationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used by handler when it logs a message payload.
     */
    private String TAG = RedBannerEvaluationActivity.class.getSimpleName();
    /**
     * Held as a field so anonymous listeners, dialogs and HTTP calls can use the activity as their
     * Context.
     */
    private Context mContext = this;

    private WaveView btnTitleLeft; // 标题栏左侧按钮
    private ImageButton ivTitleLeft; // 标题栏左侧图片按钮
    private TextView tvTitle; // 标题
    private TextView tvTitleRightSecond; // 标题右侧设置文字
    /**
     * Anchor below which all three selection popups drop down.
     */
    private LinearLayout llCondition; // 查询条件
    private RelativeLayout rlTab1; // 学年学期
    private RelativeLayout rlTab2; // 年级
    private RelativeLayout rlTab3; // 周数
    private TextView tvTab1; // 学年学期文字
    private TextView tvTab2; // 年级文字
    private TextView tvTab3; // 周数文字
    private ListView lvScore; // 积分列表
    private Button btnEvaluate; // 评定按钮
    private TextView tvTime; // 结果时间

    /**
     * Values 1, 2 and 3 stand for rlTab1, rlTab2 and rlTab3, and -1 means no tab is highlighted;
     * each popup's dismiss listener reads it to clear the highlight of the tab that opened it.
     */
    private int currentTab = -1; // 记录当前弹窗所属的按钮
    private SelectSchoolYearPopupWindow selectSchoolYearPop; // 选择学年弹窗
    private SelectGradePopupWindow selectGradePop; // 选择年级弹窗
    private SelectWeekPopupWindow selectWeekPop; // 选择周数弹窗

    private ArrayList<SchoolYear> yearDatas; // 学年与学期数据
    /**
     * Year and term indices of the term the server flags current, set by initData when such a term
     * exists and left at 0 otherwise; the row click listener compares the selected indices with
     * them.
     */
    private int curYear = 0; // 当前学年
    private int curTerm = 0; // 当前学期
    /**
     * Index into yearDatas of the selected year; it also indexes gradeDatas, which has one slot
     * per year.
     */
    private int curYearIndex; // 当前选择学年Index
    /**
     * One slot per entry of yearDatas; a null slot means that year's grades are not loaded yet, so
     * getWeek calls getClassData for it, while a filled slot is reused without a request.
     */
    private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas; // 班级数据
    private ArrayList<ChildrenWithSchool> childrens; // 孩子数据
    /**
     * Index into weeks of the week the server flags current, or -1 when none is flagged;
     * getEvaluationList uses it to decide whether the evaluate button is enabled.
     */
    private int curTermWeek = -1; // 当前学期周Index
    private int curTermIndex; // 当前选择学期Index
    /**
     * The pre* indices and preWeeks form a snapshot taken in getClassData once a selection's
     * grades resolve, and updated by grade and week picks; showNoticeDlg copies them back into the
     * cur* fields.
     */
    private int preYearIndex; // 上一次查询的学年Index
    private int preTermIndex; // 上一次查询的学期Index
    private int preWeekIndex; // 上一次查询的周数Index
    private int preGradeIndex; // 上一次查询的年级Index
    private int curGradeIndex; // 当前选择的班级Index
    private int curWeekIndex; // 当前选择的周数Index

    /**
     * One list reused for every list response: cleared, refilled and handed to the adapter.
     */
    private ArrayList<RedBannerTeam> redBannerTeams = new ArrayList<>(); // 红旗评定小组数据
    private ArrayList<Week> weeks = new ArrayList<>(); // 周数数据
    /**
     * Holds a copy rather than a reference to weeks, because getWeek clears and refills weeks and
     * the old list must still be restorable afterwards.
     */
    private ArrayList<Week> preWeeks = new ArrayList<>(); // 上一次查询的周数数据

    private RedBannerScoreListAdapter adapter;
    private WaveView reconnectBtn;
    private TextView warmText;
    private View warmView;

    private CommonPromptDialog successDialog; // 评定成功提示弹窗
    private CommonPromptDialog failedDialog; // 评定失败提示弹窗

    private NoDataWarningDialog dialog; // 提示弹窗
    private CMProgressDialog waitingDialog; // 加载弹窗

    /**
     * Message codes posted by the network callbacks and dispatched in handler; they must stay
     * distinct, since duplicate case labels in handler's switch would not compile.
     */
    private final int GET_TERM_DATA_SUCCESS = 14; // 获取学年与学期数据成功
    private final int GET_TERM_DATA_FAILED = 15; // 获取学年与学期数据失败
    private final int GET_TERM_NO_DATA = 16; // 未获取到学年与学期数据
    private final int GET_GRADE_DATA_SUCCESS = 17; // 获取班级数据成功
    private final int GET_GRADE_DATA_FAILED = 18; // 获取班级数据失败
    private final int GET_GRADE_NO_DATA = 19; // 未获取到班级数据
    private final int GET_WEEK_DATA_SUCCESS = 20; // 获取周数数据成功
    private final int GET_WEEK_DATA_FAILED = 21; // 获取周数数据失败
    private final int GET_WEEK_NO_DATA = 22; // 未获取到周数数据
    private final int GET_LIST_DATA_SUCCESS = 23; // 获取评定列表成功
    private final int GET_LIST_DATA_FAILED = 24; // 获取评定列表失败
    private final int GET_LIST_NO_DATA = 25; // 未获取到评定列表数据
    private final int EVALUATE_DATA_SUCCESS = 26; // 评定成功
    private final int EVALUATE_DATA_FAILED = 27; // 评定失败
    private final int EVALUATE_NO_DATA = 28; // 后台无数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redbanner_evaluation);

        // initNoticeView runs before init so the retry view is already attached when init's first
        // request can fail and reveal it.
        initNoticeView();
        init(); // 控件初始化
    }

    /**
     * 控件初始化
     */
    public void init() {
        Resources res = getResources();

        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitleRightSecond = (TextView) findViewById(R.id.tvTitleRightSecond);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        lvScore = (ListView) findViewById(R.id.lvScore);
        btnEvaluate = (Button) findViewById(R.id.btnEvaluate);
        tvTime = (TextView) findViewById(R.id.tvTime);

        // The plain left button is swapped for the image back button, and the right-hand text
        // becomes the settings entry with its icon drawn above the text.
        tvTitle.setText(res.getString(R.string.redbanner_title));
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        tvTitleRightSecond.setVisibility(View.VISIBLE);
        tvTitleRightSecond.setText(res.getString(R.string.redbanner_setting));
        tvTitleRightSecond.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.selector_setting), null, null);

        adapter = new RedBannerScoreListAdapter(mContext);
        lvScore.setAdapter(adapter);

        lvScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows open statistics only for school leaders and principals, and only when
                // curYear >= curYearIndex and, on an equal year, curTerm >= curTermIndex. Example:
                // with the current term at year 1, term 0, selecting year 1, term 1 fails because
                // 0 >= 1 is false; selecting year 0, term 1 passes because the years differ.
                if ((Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SCHOOL_LEADER.getId())
                        || Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId()))
                        && curYear >= curYearIndex && (curYear != curYearIndex || curTerm >= curTermIndex)) { // 学校领导和管理员可查看统计详情
                    RedBannerTeam item = (RedBannerTeam) parent.getItemAtPosition(position);
                    Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
                    intent.putExtra("title", getString(R.string.title_class_evaluation_statics));
                    intent.putExtra("type", EvaluationStatisticsActivity.RED_BANNER);
                    intent.putExtra("teamId", item.getTeamId());
                    // The statistics screen gets the tapped team plus the grade, year, term and
                    // week read from the same indices the list was loaded with.
                    intent.putExtra("gradeId", gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeId());
                    intent.putExtra("year_data", (Serializable) yearDatas.get(curYearIndex));
                    intent.putExtra("term_data", (Serializable) yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex));
                    intent.putExtra("week_data", (Serializable) weeks.get(curWeekIndex));
                    startActivity(intent);
                }
            }
        });

        ivTitleLeft.setOnClickListener(this);
        tvTitleRightSecond.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        btnEvaluate.setOnClickListener(this);

        waitingDialog = new CMProgressDialog(mContext);
        // The loader can be closed with the back key but not by touching outside it.
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setPrompt("加载中...");

        // Shown only for an empty school-year response; confirming it closes the activity.
        dialog = new NoDataWarningDialog(mContext);
        dialog.setCancelable(true);
        dialog.setConfirmListener(new NoDataWarningDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                finish();
            }
        });
        // Initial text; handler sets a different message before showing it.
        dialog.setMessage("暂无学年数据，请联系管理员！");

        // 非学校领导和管理员隐藏设置和评定按钮
        if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SCHOOL_LEADER.getId())
                && !Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId())) {
            tvTitleRightSecond.setVisibility(View.GONE);
            btnEvaluate.setVisibility(View.GONE);
            findViewById(R.id.lookup).setVisibility(View.GONE);
        } else {
            tvTitleRightSecond.setVisibility(View.VISIBLE);
            btnEvaluate.setVisibility(View.VISIBLE);
            findViewById(R.id.lookup).setVisibility(View.VISIBLE);
        }

        // Parents query by their child's school: the entry at curGradeIndex, 0 at this point,
        // names tab 2 and supplies the school id, and tab 1 loses its drawable because parents
        // cannot change the year. With a null or empty child list no request is sent.
        if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) { // 家长
            tvTab1.setCompoundDrawables(null, null, null, null);

            childrens = (ArrayList) Children.getInstance().getChildrenList();
            if (childrens != null && childrens.size() > 0) {
                tvTab2.setText(childrens.get(curGradeIndex).getName());
                getSchoolYearData(childrens.get(curGradeIndex).getSchoolId() + "");
            }
        } else {
            // Every other role queries the school taken from the logged-in user's profile.
            getSchoolYearData(User.getInstance().getUserInfo().getSchoolId());
        }
    }

    /**
     * 初始化提示框
     */
    private void initNoticeView() {
        // The retry view is inflated once and kept in fields so handler can reveal it and reset
        // its text after any failed request.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error view, brings back the content area and repeats init's
                // first request with the same role split, which reruns the whole loading chain.
                warmView.setVisibility(View.GONE);
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) { // 家长
                    tvTab1.setCompoundDrawables(null, null, null, null);

                    childrens = (ArrayList) Children.getInstance().getChildrenList();
                    if (childrens != null && childrens.size() > 0) {
                        tvTab2.setText(childrens.get(curGradeIndex).getName());
                        getSchoolYearData(childrens.get(curGradeIndex).getSchoolId() + "");
                    }
                } else {
                    getSchoolYearData(User.getInstance().getUserInfo().getSchoolId());
                }
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Height 0 with weight 1 makes the retry view fill the space left in the root layout
        // rather than wrap its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1.0f;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * 显示提示view
     */
    private void showQueryFailedView() {
        // Reveals the shared no-data view with its title and a fixed description; handler hides it
        // again on the next successful list load or evaluation.
        View view = findViewById(R.id.view_no_data);
        view.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_common_no_data_des)).setText(R.string.no_related_data);
        view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);

        view.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载窗口
     */
    public void showWaitingDialog() {
        // The checks let repeated calls from chained requests pass harmlessly: show only when
        // hidden, dismiss only when showing.
        if (waitingDialog != null && !waitingDialog.isShowing())
            waitingDialog.show();
    }

    /**
     * 隐藏加载窗口
     */
    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();
    }

    /**
     * 显示学年学期弹窗
     */
    public void showSchoolYearPop() {
        // The popup exists only after initData; before the year data arrives a tap on this tab
        // highlights it without opening anything.
        if (selectSchoolYearPop != null && !selectSchoolYearPop.isShowing()) {
            // 显示PopupWindow
            selectSchoolYearPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 初始化选择学年弹窗
     */
    public void initSelectYearPopupWindow() {
        // The list click listener is left empty; selections arrive through OnTermSelectListener,
        // which supplies both the year position and the term index.
        selectSchoolYearPop = new SelectSchoolYearPopupWindow(this, yearDatas, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }, curYearIndex, curTermIndex);
        selectSchoolYearPop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int position, int termIndex) {
                // Choosing another year or term resets the grade to the first entry and reloads
                // weeks; the new year's grades then come from gradeDatas or getClassData once the
                // weeks arrive.
                if (curYearIndex == position && curTermIndex == termIndex) { // 重复选择当前学年
                    selectSchoolYearPop.dismiss();
                } else {
                    curYearIndex = position;
                    curTermIndex = termIndex;
                    curGradeIndex = 0;
                    selectSchoolYearPop.dismiss();
                    tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                    getWeek(); // 获取周数
                }
            }
        });

        // 设置弹窗消失监听
        selectSchoolYearPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the highlight of whichever tab opened the popup and marks no tab as open;
                // the same block appears in all three popups.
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
     * 显示班级弹窗
     */
    public void showSelectGradePop() {
        if (selectGradePop != null && !selectGradePop.isShowing()) {
            // 显示PopupWindow
            selectGradePop.showAsDropDown(llCondition);
        }
    }

    /**
     * 初始化选择年级弹窗
     */
    public void initSelectGradePopupWindow() {
        // Builds the grade popup only while it is null, so repeated initData calls keep one
        // instance and its listeners; later grade lists reach it through setData.
        if (gradeDatas != null && gradeDatas.size() > 0 && selectGradePop == null) { // 有年级数据且弹窗未创建
            selectGradePop = new SelectGradePopupWindow(this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (curGradeIndex == position) { // 重复选择当前位置
                        selectGradePop.dismiss();
                    } else { // 选择改变
                        curGradeIndex = position;
                        // preGradeIndex follows the pick at once, so a later rollback in
                        // showNoticeDlg keeps this grade.
                        preGradeIndex = curGradeIndex;
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
                        selectGradePop.dismiss();

                        // For parents each grade entry is a child, so picking one reloads the
                        // whole chain from that child's school; other roles only reload the list.
                        if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                            getSchoolYearData(childrens.get(curGradeIndex).getSchoolId() + "");
                        } else {
                            // 获取评定列表数据
                            getEvaluationList(false);
                        }
                    }
                }
            });

            // 设置弹窗消失监听
            selectGradePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
    }

    /**
     * 显示周数弹窗
     */
    public void showSelectWeekPop() {
        if (selectWeekPop != null && !selectWeekPop.isShowing()) {
            // 显示PopupWindow
            selectWeekPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 初始化选择周数弹窗
     */
    public void initSelectWeekPopupWindow() {
        // Same pattern as the grade popup: picking the current week just closes it, while a new
        // pick updates the selection and its snapshot and reloads the list.
        selectWeekPop = new SelectWeekPopupWindow(RedBannerEvaluationActivity.this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (curWeekIndex == position) { // 重复选择当前位置
                    selectWeekPop.dismiss();
                } else { // 选择改变
                    curWeekIndex = position;
                    preWeekIndex = curWeekIndex;
                    // Snapshots the week list together with the index so both can be restored as a
                    // pair.
                    preWeeks = new ArrayList<>(weeks);
                    tvTab3.setText(weeks.get(curWeekIndex).getName());
                    selectWeekPop.dismiss();

                    // 获取评定列表数据
                    getEvaluationList(false);
                }
            }
        });

        // 设置弹窗消失监听
        selectWeekPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
     * 控件点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft: // 返回上一层
                finish();
                break;
            case R.id.tvTitleRightSecond: // 设置
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Settings needs loaded years; with no year data the click does nothing, otherwise
                // the selected SchoolYear is passed as a serializable extra.
                if (yearDatas == null || yearDatas.isEmpty()) break;
                SchoolYear schoolYear = yearDatas.get(curYearIndex);
                bundle.putSerializable("schoolYear", schoolYear);
                intent.putExtras(bundle);
                intent.setClass(mContext, RedBannerSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rlTab1: // 学年学期
                // Parents cannot change year and term, so the tap is ignored for them.
                if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    currentTab = 1;
                    rlTab1.setSelected(true);
                    showSchoolYearPop();
                }
                break;
            case R.id.rlTab2: // 班级
                currentTab = 2;
                rlTab2.setSelected(true);
                showSelectGradePop();
                break;
            case R.id.rlTab3: // 周数
                currentTab = 3;
                rlTab3.setSelected(true);
                showSelectWeekPop();
                break;
            case R.id.btnEvaluate: // 评定
                // Evaluation uses the same selection as the list but posts to the evaluate
                // endpoint; its response replaces the shown list.
                getEvaluationList(true);
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Scans years in order and selects the first term flagged "1"; if none is flagged,
        // curYearIndex and curTermIndex keep their previous values, 0 on the first load.
        if (yearDatas != null && yearDatas.size() > 0) { // 学年与学期数据
            // 获取当前学年与学期
            for (int i = 0; i < yearDatas.size(); i++) {
                boolean isCheck = false;
                ArrayList<SchoolTerm> schoolTermlist = yearDatas.get(i).getSchoolTermlist();
                if (schoolTermlist != null && !schoolTermlist.isEmpty()) {
                    for (int j = 0; j < yearDatas.get(i).getSchoolTermlist().size(); j++) {
                        if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) { // 是否当前
                            curYearIndex = curYear = i;
                            curTermIndex = curTerm = j;
                            isCheck = true;
                            break;
                        }
                    }
                }
                if (isCheck) {
                    break;
                }
            }
            if (yearDatas.get(curYearIndex).getSchoolTermlist() != null && yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) {
                // A fresh cache with one null slot per year, so grades loaded for an earlier
                // school are dropped whenever year data is reloaded.
                gradeDatas = new ArrayList<>();
                for (int i = 0; i != yearDatas.size(); i++)
                    gradeDatas.add(null);

                if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    // For parents each child becomes a grade entry carrying the child's grade id
                    // and name, stored only in the selected year's slot, so tab 2 lists children.
                    ArrayList<ClassDataModel.GradeModel> grades = new ArrayList<>();
                    for (int i = 0; i < childrens.size(); i++) {
                        ClassDataModel.GradeModel item = new ClassDataModel.GradeModel();
                        item.setGradeId(childrens.get(i).getGradeId());
                        item.setGradeName(childrens.get(i).getName());
                        grades.add(item);
                    }
                    gradeDatas.set(curYearIndex, grades);
                }

                // The popups and result dialogs must exist before getWeek, whose callback feeds
                // selectWeekPop and may feed selectGradePop.
                initSelectYearPopupWindow(); // 初始化选择学年弹窗
                initSelectGradePopupWindow(); // 初始化选择班级弹窗
                initSelectWeekPopupWindow(); // 初始化选择周数弹窗
                initSuccessDialog();
                initFailedDialog();

                if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    // Parents' child list is pushed with its selected index here; other roles hand
                    // grades to the popup after they load.
                    selectGradePop.setData(gradeDatas.get(curYearIndex), curGradeIndex);
                }

                // 初始化显示学年学期
                tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());

                // 获取周数
                getWeek();
            } else {
                // A selected year without terms, like an empty year list, ends in the notice
                // dialog, whose confirm then closes the screen because its term check fails.
                showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
            }
        } else {
            showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
        }
    }

    /**
     * 显示提示弹窗
     *
     * @param description 提示描述
     */
    private void showNoticeDlg(String description) {
        // Modal prompt for missing year data and for a selection that returns no weeks or no
        // classes; back cannot dismiss it.
        CommonPromptDialog noticeDlg = new CommonPromptDialog(RedBannerEvaluationActivity.this);
        noticeDlg.setPromptImage(R.drawable.img_crying_boy_head);
        noticeDlg.setPromptText(getString(R.string.query_failed));
        noticeDlg.setPromptTextColor(getResources().getColor(R.color.color_prompt_failed));
        noticeDlg.setPromptDescription(description);
        noticeDlg.setConfirmBtnText(getString(R.string.back_to_pre));
        noticeDlg.setCancelable(false);
        noticeDlg.setConfirmListener(new CommonPromptDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                // Confirm closes the screen when the selected term is the current one; otherwise
                // it rolls back to the last loaded selection and reloads its list. Example: after
                // picking another term whose weeks come back empty, confirm restores year, term,
                // week list, week and grade from the pre* fields.
                if (yearDatas != null && yearDatas.size() > 0 && yearDatas.get(curYearIndex).getSchoolTermlist() != null && yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) { // 学年学期数据存在
                    if ("1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent())) { // 是否当前
                        finish();
                    } else { // 恢复上一次查询条件
                        curYearIndex = preYearIndex;
                        curTermIndex = preTermIndex;
                        curWeekIndex = preWeekIndex;
                        weeks.clear();
                        weeks.addAll(preWeeks);
                        // The popups get the restored indices so their highlighted rows match the
                        // tab texts again.
                        selectSchoolYearPop.setCurYearAndTerm(curYearIndex, curTermIndex);
                        selectSchoolYearPop.refresh();
                        selectWeekPop.setData(weeks, curWeekIndex);
                        curGradeIndex = preGradeIndex;
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
                        tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                        tvTab3.setText(weeks.get(curWeekIndex).getName());

                        // 获取评定列表数据
                        getEvaluationList(false);
                    }
                } else {
                    finish();
                }
            }
        });
        noticeDlg.show();
    }

    /**
     * 获取学校学期数据
     */
    private void getSchoolYearData(String schoolId) {
        // Shows the loader before posting; every outcome posts a GET_TERM_* code whose handling
        // dismisses it.
        showWaitingDialog(); // 开启加载界面

        // 获取参数URL
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(schoolId);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int state, Header[] headers, String response) {

                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicList<SchoolYear> obj = new BasicList<>();
                    // BasicList parses the response: its result decides success and its data holds
                    // the year list.
                    obj.fromJson(response, SchoolYear.class);
                    if (ServerResult.isRequestSuccess(obj.getResult())) { // 获取学年学期成功
                        yearDatas = (ArrayList<SchoolYear>) obj.getData();
                        if (yearDatas != null && !yearDatas.isEmpty()) { // 学年总数据
                            // initData runs before the success code is posted, so the week request
                            // is already sent when handler processes this step.
                            initData(); // 初始化数据
                            handler.obtainMessage(GET_TERM_DATA_SUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(GET_TERM_NO_DATA).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
            }
        });
    }

    /**
     * 获取班级数据
     *
     * @param schoolYear 学年
     */
    @SuppressWarnings("unchecked")
    private void getClassData(String schoolYear) {
        // A cached year skips the request but still takes the snapshot, so both branches leave
        // pre* at the selection that just resolved.
        if (gradeDatas.get(curYearIndex) != null) { // 已经缓存数据
            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
            preYearIndex = curYearIndex;
            preTermIndex = curTermIndex;
            preWeekIndex = curWeekIndex;
            preGradeIndex = curGradeIndex;
            preWeeks = new ArrayList<>(weeks);

            // 获取评定列表数据
            getEvaluationList(false);
        } else {
            showWaitingDialog(); // 开启加载界面

            // 获取参数URL
            String url = URLManageUtil.getInstance().getTeacherTeamListUrl();
            // Principals are sent with the school leader's role code; every other role sends its
            // own code.
            String roleCode = Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId()) ? Identity.IdentityType.SCHOOL_LEADER.getId() : Identity.getInstance().getCurrentRoleInfo().getCode();
            RequestParams params = URLManageUtil.getInstance().getTeacherTeamListParams(User.getInstance().getUserInfo()
                    .getSchoolId(), schoolYear, User.getInstance().getUserInfo().getUserId(), roleCode);

            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicList<ClassDataModel.GradeModel> obj = new BasicList<>();
                        obj.fromJson(response, ClassDataModel.GradeModel.class);
                        if (ServerResult.isRequestSuccess(obj.getResult())) { // 获取年级、班级成功
                            ArrayList<ClassDataModel.GradeModel> data = (ArrayList<ClassDataModel.GradeModel>) obj.getData();
                            if (data != null && data.size() > 0) {
                                gradeDatas.set(curYearIndex, data);
                                // The popup's grade list is replaced before tab 2 reads from the
                                // same cache, keeping the two in step.
                                selectGradePop.setData(gradeDatas.get(curYearIndex));
                                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
                                preYearIndex = curYearIndex;
                                preTermIndex = curTermIndex;
                                preWeekIndex = curWeekIndex;
                                preGradeIndex = curGradeIndex;
                                preWeeks = new ArrayList<>(weeks);

                                // 获取评定列表数据
                                getEvaluationList(false);
                                handler.obtainMessage(GET_GRADE_DATA_SUCCESS).sendToTarget();
                            } else { // 获取班级数据为空
                                handler.obtainMessage(GET_GRADE_NO_DATA).sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
                    }
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    // A transport failure hides the content area before handler shows the retry
                    // view.
                    findViewById(R.id.content).setVisibility(View.GONE);
                    handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
                }
            });
        }
    }

    /**
     * 根据学期开始时间、结束时间获取周数据
     */
    public void getWeek() {
        showWaitingDialog(); // 开启加载框

        // Weeks are requested by the selected term's begin and finish dates, so each term change
        // reloads them.
        SchoolTerm curTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
        String url = URLManageUtil.getInstance().getWeekListByTermUrl();
        RequestParams params = URLManageUtil.getInstance().getWeekListByTermParams(curTerm.getBeginDate(), curTerm.getFinishDate());

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<Week> obj = new BasicList<>();
                    obj.fromJson(responseString, Week.class);
                    if (ServerResult.isRequestSuccess(obj.getResult())) { // 请求成功
                        ArrayList<Week> data = (ArrayList<Week>) obj.getData();
                        if (data != null && data.size() > 0) {
                            weeks.clear();
                            weeks.addAll(data);
                            // Defaults to the first week and no current week, then takes the first
                            // week flagged 1. Example: flags 0,0,1,0 set curWeekIndex and
                            // curTermWeek to 2; all zeros give index 0 and curTermWeek -1, which
                            // keeps evaluation disabled.
                            curWeekIndex = 0; // 默认值
                            curTermWeek = -1;

                            // 设置当前周数
                            for (int i = 0; i < weeks.size(); i++) {
                                if (weeks.get(i).getIsCurrent() == 1) {
                                    curWeekIndex = i;
                                    curTermWeek = i;
                                    break;
                                }
                            }

                            selectWeekPop.setData(weeks, curWeekIndex); // 周数弹窗
                            tvTab3.setText(weeks.get(curWeekIndex).getName()); // 加载当前周数
                            // Without grades cached for this year the chain continues in
                            // getClassData; otherwise it goes straight to the list. Parents' popup
                            // keeps the child list set in initData, so only other roles refresh it
                            // here.
                            if (gradeDatas.get(curYearIndex) == null || gradeDatas.get(curYearIndex).size() <= 0) { // 班级数据为空
                                getClassData(yearDatas.get(curYearIndex).getSchoolYear());
                            } else { // 班级数据不为空
                                if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                                    selectGradePop.setData(gradeDatas.get(curYearIndex));
                                }
                                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName()); // 加载当前班级数据

                                // 获取评定列表数据
                                getEvaluationList(false);
                            }
                            handler.obtainMessage(GET_WEEK_DATA_SUCCESS).sendToTarget();
                        } else { // 没有数据
                            // An empty week list leaves weeks and the indices untouched, which is
                            // what lets showNoticeDlg roll back to them.
                            handler.obtainMessage(GET_WEEK_NO_DATA).sendToTarget();
                        }
                    } else { // 获取周数失败
                        handler.obtainMessage(GET_WEEK_DATA_FAILED).sendToTarget();
                    }
                } else { // 获取周数失败
                    handler.obtainMessage(GET_WEEK_DATA_FAILED).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.obtainMessage(GET_WEEK_DATA_FAILED).sendToTarget();
            }
        });
    }

    /**
     * 获取评定列表数据
     *
     * @param isEvaluate 是否为评定
     */
    public void getEvaluationList(final boolean isEvaluate) {
        showWaitingDialog(); // 开启加载框

        // Requires year data, a filled grade slot for the selected year and a non-empty week list;
        // all three are read by index without checks.
        SchoolTerm curTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
        ClassDataModel.GradeModel curGrade = gradeDatas.get(curYearIndex).get(curGradeIndex);
        Week curWeek = weeks.get(curWeekIndex);

        String url;
        RequestParams params;
        // Both endpoints take the same five values: term code, grade id, week begin and end dates
        // and period code; only the URL and the params builder differ.
        if (isEvaluate) { // 评定
            url = URLManageUtil.getInstance().redBannerEvaluateUrl();
            params = URLManageUtil.getInstance().redBannerEvaluateParams(curTerm.getSchoolTermCode(),
                    curGrade.getGradeId(), curWeek.getBeginDate(), curWeek.getEndDate(), curWeek.getPeriodCode());
        } else { // 不评定
            url = URLManageUtil.getInstance().getRedBannerByEvaUrl();
            params = URLManageUtil.getInstance().getRedBannerByEvaParams(curTerm.getSchoolTermCode(),
                    curGrade.getGradeId(), curWeek.getBeginDate(), curWeek.getEndDate(), curWeek.getPeriodCode());
        }

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                if (responseString != null && !TextUtils.isEmpty(responseString)) { // 获取成功
                    BasicList<RedBannerTeam> obj = new BasicList<>();
                    obj.fromJson(responseString, RedBannerTeam.class);
                    if (ServerResult.isRequestSuccess(obj.getResult())) { // 获取数据成功
                        ArrayList<RedBannerTeam> data = (ArrayList<RedBannerTeam>) obj.getData();
                        // Cleared before the emptiness check so an empty response also empties the
                        // shown list.
                        redBannerTeams.clear();
                        if (data != null && data.size() > 0) {
                            redBannerTeams.addAll(data);
                            adapter.setData(redBannerTeams);

                            // The first team's date stands for the evaluation time of the whole
                            // list; an empty date means the week is not evaluated yet.
                            if (TextUtils.isEmpty(redBannerTeams.get(0).getDate())) {
                                tvTime.setText("未评定");
                            } else {
                                tvTime.setText("评定时间：" + redBannerTeams.get(0).getDate());
                            }

                            if (isEvaluate) {
                                handler.obtainMessage(EVALUATE_DATA_SUCCESS).sendToTarget();
                            } else { // 不评定
                                handler.obtainMessage(GET_LIST_DATA_SUCCESS).sendToTarget();
                            }

                            // 设置评定按钮是否可以点击
                            if (curTermWeek != -1 && curTermWeek - curWeekIndex >= 0
                                    && curTermWeek - curWeekIndex <= 2) {
                                btnEvaluate.setEnabled(true);
                                btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                            } else {
                                btnEvaluate.setEnabled(false);
                                btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                            }
                        } else { // 后台无数据
                            // On an empty response the evaluate button's state is not changed.
                            if (isEvaluate) { // 评定
                                handler.obtainMessage(EVALUATE_NO_DATA).sendToTarget();
                            } else { // 获取
                                handler.obtainMessage(GET_LIST_NO_DATA).sendToTarget();
                            }
                            adapter.setData(redBannerTeams);
                        }
                    } else { // 获取数据失败
                        if (isEvaluate) {
                            handler.obtainMessage(EVALUATE_DATA_FAILED).sendToTarget();
                        } else {
                            handler.obtainMessage(GET_LIST_DATA_FAILED).sendToTarget();
                        }
                    }
                } else { // 获取失败
                    if (isEvaluate) {
                        handler.obtainMessage(EVALUATE_DATA_FAILED).sendToTarget();
                    } else {
                        handler.obtainMessage(GET_LIST_DATA_FAILED).sendToTarget();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (isEvaluate) {
                    handler.obtainMessage(EVALUATE_DATA_FAILED).sendToTarget();
                } else {
                    handler.obtainMessage(GET_LIST_DATA_FAILED).sendToTarget();
                }
            }
        });
    }

    /**
     * 初始化评定结果成功弹窗
     */
    public void initSuccessDialog() {
        // Built once in initData and reused by showDialog for every successful evaluation.
        Resources res = getResources();

        successDialog = new CommonPromptDialog(RedBannerEvaluationActivity.this);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res.getString(R.string.redbanner_evaluate_success));
        successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 初始化评定失败弹窗
     */
    public void initFailedDialog() {
        // Built once in initData and reused by showDialog for failed or empty evaluations.
        Resources res = getResources();

        failedDialog = new CommonPromptDialog(RedBannerEvaluationActivity.this);
        failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(res.getString(R.string.redbanner_evaluate_failed));
        failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
        failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));
        failedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 显示提交结果窗口
     *
     * @param success 提交结果是否成功
     */
    public void showDialog(boolean success, String description) {
        // Shows the prebuilt success or failure dialog unless it is already showing; the texts
        // come from initSuccessDialog and initFailedDialog.
        if (success) {
            if (successDialog != null && !successDialog.isShowing())
                successDialog.show();
        } else {
            if (failedDialog != null && !failedDialog.isShowing())
                failedDialog.show();
        }
    }

    /**
     * 处理请求结果消息
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Logged only when a sender attaches a string; the posts in this class pass just the
            // code.
            String mesg = (String) msg.obj;
            if (mesg != null) {
                MyLog.i(TAG, mesg);
            }
            switch (msg.what) {
                case GET_TERM_DATA_SUCCESS: // 获取学年与学期数据成功
                    dismissWaitingDialog();
                    break;
                case GET_TERM_DATA_FAILED: // 获取学年与学期数据失败
                    // Any failed term, grade, week or list request swaps the content for the retry
                    // view, whose button restarts from the year request.
                    dismissWaitingDialog();
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    break;
                case GET_TERM_NO_DATA: // 未获取到学年与学期数据
                    dismissWaitingDialog();
                    // Confirming this dialog closes the activity, as set up in init.
                    dialog.setMessage("学年数据获取失败，请重新进入！");
                    dialog.show();
                    break;
                case GET_GRADE_DATA_SUCCESS: // 获取班级数据成功
                    dismissWaitingDialog();
                    break;
                case GET_GRADE_DATA_FAILED: // 获取班级数据失败
                    dismissWaitingDialog();
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    break;
                case GET_GRADE_NO_DATA: // 未获取到班级数据
                    dismissWaitingDialog();
                    // No classes, like no weeks below, goes to showNoticeDlg, which either closes
                    // the screen or rolls back the selection.
                    showNoticeDlg(getString(R.string.query_no_class_data));
                    break;
                case GET_WEEK_DATA_SUCCESS: // 获取周数成功
                    dismissWaitingDialog();
                    break;
                case GET_WEEK_DATA_FAILED: // 获取周数数据失败
                    dismissWaitingDialog();
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    break;
                case GET_WEEK_NO_DATA: // 未获取到周数数据
                    dismissWaitingDialog();
                    showNoticeDlg(getString(R.string.query_no_weeks_data));
                    break;
                case GET_LIST_DATA_SUCCESS: // 获取评定列表数据成功
                    lvScore.setVisibility(View.VISIBLE); // 评分列表
                    findViewById(R.id.view_no_data).setVisibility(View.GONE);
                    dismissWaitingDialog();
                    break;
                case GET_LIST_DATA_FAILED: // 获取评定列表数据失败
                    dismissWaitingDialog();
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    break;
                case GET_LIST_NO_DATA: // 未获取到评定列表数据
                    dismissWaitingDialog();
                    // An empty list keeps the filter bar usable and shows the no-data view in
                    // place of the list.
                    lvScore.setVisibility(View.GONE);
                    showQueryFailedView();
                    break;
                case EVALUATE_DATA_SUCCESS: // 评定成功
                    // A successful evaluation shows the returned list like a normal load and then
                    // the success dialog.
                    lvScore.setVisibility(View.VISIBLE); // 评分列表
                    findViewById(R.id.view_no_data).setVisibility(View.GONE);
                    dismissWaitingDialog();
                    showDialog(true, getString(R.string.redbanner_evaluate_success_des));
                    break;
                case EVALUATE_DATA_FAILED: // 评定失败
                    dismissWaitingDialog();
                    showDialog(false, getString(R.string.redbanner_evaluate_failed_des));
                    break;
                case EVALUATE_NO_DATA: // 后台无数据
                    dismissWaitingDialog();
                    // An evaluation that returns no teams is reported with the same failure dialog
                    // as a failed request.
                    showDialog(false, getString(R.string.redbanner_evaluate_failed_des));
                    break;
            }
            // Returning true marks every message as handled, so Handler.handleMessage is not
            // called.
            return true;
        }
    });
}
