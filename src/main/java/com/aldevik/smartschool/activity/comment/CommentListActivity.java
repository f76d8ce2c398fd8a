/*
 * Shows the flow evaluations for one timetable lesson, one teaching week at a time. Using the
 * lesson details from the launching intent, it loads the school's years and terms, picks the term
 * flagged as current, and works out the current week number and the term's week count from
 * Monday-to-Sunday aligned dates. The week number drives each evaluation request, and the left and
 * right selectors page between week 1 and the week computed at load. Network callbacks report
 * through a Handler whose messages show or dismiss the progress dialog and switch between the
 * list, the no-data view and the retry view; a successful post from the posting screen reloads the
 * week.
 */
package com.aldevik.smartschool.activity.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.CommentListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowEvaluate;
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
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/*
* @CommentListActivity.java to classmanage
* @func 课程评价
**/
public class CommentListActivity extends BaseActivity implements View.OnClickListener{
    public static final String TEAM_TAG = "team";
    private boolean isGradeChanged = false;
    private int currentTab = -1;
    private Context mContext;
    private TextView tvCurWeek, tvCreate,titleText;
    private ImageButton ivTitleLeft;
    private WaveView reconnectBtn, backBtn;
    private ListView prListView;
    private String teamId;
    private ArrayList<String> teamNames, gradeNames;
    private int teamSelection, preTeamSelection;
    // 所有总的学年数据
    private ArrayList<SchoolYear> yearDatas;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    /**
     * Formats the yyyy-MM-dd strings for the aligned term bounds and the clamped today, which feed
     * the day counts in initWeekForTerm.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
    // 请求新数据的统一返回码
    private static final int REQUEST_CREATE_NEW_DATA = 1001;
    // 当前学期
    public SchoolTerm curTerm;
    /**
     * Set by getCurrentTerm as a side effect, together with curTerm; stays null when no term is
     * flagged current.
     */
    public SchoolYear curSchoolYear;// 当前学期对应的学年

    // 开始和结束时间，本周开始和结束时间
    private String mBeginStr, mFinishStr, mTodayStr, mCompereName, mCourseName, mTeacherHeadUrl;
    /**
     * The day counts are measured from the Monday of the term's first week; mTotalWeek4Term is the
     * upper bound getData accepts, and mCurWeek4Time keeps the week computed at load as the
     * highest week the right selector may reach. mSyllabusId is -1 when the extra is missing.
     */
    private int mSyllabusId, mCurDays4Term, mTotalDays4Term,
            mBeginDay4DayForWeek, mTotalWeek4Term, mCurWeek4Time;
    /**
     * The week shown and requested; it starts equal to mCurWeek4Time and moves by one per selector
     * click. It stays 0 if term data never loads, which makes getData show the term-ended label.
     */
    public int mCurWeek4Term;
    /**
     * mTodayDate is the fixed anchor for week paging; mStartDate and mEndDate are the Monday and
     * Sunday of that anchor shifted by weekDistance.
     */
    private Date mTodayDate, mStartDate, mEndDate;

    /**
     * Offset in weeks of the shown week from mTodayDate, negative when going back; onClick changes
     * it in step with mCurWeek4Term so both move together.
     */
    private int weekDistance = 0;
    private View noDataView;
    private LinearLayout llCondition,llList;
    /**
     * Holds only the shown week's rows; a non-empty response replaces the content rather than
     * appending.
     */
    private CommentListAdapter adatper;
    /**
     * Not cancelable, so it stays up until HIDE_PRO or one of the refresh mode codes dismisses it.
     */
    private CMProgressDialog waitingDialog;
    /**
     * Retry view inflated in initNoticeView and added to the root layout, shown when loading fails
     * with an empty list.
     */
    private View warmView;
    private TextView warmText;




    // Handler状态常量
    // 请求成功，并且显示数据
    private final int GET_DATA_SUCCESS = 10000;
    // 请求数据失败
    private final int GET_DATA_FALSE = 10001;
    // 请求数据为空
    private final int GET_DATA_NULL = 10002;
    // 刪除成功
    private final int DELETE_DATA_SUCCESS = 10003;
    // 刪除失败
    private final int DELETE_DATA_FALSE = 10004;
    // response数据为空
    private final int RESPONSE_NULL = 90001;
    // 数据为空
    private final int RESPONSE_EMPTY = 90002;
    // 页面刷新
    private final int PAGE_REFRESH = 0;
    /**
     * The three mode values are passed to getData and sent back as message codes after each
     * request, where each only dismisses the progress dialog; they must stay distinct from every
     * other code MyHandler handles.
     */
    private final int LIST_REFRESH = 1;
    private final int LIST_LOAD_MORE = 2;
    /**
     * SHOW_PRO and HIDE_PRO are guarded by isShowing in the handler, so repeated sends show or
     * dismiss the dialog once.
     */
    private final int SHOW_PRO = 30001;
    private final int HIDE_PRO = 30002;
    /**
     * Created in the field initializer, so it binds to the looper of the thread constructing the
     * activity, the main thread; messages sent from request callbacks update the UI there in the
     * order they were sent.
     */
    private MyHandler handler = new MyHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        // Must be set before initView, because initNoticeView inflates the retry view with this
        // context.
        mContext = this;
        initView();
        initData();
    }

    /**
     * Looks up the title bar, list, week selector and post button, builds the retry view and the
     * progress dialog, and routes clicks to onClick.
     */
    private void initView() {
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.flow_evaluate_title);

        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        llList = (LinearLayout) findViewById(R.id.llList);
        // 无数据、网络问题
        noDataView = findViewById(R.id.view_no_data);
        initNoticeView();
        initNoDataView();
        waitingDialog = new CMProgressDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);

        prListView = (ListView) findViewById(R.id.lv_prListView);
        // Both week selectors share this activity as listener; onClick tells them apart by view
        // id.
        findViewById(R.id.selector_left_btn).setOnClickListener(this);
        findViewById(R.id.selector_right_btn).setOnClickListener(this);
        tvCurWeek = (TextView) findViewById(R.id.this_week_btn);
        // 发表评价按钮
        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        // 只有学生显示发表按钮
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT){
            tvCreate.setVisibility(View.VISIBLE);
        }
        tvCreate.setText(R.string.post_evaluate);
        // Places the archive_edit icon above the post button's text.
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);

        // Makes sure the list container starts visible even if the layout hides it.
        if (llList.getVisibility() == View.GONE){
            llList.setVisibility(View.VISIBLE);
        }

        // The WaveView back button is hidden in favour of the ImageButton, whose click finishes
        // the activity in onClick.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        // 监听
        ivTitleLeft.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
    }

    private void initNoticeView() {
        // Inflated with no parent, so it gets its layout params only when added to the root below.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        // Retry reloads the current week in page-refresh mode; it does not fetch the term data
        // again, so if that failed, getData finds week 0 out of range and shows the term-ended
        // label.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                getData(PAGE_REFRESH);
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Zero height with weight 1 lets the retry view take the space left in the root
        // LinearLayout instead of its own wrapped height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        params.weight = 1f;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    private void initNoDataView() {
        // Sets the shared empty-content image; the no-data view's own visibility is switched by
        // the handler.
        ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_no_content);
        imageHead.setVisibility(View.VISIBLE);
    }

    private void initData() {
        adatper = new CommentListAdapter(this);
        prListView.setAdapter(adatper);
        // 获取课程表id
        mSyllabusId = getIntent().getIntExtra("SyllabusId", -1);
        mCompereName = getIntent().getStringExtra("CompereName");
        mCourseName = getIntent().getStringExtra("CourseName");
        mTeacherHeadUrl = getIntent().getStringExtra("TearchImg");
        // A zero or negative id, or a missing name, stops here with a toast and no request,
        // leaving the screen as laid out.
        if (mSyllabusId > 0 && !TextUtils.isEmpty(mCompereName)  && !TextUtils.isEmpty(mCourseName)) {
            getSchoolYearData();
        } else {
            showToast("本节课信息有误!");
        }
    }

    /**
     * 获取学年学期数据
     */
    private void getSchoolYearData() {
        // This dialog is closed by HIDE_PRO below when the term request fails, or by getData on
        // success, which sends HIDE_PRO in every branch.
        handler.sendEmptyMessage(SHOW_PRO);
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        // Terms are requested for the logged-in user's school.
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());

        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<SchoolYear> obj = new BasicList<>();
                    obj.fromJson(s, SchoolYear.class);
                    // On success the flow goes into week computation and the first page load,
                    // returning early so HIDE_PRO is not sent while getData's request is running.
                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        yearDatas = (ArrayList<SchoolYear>) obj.getData();
                        initWeekForTerm();
                        getData(0);
                        return;
                    } else {
                        if (obj != null && obj.getInfo() != null && !TextUtils.isEmpty(obj.getInfo().getMsg())) {
                            showToast(obj.getInfo().getMsg());
                        }
                    }
                }
                // Reached for an empty body or a server error result; only the dialog is closed.
                handler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On network failure only the dialog is closed; no retry view is shown and the
                // week fields stay 0.
                handler.sendEmptyMessage(HIDE_PRO);
            }
        });
    }

    /**
     * 当前周统计
     */
    private void initWeekForTerm() {
        // With no year data the week fields keep their default 0, so the following getData shows
        // the term-ended label.
        if (yearDatas == null || yearDatas.isEmpty()) {
            return;
        }

        // getCurrentTerm returns null when no term is flagged current. In that case the week
        // fields are left unset.
        curTerm = getCurrentTerm(yearDatas);
        if (curTerm == null) {
            return;
        }
        // Today becomes the Sunday ending the current Monday-to-Sunday week, so the day count from
        // the term's first Monday covers the whole current week; for example a Wednesday turns
        // into the Sunday four days later.
        mTodayDate = getDateDistance(new Date(), 0)[1];
        mTodayStr = DateUtils.timeStampToStr(mTodayDate, "yyyy-MM-dd");
        mBeginStr = curTerm.getBeginDate();
        mFinishStr = curTerm.getFinishDate();
        // Both dates must be present and parse as year-month-day; otherwise a toast is shown and
        // the week counts stay 0, which getData treats as the term having ended.
        if (!TextUtils.isEmpty(mBeginStr)
                && !TextUtils.isEmpty(mFinishStr)
                && DateUtils.parsetDateYMD(mBeginStr) != null
                && DateUtils.parsetDateYMD(mFinishStr) != null) {
            Date beginDate = DateUtils.parsetDateYMD(mBeginStr);
            Date finishDate = DateUtils.parsetDateYMD(mFinishStr);
            // Begin moves back to the Monday of its week and finish forward to the Sunday of its
            // week, so counting starts on a week boundary and the total includes a partial last
            // week.
            mBeginStr = format2.format(getDateDistance(beginDate, 0)[0]);
            mFinishStr = format2.format(getDateDistance(finishDate, 0)[1]);
            long today = mTodayDate.getTime();
            long begin = beginDate.getTime();
            long finish = finishDate.getTime();
            // Clamps "today" into the term so that week paging starts inside it. Before the term
            // it uses the term's first week, and after the term the term finish. The comparisons
            // use the raw begin and finish dates, not the Monday- or Sunday-aligned strings.
            if (today < begin) {
                mTodayStr = format2.format(getDateDistance(beginDate, 0)[1]);
                mTodayDate = new Date(begin);

            } else if (today > finish) {
                mTodayStr = mFinishStr;
                mTodayDate = new Date(finish);
            }
            // The anchor is shifted by weekDistance, which is 0 on first load, to get the Monday
            // and Sunday of the shown week.
            Date[] distances = getDateDistance(mTodayDate, weekDistance);
            mStartDate = distances[0];
            mEndDate = distances[1];

            // Both counts start from the aligned Monday, so week numbers count whole
            // Monday-to-Sunday weeks from the term's first week.
            mCurDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mTodayStr);
            mTotalDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mFinishStr);

            // Rounds the day count up to whole weeks. For example, 15 days gives 15 / 7 = 2 with a
            // remainder of 1, so week 3.
            mCurWeek4Term = mCurDays4Term / 7 + (mCurDays4Term % 7 > 0 ? 1 : 0);
            // Keeps the computed week as the forward paging limit, while mCurWeek4Term is later
            // changed by the selectors.
            mCurWeek4Time = mCurWeek4Term;
            // Same rounding as above: 69 days gives 69 / 7 = 9 with a remainder of 6, so 10 weeks.
            mTotalWeek4Term = mTotalDays4Term / 7 + (mTotalDays4Term % 7 > 0 ? 1 : 0);
        } else {
            Toast.makeText(this, "学期日期区间无效！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the Monday and Sunday of the Monday-to-Sunday week holding the date after moving it
     * by weekDistanse weeks, keeping the time of day. Because the calendar's first day is Sunday,
     * setting Sunday would jump back to the Sunday that starts the calendar week; so a Sunday is
     * kept as the end and Monday is taken from the previous calendar week, while any other day
     * takes Monday in its own calendar week and Sunday in the next. A Sunday gives the Monday six
     * days earlier and that Sunday.
     */
    private Date[] getDateDistance(Date date, int weekDistanse) {
        Date[] datas = new Date[2];
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTime(date);
        // Adding weeks first means the alignment applies to the shifted date; a negative value
        // moves back.
        cal.add(Calendar.WEEK_OF_YEAR, weekDistanse);
        int week = cal.get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.SUNDAY) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            datas[1] = cal.getTime();
            cal.add(Calendar.WEEK_OF_YEAR, -1);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            datas[0] = cal.getTime();
        } else {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            datas[0] = cal.getTime();
            cal.add(Calendar.WEEK_OF_YEAR, 1);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            datas[1] = cal.getTime();
        }
        return datas;
    }

    /**
     * 取出标记为当前学期的学期数据及其学年
     */
    public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
        // Stays null when no term in any year is flagged current.
        SchoolTerm term = null;
        for (int i = 0; i < schoolYears.size(); i++) {
            List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();
            if (schoolTerms.size() > 0) {
                for (int j = 0; j < schoolTerms.size(); j++) {
                    SchoolTerm schoolTerm = schoolTerms.get(j);
                    // The flag is compared with the string "1". The break stops only the inner
                    // loop, so the outer loop keeps going: if several years hold a flagged term,
                    // the last such year and its first flagged term win.
                    if (schoolTerm.getIsCurrent().equals("1")) {
                        curSchoolYear = schoolYears.get(i);
                        term = schoolTerm;
                        break;
                    }
                }
            }
        }
        return term;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { // 按钮的点击
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.selector_left_btn:
            case R.id.selector_right_btn:
                // Left stops at week 1 and right stops at the week computed at load, so paging
                // never passes the current week; break leaves the switch without reloading.
                if(v.getId() == R.id.selector_left_btn && mCurWeek4Term - 1 <= 0){
                    showToast("已到第1周!");
                    break;
                } else if(v.getId() == R.id.selector_right_btn && mCurWeek4Term + 1 > mCurWeek4Time){
                    showToast("已到最后一周!");
                    break;
                } else if (v.getId() == R.id.selector_left_btn) {
                    weekDistance--;
                    mCurWeek4Term--;
                } else if (v.getId() == R.id.selector_right_btn) {
                    weekDistance++;
                    mCurWeek4Term++;
                } else {
                    showToast("无效周数！");
                    break;
                }
                // The range is rebuilt from the fixed anchor and the new offset, not from the
                // previous range.
                Date[] distances = getDateDistance(mTodayDate, weekDistance);
                mStartDate = distances[0];
                mEndDate = distances[1];
                // Reloads in list-refresh mode; the request uses the updated mCurWeek4Term.
                getData(1);
                break;
            case R.id.tvTitleRight:
                Intent intent = new Intent(this, PostCommentActivity.class);
                intent.putExtra("SyllabusId", mSyllabusId);
                intent.putExtra("CompereName", mCompereName);
                intent.putExtra("CourseName", mCourseName);
                // The posting screen gets the shown week, which may be an earlier week the user
                // paged back to.
                intent.putExtra("CurrentWeek", mCurWeek4Term);
                intent.putExtra("TearchImg", mTeacherHeadUrl);
                // The request code lets onActivityResult tell this result apart from others.
                startActivityForResult(intent, REQUEST_CREATE_NEW_DATA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a post that returns RESULT_OK reloads the week; a cancelled post leaves the list as
        // it is.
        if(requestCode == REQUEST_CREATE_NEW_DATA
                && resultCode == RESULT_OK) {
            getData(1);
        }
    }

    /**
     * 获取流水评价数据
     *
     * @param handlerMessge 页面刷新表示：0      列表重新刷新：1     列表加载更多：2
     */
    public void getData(final int handlerMessge) {
        // Week 0, left by a failed term load or invalid term dates, fails this range check.
        if (1 <= mCurWeek4Term && mCurWeek4Term <= mTotalWeek4Term) {
            tvCurWeek.setText("第" + mCurWeek4Term + "周");
            // Sent here and again in onStart; the isShowing guard keeps it to one dialog.
            handler.sendEmptyMessage(SHOW_PRO);
            String url = URLManageUtil.getInstance().getFlowCommentUrl();
            // The query is keyed by the lesson's syllabus id and the week number.
            RequestParams params = URLManageUtil.getInstance().getFlowCommentParams(mSyllabusId, mCurWeek4Term);

            HttpUtil.post(this, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (s != null && !TextUtils.isEmpty(s)) {
                        com.aldevik.common.apijson.BasicList<FlowEvaluate> object = new com.aldevik.common.apijson.BasicList<FlowEvaluate>();
                        object.fromJson(s, FlowEvaluate.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            ArrayList<FlowEvaluate> datas = (ArrayList<FlowEvaluate>) object.getData();
                            // A non-empty list replaces the adapter content, and GET_DATA_SUCCESS
                            // then refreshes the view and shows the list.
                            if (datas != null && datas.size() > 0) {
                                adatper.clearData();
                                adatper.setData(datas);
                                handler.sendEmptyMessage(GET_DATA_SUCCESS);
                            } else {
                                // An empty result clears the previous week's rows so they do not
                                // stay under the new week label; GET_DATA_NULL then picks between
                                // a toast and the no-data view by whether the adapter still has
                                // rows.
                                adatper.clearData();
                                adatper.notifyDataSetChanged();
                                Message msg = new Message();
                                msg.what = GET_DATA_NULL;
                                msg.arg1 = RESPONSE_EMPTY;
                                msg.arg2 = handlerMessge;
                                handler.sendMessage(msg);
                            }
                        } else {
                            if (object != null && object.getInfo() != null
                                    && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                                showToast(object.getInfo().getMsg());
                            }
                            Message msg = new Message();
                            msg.what = GET_DATA_FALSE;
                            msg.arg1 = RESPONSE_NULL;
                            msg.arg2 = handlerMessge;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = GET_DATA_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = handlerMessge;
                        handler.sendMessage(msg);
                    }
                    // Messages run in the order sent: the result code first, then HIDE_PRO, then
                    // the mode code, which also dismisses the dialog.
                    handler.sendEmptyMessage(HIDE_PRO);
                    handler.sendEmptyMessage(handlerMessge);

                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The isShowing guard means this repeat after the earlier SHOW_PRO shows no
                    // second dialog.
                    handler.sendEmptyMessage(SHOW_PRO);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A network failure is reported like a server error, with RESPONSE_NULL, and
                    // the dialog is closed.
                    Message msg = new Message();
                    msg.what = GET_DATA_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = handlerMessge;
                    handler.sendMessage(msg);
                    handler.sendEmptyMessage(HIDE_PRO);
                    handler.sendEmptyMessage(handlerMessge);
                }
            });
        } else {
            tvCurWeek.setText("学期结束");
            // 学年数据请求时显示的等待框需在此关闭
            handler.sendEmptyMessage(HIDE_PRO);
        }
    }

    /**
     * Carries request outcomes onto the UI; each code maps to one case, and codes not listed are
     * ignored.
     */
    private class MyHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PRO:
                    // Each check keeps show and dismiss idempotent when the same code arrives more
                    // than once.
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
                case HIDE_PRO:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;

                case GET_DATA_SUCCESS:
                    // 显示数据
                    adatper.notifyDataSetChanged();
                    // Shows the list and hides the no-data and retry views, so only one of the
                    // three areas is visible.
                    if (llList.getVisibility() != View.VISIBLE) {
                        llList.setVisibility(View.VISIBLE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    break;
                // The three mode codes differ only in name; each just dismisses the progress
                // dialog.
                case PAGE_REFRESH:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                case LIST_REFRESH:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                case LIST_LOAD_MORE:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                case GET_DATA_NULL:
                    // With rows still present the list stays and a toast appears only for
                    // RESPONSE_EMPTY; with none, the no-data view replaces both the list and the
                    // retry view.
                    if (adatper != null && adatper.getCount() > 0) {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            showToast("没有更多数据!");
                        }
                    } else {
                        if (llList.getVisibility() == View.VISIBLE) {
                            llList.setVisibility(View.GONE);
                        }
                        if (noDataView.getVisibility() != View.VISIBLE) {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        if (warmView.getVisibility() == View.VISIBLE) {
                            warmView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case GET_DATA_FALSE:
                    // Only with an empty list does the retry view replace the list; rows already
                    // present stay on screen, with a toast only for RESPONSE_EMPTY.
                    if (adatper == null || adatper.getCount() <= 0) {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            // RESPONSE_EMPTY selects the empty-content text; any other arg1
                            // selects the network error text.
                            warmText.setText(getResources().getString(R.string.error_content_is_empty));
                        } else {
                            warmText.setText(getResources().getString(R.string.error_netword_exception));
                        }
                        if (llList.getVisibility() == View.VISIBLE) {
                            llList.setVisibility(View.GONE);
                        }
                        if (noDataView.getVisibility() == View.VISIBLE) {
                            noDataView.setVisibility(View.GONE);
                        }
                        if (warmView.getVisibility() != View.VISIBLE) {
                            warmView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            showToast("没有更多数据!");
                        }
                    }
                    break;
                case DELETE_DATA_SUCCESS:
                    // arg1 carries the row position; a null adapter or an out-of-range position
                    // skips removal, but the success toast is still shown.
                    int deletePosition = msg.arg1;
                    if (adatper != null && deletePosition >= 0 && deletePosition < adatper.getCount()) {
                        adatper.deleteData(deletePosition);
                        if (adatper.getCount() > 0) {
                            adatper.notifyDataSetChanged();
                        } else {
                            // Removing the last row shows the retry view with the empty-content
                            // text instead of the no-data view.
                            if (llList.getVisibility() == View.VISIBLE) {
                                llList.setVisibility(View.GONE);
                            }
                            if (noDataView.getVisibility() == View.VISIBLE) {
                                noDataView.setVisibility(View.GONE);
                            }
                            if (warmView.getVisibility() != View.VISIBLE) {
                                warmView.setVisibility(View.VISIBLE);
                            }
                            warmText.setText(getString(R.string.error_content_is_empty));
                        }
                    }
                    showToast(getResources().getString(R.string.delete_success));
                    break;
                case DELETE_DATA_FALSE:
                    showToast(getResources().getString(R.string.delete_false));
                    break;
            }
        }
    }
}
