/*
 * Shows a class's student duty roster in a pull-to-refresh list, which is loaded by posting the
 * selected class's teamId to the duty-student endpoint. onCreate seeds the grade, team and teamId
 * choices from the Class object, builds the grade/team popup and makes the first request. Pulling
 * down, tapping the notice view's reconnect button and committing a new class in the popup each
 * call getDuty again. getDuty never touches views itself: it posts an outcome code and then its
 * caller's view-state code to mHandler, which swaps between list and notice view and ends the
 * refresh or dialog. A second path loads school years, derives the current term's week window, and
 * reloads.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.DutyAdapter2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel2;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.utils.DateTimeUtil;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 学生当日值日
 */
public class DutyActivity2 extends BaseActivity implements View.OnClickListener,WaveView.WaveClickListener{

    private WaveView backBtn, reconnectBtn;
    private ImageButton addBtn,ivTitleLeft;
    private View warmView;
    private TextView titleText, warmText;
    private PullToRefreshListView list;
    private DutyAdapter2 adapter;
    private CMProgressDialog cmpDialog;
    /**
     * Message codes for mHandler. getDuty sends one outcome code and then the view-state code its
     * caller passed, so LIST_REFRESH and PAGE_REFRESH serve both as getDuty arguments and as
     * message types. The values must stay distinct.
     */
    private final int HIDE_PRO = 1;
    private final int SHOW_PRO = 2;
    private final int NETWORD_ANOMALY = 3;
    private final int CONTENT_EMPTY = 4;
    private final int UNKNOW_ERROR = 5;// 未知异常
    private final int REQUEST_SUCCESS = 6;//请求成功
    private final int LIST_REFRESH = 9;// pull to refresh
    private final int LIST_LOAD_MORE = 10;
    private final int PAGE_REFRESH = 11; // refresh the whole page
    /**
     * Request code checked in onActivityResult; a result is applied only when it arrives with this
     * code and RESULT_OK.
     */
    public static final int SELECT_TAG = 300; // 标记编辑或 添加请求码
    private ArrayList<String> teamNames , gradeNames;
    /**
     * Sent as the teamId parameter by getDuty and handed to the adapter; it starts as the Class
     * object's current team and changes only when a team click commits a new class.
     */
    private String teamId;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private SelectStringPopupWindow selectChildrenPop;
    /**
     * Indexes into gradeNames and teamNames that the popup highlights; while the popup is open
     * they may run ahead of the committed choice, and onDismiss sets them back to
     * preGradeSelection and preTeamSelection.
     */
    private int teamSelection, gradeSelection;
    /**
     * School years from the term-list request; initWeekForTerm does nothing while this is null or
     * empty.
     */
    private ArrayList<SchoolYear> yearDatas;
    public SchoolTerm curTerm;  //the current term 
    
    /**
     * Set by getCurrentTerm to the year owning the term it returns.
     */
    public SchoolYear curSchoolYear;
    private LinearLayout llCondition; // 第一层的筛选控件 容器
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4; // 四个筛选 布局 
    private TextView tvTab1, tvTab2, tvTab3, tvTab4; // 四个筛选布局里面 提示班级的

    /**
     * Day count from the Monday of the term's first week to mTodayStr, as
     * DateTimeUtil.getDaysBetweenDates returns it; mCurWeek4Term is this count rounded up to whole
     * weeks.
     */
    private int mCurDays4Term; // 表示今天 是第几 天数 
    
    private int mTotalDays4Term;// 表示这一学期总共多少天
    
    private int mTotalWeek4Term; // 表示这一学期总共多少周 
    
    private int mCurWeek4Term; // 表示现在 已经又几个 周了
    
    private Date mTodayDate; // 现在的日期
    
    private String mTodayStr;
    
    private TextView tvCurWeek; // 表示是 第几周 
    
    /**
     * Monday and Sunday of the week that lies weekDistance weeks from mTodayDate, taken from
     * getDateDistance with mTodayDate's time of day.
     */
    private Date mStartDate;  // 开始时间 // 一周的啊
    
    private Date mEndDate; // 结束 时间 
    
    private int mBeginDay4DayForWeek; // 计算各个时间时  表示 要减去 开始时间 是 周几的那个数目
    
    /**
     * Holds the term's raw begin date until initWeekForTerm rewrites it to the Monday of that
     * date's week; mFinishStr likewise becomes the Sunday of the finish date's week.
     */
    private String mBeginStr; // 开始日期 eg：2015-08-20
    private String mFinishStr; 
    
    /**
     * Week offset passed to getDateDistance in initWeekForTerm; 0 selects the week of mTodayDate,
     * -1 the week before.
     */
    private int weekDistance =0;  
    
    @SuppressLint("SimpleDateFormat")
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Date-only pattern used to write the week-aligned term begin and end strings.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
    
    @SuppressLint("SimpleDateFormat")
    private DateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日");
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.duty_layout);
        backBtn = (WaveView)findViewById(R.id.btnTitleLeft);
        titleText = (TextView)findViewById(R.id.tvTitle);
        titleText.setText(getResources().getString(R.string.duty_title));
        ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
        addBtn = (ImageButton)findViewById(R.id.ivTitleRight);
        addBtn.setImageResource(R.drawable.selector_small_add);
        // The add button and the WaveView back button are hidden; ivTitleLeft is the visible back
        // control, and onClick finishes the activity for it.
        addBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        // 进行 班级的一系列筛选  和 周次 的控制按钮
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        
        // Only the class tab is shown; tabs 2 to 4 stay hidden, though onDismiss still has cases
        // for them.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        
        findViewById(R.id.selector_left_btn).setOnClickListener(this);
        findViewById(R.id.selector_right_btn).setOnClickListener(this);
        
        tvCurWeek = (TextView) findViewById(R.id.this_week_btn);
        
        
        list = (PullToRefreshListView)findViewById(R.id.duty_list);
        list.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Only pull-down is enabled, so onPullUpToRefresh stays empty; a pull-down reloads with
        // LIST_REFRESH, so the reply ends the pull animation instead of touching the dialog.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDuty(LIST_REFRESH);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // List and notice view both start hidden; the first outcome message from getDuty shows one
        // of them.
        list.setVisibility(View.GONE);
        warmView = findViewById(R.id.notice_view);
        warmText = (TextView)warmView.findViewById(R.id.wait_warm_textview);
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog before reloading; the PAGE_REFRESH message that getDuty sends
                // after the reply dismisses it.
                mHandler.sendEmptyMessage(SHOW_PRO);
                getDuty(PAGE_REFRESH);
            }
        });
        warmView.setVisibility(View.GONE);
        cmpDialog = new CMProgressDialog(this);
        cmpDialog.setCanceledOnTouchOutside(false);
        adapter = new DutyAdapter2(this); 
        list.setAdapter(adapter);
        // 进行班级选择
        Class classObj = Class.getInstance(this);
        teamId = classObj.getCurrentTeamId();
        // 获取所以年级和班级
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        String className = classObj.getCurrentClassName(this);
        if (className != null && !TextUtils.isEmpty(className)) {
            tvTab1.setText(className);
            // Any identity other than STUDENT may open the class popup; for a student the tab also
            // has its compound drawables cleared.
            if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
                rlTab1.setOnClickListener(this);
            }
            else {
                rlTab1.setOnClickListener(null); // 是当前登录人为 学生  那么不能进行点击
                tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        else {
            // With no class name the tab shows a placeholder and takes no clicks, yet getDuty
            // still runs with the teamId the Class object returned.
            tvTab1.setText(getResources().getString(R.string.class_name_useless));
            rlTab1.setOnClickListener(null);
        }
        // The popup must exist before rlTab1 is tapped, because onClick shows it without building
        // it.
        initSelectGradeTeamPop(gradeNames, teamNames);
        // Initial load without SHOW_PRO; the PAGE_REFRESH message afterwards only dismisses the
        // dialog if it happens to be showing.
        getDuty(PAGE_REFRESH); // 获取 值日班长
    }
    
    
    /**
     * 初始化到周次
     */
    private void initWeekForTerm() {
        // Derives the current term's week window and counts from yearDatas, so it must run after
        // the years are stored; the term is whichever one getCurrentTerm picks.
        if (null != yearDatas && !yearDatas.isEmpty()) {
            curTerm = getCurrentTerm(yearDatas);
            //今天
            mTodayDate = getDateDistance(new Date(), 0)[1]; //今天
            mTodayStr = DateUtils.timeStampToStr(mTodayDate, "yyyy-MM-dd");
            
            //请求返回结果学期起始和结束的日期格式是YYYY-MM-DD
            mBeginStr = curTerm.getBeginDate();
            mFinishStr = curTerm.getFinishDate();
            // Both term strings must be non-empty and parse as year-month-day; otherwise a toast
            // reports an invalid range and the derived fields keep their earlier values.
            if (!TextUtils.isEmpty(mBeginStr) && !TextUtils.isEmpty(mFinishStr) &&
                    DateUtils.parsetDateYMD(mBeginStr) != null && DateUtils.parsetDateYMD(mFinishStr) != null) {
                
                String beginStr = mBeginStr; // 开始时间
                String finishStr = mFinishStr; //结束时间 
                
                Date beginDate = DateUtils.parsetDateYMD(beginStr);
                Date finishDate = DateUtils.parsetDateYMD(finishStr);
                // 开始和结束日期的字符串 转为 所在周的周一和周日
                mBeginStr = format2.format(getDateDistance(beginDate, 0)[0]); // 从周一开始
                mFinishStr = format2.format(getDateDistance(finishDate, 0)[1]); // 到周日
                long curTimeStamp = mTodayDate.getTime();
                long beginTimeStamp = beginDate.getTime();
                long finishTimeStamp = finishDate.getTime();
                // 对开始今天 小于 开始时间 和大于 结束时间  各进行一次赋值 预防出现这种情况
                if (curTimeStamp < beginTimeStamp) {
                    mTodayStr = mBeginStr;
                    mTodayDate = new Date(beginTimeStamp);
                }
                else if (curTimeStamp > finishTimeStamp) {
                    mTodayStr = mFinishStr;
                    mTodayDate = new Date(finishTimeStamp);
                }
                // With weekDistance 0 this is the week holding the clamped mTodayDate; 1 would
                // give the following Monday to Sunday.
                Date[] temDate = getDateDistance(mTodayDate, weekDistance);
                mStartDate = temDate[0];//开始时间
                mEndDate = temDate[1];//结束时间
                mCurDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mTodayStr); // 表示 第几天
                mTotalDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mFinishStr); // 表示 学期总天数
                // Rounds days up to whole weeks: 15 days gives 15 / 7 = 2 plus 1 for the
                // remainder, so week 3, while 14 days gives exactly 2.
                mCurWeek4Term = mCurDays4Term / 7 + (mCurDays4Term % 7 > 0 ? 1 : 0);
                mTotalWeek4Term = mTotalDays4Term / 7 + (mTotalDays4Term % 7 > 0 ? 1 : 0);
                
            }
            else {
                Toast.makeText(this, "学期日期区间无效！", Toast.LENGTH_LONG).show();
            }
            
        }
    }
    

    
    
    /**
     * 获取学年学期
     */
    private void getSchoolYearData() {
        // The dialog is shown first, and every outcome dismisses it: a success, a failed result,
        // an empty reply and the failure callback.
        cmpDialog.show();
        String URL = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(
                User.getInstance().getUserInfo().getSchoolId());
        // On a successful result the years are stored, initWeekForTerm computes the term window,
        // and getDuty reloads with PAGE_REFRESH; a failed result shows the server's message when
        // it carries one.
        HttpUtil.post(this, URL, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
                    obj.fromJson(response, SchoolYear.class);
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }

                    if (ServerResult.isRequestSuccess((obj.getResult()))) {
                        yearDatas = (ArrayList<SchoolYear>)obj.getData();
                        initWeekForTerm();
                        getDuty(PAGE_REFRESH);
                    }
                    else {
                        if (obj != null && obj.getInfo() != null && !TextUtils.isEmpty(obj.getInfo().getMsg())) {
                            showToast(obj.getInfo().getMsg());
                        }
                        cmpDialog.dismiss();
                    }
                }
                else {
                    cmpDialog.dismiss();
                }
            }            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                cmpDialog.dismiss();
            }
        });
    }
    

    /**
     * Scans every school year's term list for a term whose isCurrent is "1" and records that
     * term's year in curSchoolYear. The break leaves only the inner loop, so later years are still
     * scanned and a later flagged term overrides an earlier one; with two years each flagging a
     * term, the second year's term wins. Returns null and leaves curSchoolYear unchanged when no
     * term is flagged.
     */
    public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYear) {
        SchoolTerm reTerm = null;
        for (int i = 0; i < schoolYear.size(); i++) {
            List<SchoolTerm> Terms = schoolYear.get(i).getSchoolTermlist();
            if (Terms.size() > 0) {
                for (int j = 0; j < Terms.size(); j++) {
                    SchoolTerm term = Terms.get(j);
                    if (term.getIsCurrent().equals("1")) {
                        curSchoolYear = schoolYear.get(i);
                        reTerm = term;
                        break;
                    }
                }
            }
        }
        return reTerm;
    }
    
    
    
    /**
     * 返回数据回来时 刷新界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned DutyModel2 is read from the extras under DutySelectActivity2.DUTY_TAG.
        if (requestCode == SELECT_TAG && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                DutyModel2 dutys = (DutyModel2)bundle.getSerializable(DutySelectActivity2.DUTY_TAG);
                int dateForWeek = dutys.getDayOfWeek(); // 此时要编辑的日期
                if (dutys != null) {
                    // Replaces the first adapter entry for the same day of week and redraws; when
                    // no entry matches, the result is dropped and the list stays as it was.
                    for (int i = 0; i != adapter.getData().size(); i++) {
                        DutyModel2 item = adapter.getData().get(i);
                        if (item != null && item.getDayOfWeek() == dateForWeek) { // 如果一样则取代值日班长
                            adapter.getData().set(i, dutys);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    
                }
                
            }
        } 
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		// Marks the tab selected and records currentTab, so that onDismiss knows which tab to
		// clear, then drops the popup below the filter row.
		case R.id.rlTab1:
		    rlTab1.setSelected(true);
            currentTab = 1;
            selectGradeTeamPop.showAsDropDown(llCondition);
			break;
		default:
			break;
		}
    }

    
    
    /**
     * Posts teamId to the duty-student URL and reports the outcome to mHandler. A non-empty
     * success list replaces the adapter's data and teamId and sends REQUEST_SUCCESS, and an empty
     * list sends CONTENT_EMPTY. A failed result (its message toasted when present), an empty
     * reply, a parse exception or a transport failure sends NETWORD_ANOMALY. Then viewState is
     * always sent, so the refresh or dialog ends after the views are switched. On failure the
     * adapter keeps its previous rows.
     */
    private void getDuty(final int viewState) {
        String URL = URLManageUtil.getInstance().getDutyStudentUrl();
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        HttpUtil.post(this, URL, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicList<DutyModel2> object = new BasicList<DutyModel2>();
                        object.fromJson(response, DutyModel2.class);
                        String result = object.getResult();
                        if (ServerResult.isRequestSuccess(result)) {
                            ArrayList<DutyModel2> datas = (ArrayList<DutyModel2>)object.getData();
                            if (datas != null && datas.size() > 0) {
                                adapter.clearData();
                                adapter.setTeamId(teamId); // 设置 班级号
                                adapter.setData(datas);
                                mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                            }
                            else {
                                mHandler.sendEmptyMessage(CONTENT_EMPTY);
                            }
                        }
                        else {
                            if (object != null && object.getInfo() != null && 
                                    !TextUtils.isEmpty(object.getInfo().getMsg())) {
                                showToast(object.getInfo().getMsg());
                            }
                            mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                        }
                    }
                    else {
                        mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                    }
                    
                }
                catch (Exception e) {
                    mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                }
                mHandler.sendEmptyMessage(viewState);
            }
            
            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                mHandler.sendEmptyMessage(viewState);
            }
        });
    }
    
    
    
    /**
     * Set when a different grade is picked; it makes the next team click commit even when that
     * index equals teamSelection, since teamSelection was reset to 0 for the new grade.
     */
    private boolean isGradeChanged = false; // 年级 是不是改变
    /**
     * Both of these start at the current grade and class, so a first dismiss without any choice
     * restores the highlights to the current grade and class.
     */
    private int preTeamSelection; // 上一次的班级选择 ID
    private int preGradeSelection;// 上一次的年级选择 ID
    
    

    /**
     * 获取 本周 一和 周日
     * 
     * @param now 当前的时间
     * @param weekDistance 前后多少周
     * @return 返回的2个Date 为从周一到周日
     */
    private Date[] getDateDistance(Date now, int weekDistance) {
        Date[] twoDates = new Date[2];
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTime(now);
        calendar.add(Calendar.WEEK_OF_MONTH, weekDistance);
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        if (i == Calendar.SUNDAY) {  //是周日
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            twoDates[1] = calendar.getTime();
            calendar.add(Calendar.WEEK_OF_MONTH, -1);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            twoDates[0] = calendar.getTime();
        }
        else { //普遍情况
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            twoDates[0] = calendar.getTime();
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            twoDates[1] = calendar.getTime();
        }
        return twoDates;
    }

    
    /**
     * 选择年级和班级的popwondow 
     */
    private int currentTab = -1;
    /**
     * Builds the class popup from the grade and team name lists, or builds nothing if either list
     * is null. A grade click closes the popup when the grade is unchanged; otherwise it loads that
     * grade's teams and highlights team 0, leaving the popup open. A team click closes the popup
     * when nothing changed; otherwise it commits: it saves the choice, relabels rlTab1, looks up
     * the teamId and reloads with the dialog. The dismiss listener clears the tab highlight and
     * restores the committed grade, team list and highlights.
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        if (grades != null && teams != null) {
            selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams, 
                    // grade选择
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (gradeSelection == position) {
                                selectGradeTeamPop.dismiss();
                            }
                            else {
                                isGradeChanged = true;
                                gradeSelection = position; 
                                Class classObj = Class.getInstance(DutyActivity2.this);
                                String gradeId = classObj.getGradeId(gradeSelection);
                                teamNames = classObj.getTeamNames(gradeId);
                                teamSelection = 0;
                                selectGradeTeamPop.setTeams(teamNames);
                                selectGradeTeamPop.setTeamsClickId(teamSelection);
                            }

                        }
                    }, 
                    // 班级选择
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!isGradeChanged && teamSelection == position) {
                                selectGradeTeamPop.dismiss();
                            }
                            else {
                                isGradeChanged = false;
                                teamSelection = position;
                                preGradeSelection = gradeSelection;//上一次数据保存
                                preTeamSelection = teamSelection;

                                String str = "";
                                // The label, teamId and reload happen only when both lists are
                                // non-empty and both indexes are in range; otherwise the choice is
                                // still saved as committed, but the popup just closes.
                                if (!gradeNames.isEmpty() && !teamNames.isEmpty() &&
                                        gradeSelection >= 0 &&
                                        gradeSelection < gradeNames.size() &&
                                        teamSelection >= 0 &&
                                        teamSelection < teamNames.size()) {
                                    // The label is the grade name followed directly by the team
                                    // name, with no separator.
                                    str += gradeNames.get(gradeSelection);
                                    str += teamNames.get(teamSelection);
                                    tvTab1.setText(str);
                                    Class classObject = Class.getInstance(DutyActivity2.this);
                                    teamId = classObject.getTeamId(teamSelection,
                                            classObject.getGradeId(gradeSelection));
                                    mHandler.sendEmptyMessage(SHOW_PRO);
                                    getDuty(PAGE_REFRESH);
                                }
                                selectGradeTeamPop.dismiss();
                            }

                        }
                    });
            // 默认选中第一项
            selectGradeTeamPop.setGradesClickId(0);
            selectGradeTeamPop.setTeamsClickId(0);
            selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // currentTab names the tab that opened the popup; resetting it to -1 keeps a
                    // later dismiss from clearing a tab again.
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
                    case 4:
                        rlTab4.setSelected(false);
                        break;
    
                    default:
                        break;
                    }
                    currentTab = -1;
                    // The team list is reloaded only when the highlighted grade differs from the
                    // committed one, that is, when a grade was browsed but no team was committed.
                    if (gradeSelection != preGradeSelection) {
                        Class classObj = Class.getInstance(DutyActivity2.this);
                        teamNames = classObj.getTeamNames(classObj.getGradeId(preGradeSelection));
                        selectGradeTeamPop.setTeams(teamNames);
                    }
                    gradeSelection = preGradeSelection;
                    teamSelection = preTeamSelection;
                    selectGradeTeamPop.setGradesClickId(gradeSelection);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }
            });
        }
    }
    
    /**
     * The handler is created on the main thread during construction, so messages run there in the
     * order they were sent; getDuty depends on this to switch views before its view-state message
     * ends the refresh or closes the dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // HIDE_PRO and PAGE_REFRESH dismiss the dialog only while it is showing, so a reply
            // arriving with no dialog open has no effect here.
            case HIDE_PRO:
                if (cmpDialog != null && cmpDialog.isShowing()) {
                    cmpDialog.dismiss();
                }
                break;
                
            case SHOW_PRO:
                if (cmpDialog != null && !cmpDialog.isShowing()) {
                    cmpDialog.show();
                }
                break;
                
            // Every failure or empty outcome hides the list and shows the notice view with a
            // matching message; the notice view's reconnect button reloads with PAGE_REFRESH.
            case NETWORD_ANOMALY:
            case CONTENT_EMPTY:
            case UNKNOW_ERROR:
                Resources res = DutyActivity2.this.getResources();
                if (msg.what == NETWORD_ANOMALY) {
                    warmText.setText(res.getString(R.string.prompt_request_falsed));
                }
                else if(msg.what == CONTENT_EMPTY){
                    warmText.setText(res.getString(R.string.prompt_content_is_empty));
                }
                else{
                    warmText.setText(res.getString(R.string.prompt_unknow_tag));
                }
                list.setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                break;
                
                // Shows the list, scrolls back to its first row and redraws the rows that getDuty
                // placed in the adapter.
                case REQUEST_SUCCESS:
                    list.setVisibility(View.VISIBLE);
                    warmView.setVisibility(View.GONE);
                    list.getRefreshableView().setSelection(0);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                break;
                
            // Ends the pull-to-refresh animation that a pull-down started.
            case LIST_REFRESH:
            case LIST_LOAD_MORE:
                list.onRefreshComplete();
                break;
                
            case PAGE_REFRESH: 
                if (cmpDialog != null && cmpDialog.isShowing()) {
                    cmpDialog.dismiss();
                }
                break;
            default:
                break;
            }
        };
    };

}
