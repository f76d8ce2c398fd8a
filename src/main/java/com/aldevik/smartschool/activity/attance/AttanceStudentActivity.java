/*
 * Shows one class period's attendance for the current week of the current term. It reads the
 * syllabus id, teacher name and subject name from the launching Intent, then fetches the school's
 * term list and works out which week of the current term today falls in. It then requests that
 * week's attendance rows and shows them in a list. The order of calls is onCreate, initView,
 * initData, getSchoolYearData, initWeekForTerm, then getData. Network callbacks post message codes
 * to a Handler, which switches between the list, a no-data view and a retry panel and shows or
 * hides a progress dialog. getData depends on the week fields that initWeekForTerm fills in.
 */
package com.aldevik.smartschool.activity.attance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.aldevik.smartschool.adapter.AttanceStudentAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.AttanceStudentBean;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.utils.DateTimeUtil;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * @ClassName: AttanceStudentActivity
 * @Description: 到课状况查看
 */
public class AttanceStudentActivity extends BaseActivity implements
        View.OnClickListener {
    /** 创建新内容请求码 */
    private static final int REQUEST_CREATE_NEW_DATA = 1001;

    /** 返回按钮wave view */
    private WaveView backBtn;
    /** 重连按钮 */
    private WaveView reconnectBtn;
    /** 标题文字 */
    private TextView titleText;
    /** 显示警告信息文字 */
    private TextView warmText;
    /**
     * Retry panel holding warmText and reconnectBtn, inflated and added to the root layout in
     * initNoticeView; while the adapter is empty it replaces the list after a failed attendance
     * request.
     */
    private View warmView;

    /**
     * School years parsed from a successful term-list response; initWeekForTerm searches them for
     * the current term.
     */
    private ArrayList<SchoolYear> yearDatas;
    /**
     * Set as a side effect of getCurrentTerm to the year that holds the matched term; left
     * unchanged when no term matches.
     */
    public SchoolYear curSchoolYear;
    public SchoolTerm curTerm;
    /**
     * Week offset passed to getDateDistance when mStartDate and mEndDate are computed; it stays 0
     * here, so both fall in the week of mTodayDate.
     */
    private int weekDistance = 0;
    /**
     * Uses the same yyyy-MM-dd pattern as mTodayStr, so every string handed to
     * DateTimeUtil.getDaysBetweenDates shares one format.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

    public static final String TEAM_TAG = "team";

    /** 列表 */
    private ListView prListView;
    /**
     * Holds the rows of the requested week; the handler checks its count to decide between the
     * retry panel or no-data view and just a toast.
     */
    private AttanceStudentAdapter adatper;
    /** 列表显示  空白显示 提示显示 */
    private LinearLayout llList;
    /**
     * Shown only when a successful response carries no rows and the adapter is empty.
     */
    private View noDataView;

    /** 自定义进度条 */
    private CMProgressDialog waitingDialog;

    /**
     * Assigned in onCreate before initView runs, because initNoticeView inflates the retry panel
     * through it.
     */
    private Context mContext;

    private ImageButton ivTitleLeft;

    /** 课表id。 */
    private int mSyllabusId;

    /** 教师名字控件。 */
    private TextView tvTeacherNmae;
    /** 科目名称。 */
    private TextView tvSubjectName;

    /** 本学期总周数。 */
    private int mTotalWeek4Term;
    /** 本周是本学期第几周。 */
    private int mCurWeek4Term;
    /** 本学期从开始到当前的天数。 */
    private int mCurDays4Term;
    /** 本学期总共天数。 */
    private int mTotalDays4Term;
    /** 天数为一周的第几天。 */
    private int mBeginDay4DayForWeek;

    /** 当前周的星期日日期。 */
    private Date mTodayDate;
    /** 本周的开始日期。 */
    private Date mStartDate;
    /** 本周的结束日期。  */
    private Date mEndDate;

    /** 当前周的星期日日期字符串。 */
    private String mTodayStr;
    /** 学期的第一天日期。 */
    private String mBeginStr;
    /** 学期的最后一天日期。 */
    private String mFinishStr;


    /**
     * mContext must be set before initView, and initView must run before initData, because
     * initData attaches the adapter to the ListView that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attance_student);
        mContext = this;
        initView();
        initData();
    }

    /**
     * The wave back button is hidden and the image button takes its place; onClick handles it. The
     * progress dialog cannot be cancelled by the user, so only HIDE_PRO or one of the search-type
     * codes closes it.
     */
    private void initView() {
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        tvTeacherNmae = (TextView) findViewById(R.id.tv_teacher_name);
        tvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
        titleText.setText(R.string.my_attance_title);
        llList = (LinearLayout) findViewById(R.id.llList);
        noDataView = findViewById(R.id.view_no_data);
        initNoticeView();
        initNoDataView();
        waitingDialog = new CMProgressDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);

        prListView = (ListView) findViewById(R.id.lv_prListView);

        // The empty list stays visible until a handler message switches it for another view.
        if (llList.getVisibility() == View.GONE) {
            llList.setVisibility(View.VISIBLE);
        }

        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
    }

    /***
     * @Description:初始化界面提示view
     ***/
    private void initNoticeView() {

        // Inflated with no parent, so the XML root's layout params are dropped; explicit params
        // are supplied when the panel is added below.
        warmView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView
                .findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));

        reconnectBtn = (WaveView) warmView
                .findViewById(R.id.wait_warm_reconnect_btn);
        // Retry calls getData with the week already computed and does not fetch the term list
        // again; if that fetch failed, the week is still 0 and getData only shows its toast.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {
                getData(PAGE_REFRESH);
            }
        });

        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Zero height with weight 1 lets the panel take whatever space the root LinearLayout has
        // left along its orientation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /***
     * @Description: 初始化无数据view
     ***/
    private void initNoDataView() {
        // Switches on the header image of the shared no-data layout and sets the no-content
        // picture.
        ImageView imageHead = (ImageView) noDataView
                .findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_no_content);
        imageHead.setVisibility(View.VISIBLE);
    }

    private void initData() {
        adatper = new AttanceStudentAdapter(this);
        prListView.setAdapter(adatper);

        // -1 is the fallback when the extra is missing, and the check below rejects it along with
        // 0 and any negative id.
        mSyllabusId = getIntent().getIntExtra("SyllabusId", -1);
        String mTeacherName = getIntent().getStringExtra("TeacherName");
        String mSubjectName = getIntent().getStringExtra("SubjectName");

        tvTeacherNmae.setText(TextUtils.isEmpty(mTeacherName) ? "" : mTeacherName);
        tvSubjectName.setText(TextUtils.isEmpty(mSubjectName) ? "" : mSubjectName);

        // With an invalid id no request is sent and no dialog is shown; only a toast appears above
        // the empty list.
        if (mSyllabusId <= 0) {
            showToast("本节课信息有误!");
        } else {
            getSchoolYearData();
        }

    }

    /**
     * Built during field initialization without a Looper argument, so it binds to the thread that
     * creates the activity; the view changes in handleMessage run there.
     */
    private MyHandler handler = new MyHandler();
    /** 请求成功 */
    private final int GET_DATA_SUCCESS = 10000;
    /** 请求失败 */
    private final int GET_DATA_FALSE = 10001;
    /** 请求到的数据为空 */
    private final int GET_DATA_NULL = 10002;
    /** 删除操作成功 */
    private final int DELETE_DATA_SUCCESS = 10003;
    /** 删除操作失败 */
    private final int DELETE_DATA_FALSE = 10004;

    /** 网络返回数据为空 */
    private final int RESPONSE_NULL = 90001;
    /** 服务器返回信息为空 */
    private final int RESPONSE_EMPTY = 90002;

    /** 页面刷新 */
    private final int PAGE_REFRESH = 0;
    /** 列表刷新 */
    private final int LIST_REFRESH = 1;
    /** 列表加载更多 */
    private final int LIST_LOAD_MORE = 2;

    /** 显示进度条 */
    private final int SHOW_PRO = 30001;
    /** 隐藏进度条 */
    private final int HIDE_PRO = 30002;

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The callback has already filled the adapter, so this only refreshes the list and
                // makes it the one visible view.
                case GET_DATA_SUCCESS:
                    adatper.notifyDataSetChanged();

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
                case GET_DATA_FALSE:
                    // The retry panel appears only when nothing is on screen. In this class
                    // GET_DATA_FALSE is always sent with arg1 RESPONSE_NULL, so the
                    // network-exception text is the one set. When rows are already shown, they
                    // stay.
                    if (adatper == null || adatper.getCount() <= 0) {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            warmText.setText(getResources().getString(
                                    R.string.error_content_is_empty));
                        } else {
                            warmText.setText(getResources().getString(
                                    R.string.error_netword_exception));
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
                // getData clears the adapter before it sends this code, so the count is 0 here and
                // the no-data view replaces the list.
                case GET_DATA_NULL:

                    if (adatper == null || adatper.getCount() <= 0) {
                        if (llList.getVisibility() == View.VISIBLE) {
                            llList.setVisibility(View.GONE);
                        }

                        if (noDataView.getVisibility() != View.VISIBLE) {
                            noDataView.setVisibility(View.VISIBLE);
                        }

                        if (warmView.getVisibility() == View.VISIBLE) {
                            warmView.setVisibility(View.GONE);
                        }
                    } else {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            showToast("没有更多数据!");
                        }

                    }
                    break;
                // arg1 carries the row position and is bounds-checked first. If the last row is
                // removed, the retry panel with the empty-content text is shown instead of the
                // no-data view. The success toast appears even when the position is out of range.
                case DELETE_DATA_SUCCESS:
                    int deletePosition = msg.arg1;
                    if (adatper != null && deletePosition >= 0
                            && deletePosition < adatper.getCount()) {
                        adatper.deleteData(deletePosition);
                        if (adatper.getCount() > 0) {
                            adatper.notifyDataSetChanged();
                        } else {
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
                // The three search types and HIDE_PRO all just dismiss the dialog. getData sends
                // both HIDE_PRO and its search type, and the isShowing check turns the second
                // dismissal into a no-op.
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                case PAGE_REFRESH:
                case HIDE_PRO:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                // The isShowing check matters because getData sends SHOW_PRO twice, once before
                // posting and once in onStart, and the dialog should appear only once.
                case SHOW_PRO:
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the dialog, then posts the school id of the signed-in user to get the list of school
     * years with their terms.
     */
    private void getSchoolYearData() {
        handler.sendEmptyMessage(SHOW_PRO);

        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getSchoolTermListParams(User.getInstance().getUserInfo()
                        .getSchoolId());
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String response) {

                // An empty body sends no failure message, so the dialog is hidden and the list
                // stays empty without the retry panel.
                if (response == null || TextUtils.isEmpty(response)) {
                } else {
                    BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
                    obj.fromJson(response, SchoolYear.class);

                    String tempResult = obj.getResult();
                    // On success the method returns before sending HIDE_PRO, so the dialog stays
                    // up. getData sends HIDE_PRO and dismisses it, either from the callbacks of
                    // its request or when it refuses to send one.
                    if (ServerResult.isRequestSuccess(tempResult)) {
                        // initWeekForTerm must run before getData, because getData reads the week
                        // fields it fills in.
                        yearDatas = (ArrayList<SchoolYear>) obj.getData();
                        initWeekForTerm();
                        getData(PAGE_REFRESH);
                        return;
                    } else {
                        if (obj != null && obj.getInfo() != null
                                && !TextUtils.isEmpty(obj.getInfo().getMsg())) {
                            showToast(obj.getInfo().getMsg());
                        }
                    }

                }

                handler.sendEmptyMessage(HIDE_PRO);

            }

            // A failed term-list request only hides the dialog; no GET_DATA_FALSE is sent, so the
            // retry panel does not appear.
            @Override
            public void onFailure(int state, Header[] header,
                    String response, Throwable throwable) {
                handler.sendEmptyMessage(HIDE_PRO);

            }
        });
    }

    /**
     * @Title: initWeekForTerm
     * @Description: 计算本周是本学期第几周以及本学期总周数。
     */
    private void initWeekForTerm() {
        // Returning early leaves both week fields at 0, so the getData call that follows shows the
        // term-end toast.
        if (yearDatas == null || yearDatas.isEmpty()) {
            return;
        }

        // 当前学期
        curTerm = getCurrentTerm(yearDatas);
        if (curTerm == null) {
            return;
        }
        // 本周的星期日
        mTodayDate = getDateDistance(new Date(), 0)[1];
        // 本周星期日的日期字符串
        mTodayStr = DateUtils.timeStampToStr(mTodayDate, "yyyy-MM-dd");
        mBeginStr = curTerm.getBeginDate();
        mFinishStr = curTerm.getFinishDate();

        if (!TextUtils.isEmpty(mBeginStr) && !TextUtils.isEmpty(mFinishStr)
                && DateUtils.parsetDateYMD(mBeginStr) != null
                && DateUtils.parsetDateYMD(mFinishStr) != null) {
            // 学期开始日期
            Date beginDate = DateUtils.parsetDateYMD(mBeginStr);
            // 学期结束日期
            Date finishDate = DateUtils.parsetDateYMD(mFinishStr);

            // 学期开始日期所在周的星期一
            mBeginStr = format2.format(getDateDistance(beginDate, 0)[0]);
            // 学期结束日期所在周的星期日
            mFinishStr = format2.format(getDateDistance(finishDate, 0)[1]);

            // The comparisons use the term's unaligned first and last days, while mTodayDate is
            // this week's Sunday with the current time of day kept. Before the term, today's
            // string becomes the first week's Sunday; after it, the last week's Sunday.
            long today = mTodayDate.getTime();
            long begin = beginDate.getTime();
            long finish = finishDate.getTime();
            if (today < begin) {// 未开学
                mTodayStr = format2.format(getDateDistance(beginDate, 0)[1]);
                mTodayDate = new Date(begin);
            } else if (today > finish) {// 已结束
                mTodayStr = mFinishStr;
                mTodayDate = new Date(finish);
            }

            // 本周开始日期和结束日期
            Date[] distances = getDateDistance(mTodayDate, weekDistance);
            mStartDate = distances[0];// 重新取值
            mEndDate = distances[1];// 重新取值

            // Both counts start from the Monday of the first week. Weeks are counted by rounding
            // up: 13 days gives 13/7 = 1, plus 1 for remainder 6, so week 2; 14 days gives exactly
            // 2. A count of 0 yields week 0, which getData rejects.
            mCurDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mTodayStr);
            mTotalDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mFinishStr);

            mCurWeek4Term = (mCurDays4Term / 7) + (mCurDays4Term % 7 > 0 ? 1 : 0);
            mTotalWeek4Term = (mTotalDays4Term / 7) + (mTotalDays4Term % 7 > 0 ? 1 : 0);

        } else {
            // Both week fields stay 0 here, so getData afterwards refuses to request.
            Toast.makeText(this, "学期日期区间无效！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * @param weekDistanse 相对的周数
     * @return 所在周的星期一和星期日的日期
     * @Title: getDateDistance
     * @Description: 得到日期所在周的星期一和星期日的日期
     */
    private Date[] getDateDistance(Date date, int weekDistanse) {
        // Index 0 receives the Monday and index 1 the Sunday. The time of day of the input date is
        // kept because only week and day fields are changed.
        Date datas[] = new Date[2];

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTime(date);
        // Example: a Wednesday on the 10th gives Monday the 8th and Sunday the 14th; Sunday the
        // 14th itself gives Monday the 8th and Sunday the 14th.
        cal.add(Calendar.WEEK_OF_YEAR, weekDistanse);
        // The branches below treat Sunday as the last day of a Monday to Sunday week. Setting
        // DAY_OF_WEEK keeps the Calendar's week, which starts on Sunday whatever the locale, so a
        // Sunday is paired with the Monday six days earlier. Any other day is paired with the
        // following Sunday, reached by moving one week forward first.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        // 当天是星期日
        if (week == Calendar.SUNDAY) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            datas[1] = cal.getTime();
            // 上一周
            cal.add(Calendar.WEEK_OF_YEAR, -1);
            // 星期一
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            datas[0] = cal.getTime();
        } else {// 当前是星期一到星期六
            // 开始日期为星期一
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            datas[0] = cal.getTime();
            // 下一周
            cal.add(Calendar.WEEK_OF_YEAR, 1);
            // 结束日期为星期日
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            datas[1] = cal.getTime();
        }

        return datas;
    }

    /**
     * Matches terms whose isCurrent equals "1". The break leaves only the inner loop, so the scan
     * continues through later years and a later match replaces an earlier one. Returns null when
     * nothing matches.
     */
    public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
        SchoolTerm currentTerm = null;
        for (int i = 0; i < schoolYears.size(); i++) {
            List<SchoolTerm> schoolTerms = schoolYears.get(i)
                    .getSchoolTermlist();
            if (schoolTerms.size() > 0) {
                for (int j = 0; j < schoolTerms.size(); j++) {
                    SchoolTerm schoolTerm = schoolTerms.get(j);
                    if (schoolTerm.getIsCurrent().equals("1")) {
                        currentTerm = schoolTerm;
                        curSchoolYear = schoolYears.get(i);
                        break;
                    }
                }
            }
        }
        return currentTerm;
    }

    @Override
    public void onClick(View view) {
        // Only the title back image is handled; it closes the activity.
        switch (view.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK for this request code, the current week is loaded again as a list refresh.
        if (requestCode == REQUEST_CREATE_NEW_DATA && resultCode == RESULT_OK) {
            getData(LIST_REFRESH);
        }
    }

    /***
     * @param searchType PAGE_REFRESH 首次进入页面搜索; LIST_REFRESH 列表刷新;LIST_LOAD_MORE 列表加载更多
     * @Description: 从服务器上获取数据
     ***/
    public void getData(final int searchType) {
        // A request is sent only when the current week lies between 1 and the term's total weeks.
        // Any other value, including 0 when the week data were never computed, only shows the
        // toast and hides the progress dialog.
        if (1 <= mCurWeek4Term && mCurWeek4Term <= mTotalWeek4Term) {
            // Sends the syllabus id, the current week number, and the user and school ids of the
            // signed-in user.
            handler.sendEmptyMessage(SHOW_PRO);

            String url = URLManageUtil.getInstance().getAttanceStudentUrl();
            RequestParams params = URLManageUtil.getInstance().getAttanceStudentParams(mSyllabusId, mCurWeek4Term,
                    User.getInstance().getUserInfo().getUserId(),
                    User.getInstance().getUserInfo().getSchoolId()
            );
            HttpUtil.post(this, url, params, new AbsTextHttpListener() {

                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    if (response == null || TextUtils.isEmpty(response)) {
                        Message msg = new Message();
                        msg.what = GET_DATA_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = searchType;
                        handler.sendMessage(msg);
                    } else {
                        com.aldevik.common.apijson.BasicList<AttanceStudentBean> object = new com.aldevik.common.apijson.BasicList<AttanceStudentBean>();
                        object.fromJson(response, AttanceStudentBean.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            ArrayList<AttanceStudentBean> datas = (ArrayList<AttanceStudentBean>) object
                                    .getData();
                            // A non-empty result replaces the adapter's contents completely for
                            // every search type, so load-more does not append. The adapter is
                            // filled before the success message is queued, so the handler sees the
                            // new rows.
                            if (datas != null && datas.size() > 0) {
                                adatper.clearData();
                                adatper.setData(datas);

                                handler.sendEmptyMessage(GET_DATA_SUCCESS);
                            } else {
                                // Clearing before GET_DATA_NULL makes the handler find an empty
                                // adapter and show the no-data view rather than keep the previous
                                // week's rows.
                                adatper.clearData();// 此处一定要清除
                                adatper.notifyDataSetChanged();
                                Message msg = new Message();
                                msg.what = GET_DATA_NULL;
                                msg.arg1 = RESPONSE_EMPTY;
                                msg.arg2 = searchType;
                                handler.sendMessage(msg);
                            }

                        } else {
                            // A result code other than success shows the server's message when
                            // present and is then treated like a network failure.
                            if (object != null && object.getInfo() != null
                                    && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                                showToast(object.getInfo().getMsg());
                            }
                            Message msg = new Message();
                            msg.what = GET_DATA_FALSE;
                            msg.arg1 = RESPONSE_NULL;
                            msg.arg2 = searchType;
                            handler.sendMessage(msg);
                        }
                    }

                    // These are queued after the outcome message, so the view switch runs before
                    // the dialog is dismissed; the searchType code also dismisses it.
                    handler.sendEmptyMessage(HIDE_PRO);
                    handler.sendEmptyMessage(searchType);
                }

                @Override
                public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                    // Any failure is reported as RESPONSE_NULL, so with an empty list the retry
                    // panel shows the network-exception text.
                    Message msg = new Message();
                    msg.what = GET_DATA_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = searchType;
                    handler.sendMessage(msg);

                    handler.sendEmptyMessage(HIDE_PRO);
                    handler.sendEmptyMessage(searchType);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Repeats the SHOW_PRO sent before posting; the handler's isShowing check
                    // keeps it from showing twice.
                    handler.sendEmptyMessage(SHOW_PRO);
                }
            });
        } else {
            // Hides any dialog that getSchoolYearData left open when the week is out of range.
            handler.sendEmptyMessage(HIDE_PRO);
            showToast("学期结束");
        }


    }
}
