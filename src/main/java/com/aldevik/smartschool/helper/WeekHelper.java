/*
 * Loads the school's years and terms from the server, finds the term marked current and works out
 * from its dates which week of the term this is and how many weeks the term has. Both public fetch
 * methods send the same request. On a successful result they store the years and run
 * initWeekForTerm, which fills the public week counts and the curSchoolYear and curSchoolTerm
 * fields that callers read afterwards. The two methods differ only in what their success callback
 * receives. Before days are counted, getDateDistance widens the term bounds to whole
 * Monday-to-Sunday weeks. An instance keeps its state between calls, so a later fetch overwrites
 * the earlier results.
 */
package com.aldevik.smartschool.helper;

import android.text.TextUtils;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.MyApp;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.utils.DateTimeUtil;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import per.xjx.xand.libs.callback.CallBack;

/**
 * 封装了获取学期和时间周排序计算的帮助类，某些页面中，可能还需要一些以上下文为基础的操作，这个时候不建议使用该类，重新写一个
 */
public class WeekHelper {
    /**
     * 所有学年
     */
    private ArrayList<SchoolYear> yearDatas;
    /**
     * 当前学期
     */
    public SchoolTerm curTerm;
    /**
     * 当前周的周日日期
     */
    private Date mTodayDate;
    /**
     * 当前周的周日日期
     */
    private String mTodayStr;
    /**
     * 学期开始日期
     */
    private String mBeginStr;
    /**
     * 学期结束日期
     */
    private String mFinishStr;
    /**
     * 学期当前周数
     */
    public int mCurWeek4Term;
    /**
     * 学期总共周数
     */
    public int mTotalWeek4Term;
    /**
     * 当前周周一日期
     */
    private Date mStartDate;
    /**
     * 当前周周日日期
     */
    private Date mEndDate;

    /**
     * 学期当前天数
     */
    private int mCurDays4Term;
    /**
     * 学期总天数
     */
    private int mTotalDays4Term;
    /**
     * Formats the widened term bounds with the same yyyy-MM-dd pattern as mTodayStr, so all three
     * strings given to DateTimeUtil share one format.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 当前学年
     */
    public SchoolYear curSchoolYear;
    /**
     * 当前学期
     */
    public SchoolTerm curSchoolTerm;

    /**
     * This is the week offset from the current week used for mStartDate and mEndDate. It is
     * private, starts at 0 and is never reassigned, so those two dates always cover the current
     * week.
     */
    private int weekDistance = 0;

    /**
     * On success the callback receives mCurWeek4Term. An empty body, a non-success result or a
     * transport failure goes to failureCallback, which may be null, while weekCallback must not be
     * null. If no current term is found, weekCallback still runs and receives the value left by an
     * earlier load, or 0 on a new helper.
     */
    public void getSchoolYearData(final BaseActivity context, final CallBack<Integer> weekCallback, final CallBack<Void> failureCallback) {
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());

        HttpUtil.post(context, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response == null || TextUtils.isEmpty(response)) {
                    if (failureCallback != null) failureCallback.onCallBack(null);
                    return;
                }
                BasicList<SchoolYear> obj = new BasicList<>();
                obj.fromJson(response, SchoolYear.class);
                if (ServerResult.isRequestSuccess(obj.getResult())) {
                    yearDatas = (ArrayList<SchoolYear>) obj.getData();
                    initWeekForTerm();
                    weekCallback.onCallBack(mCurWeek4Term);
                } else {
                    // When the server sends a message, it is shown as a toast before the failure
                    // callback runs.
                    if (obj != null && obj.getInfo() != null && !TextUtils.isEmpty(obj.getInfo().getMsg())) {
                        context.showToast(obj.getInfo().getMsg());
                    }
                    if (failureCallback != null) failureCallback.onCallBack(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (failureCallback != null) failureCallback.onCallBack(null);
            }
        });
    }

    /**
     * 获取学期信息
     *
     * @param context
     * @param weekCallback
     * @param failureCallback
     */
    public void getSchoolTerm(final BaseActivity context, final CallBack<SchoolTerm> weekCallback, final CallBack<Void> failureCallback) {
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());

        HttpUtil.post(context, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (response == null || TextUtils.isEmpty(response)) {
                    if (failureCallback != null) failureCallback.onCallBack(null);
                    return;
                }
                BasicList<SchoolYear> obj = new BasicList<>();
                obj.fromJson(response, SchoolYear.class);
                // Handling matches getSchoolYearData, except that this callback receives
                // curSchoolTerm. On a new helper that value is null when no term is marked
                // current.
                if (ServerResult.isRequestSuccess(obj.getResult())) {
                    yearDatas = (ArrayList<SchoolYear>) obj.getData();
                    initWeekForTerm();
                    weekCallback.onCallBack(curSchoolTerm);
                } else {
                    if (obj != null && obj.getInfo() != null && !TextUtils.isEmpty(obj.getInfo().getMsg())) {
                        context.showToast(obj.getInfo().getMsg());
                    }
                    if (failureCallback != null) failureCallback.onCallBack(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (failureCallback != null) failureCallback.onCallBack(null);
            }
        });
    }

    /**
     * 当前周数
     */
    private void initWeekForTerm() {
        // When the list is null or empty, the method returns before changing any field, so earlier
        // week counts stay in place.
        if (this.yearDatas == null || this.yearDatas.isEmpty()) return;

        curTerm = getCurrentTerm(yearDatas);
        if (curTerm == null) return;

        // mTodayDate is the Sunday that closes the current week, or today itself when today is
        // Sunday. The day count therefore runs to the end of this week.
        this.mTodayDate = getDateDistance(new Date(), 0)[1];
        this.mTodayStr = DateUtils.timeStampToStr(this.mTodayDate, "yyyy-MM-dd");
        // getCurrentTerm returns null if no term has isCurrent "1"; the method returns early then.
        this.mBeginStr = curTerm.getBeginDate();
        this.mFinishStr = curTerm.getFinishDate();
        if (!TextUtils.isEmpty(mBeginStr) && !TextUtils.isEmpty(mFinishStr) && DateUtils.parsetDateYMD(mBeginStr) != null && DateUtils.parsetDateYMD(mFinishStr) != null) {
            Date startDate = DateUtils.parsetDateYMD(mBeginStr);
            Date finishDate = DateUtils.parsetDateYMD(mFinishStr);
            // The begin date moves back to the Monday of its week, and the finish date moves
            // forward to the Sunday of its week. A term starting on a Wednesday therefore counts
            // from the Monday two days earlier.
            mBeginStr = dateFormat.format(getDateDistance(startDate, 0)[0]);
            mFinishStr = dateFormat.format(getDateDistance(finishDate, 0)[1]);
            mTodayDate.getTime();
            startDate.getTime();
            finishDate.getTime();
            // Because mTodayDate is a Sunday and weekDistance is 0, this gives Monday through
            // Sunday of the current week.
            Date[] dates = getDateDistance(mTodayDate, weekDistance);
            mStartDate = dates[0];
            mEndDate = dates[1];
            mCurDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mTodayStr);
            mTotalDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mFinishStr);

            // Both counts round up to whole weeks. For 10 days, 10/7 is 1 and the remainder 3 adds
            // 1, giving week 2. Exactly 14 days gives 2, and 0 days gives 0.
            int curWeeks = mCurDays4Term / 7;
            mCurWeek4Term = (mCurDays4Term % 7 > 0 ? 1 : 0) + curWeeks;

            int totalWeek = mTotalDays4Term / 7;
            mTotalWeek4Term = totalWeek + (mTotalDays4Term % 7 > 0 ? 1 : 0);
        } else {
            // If either bound is empty or fails to parse, the week fields stay as they were and
            // this toast is shown.
            Toast.makeText(MyApp.getInstance(), "学期日期区间无效！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every year is scanned, and years with no terms are skipped. The break leaves only the inner
     * loop, so when several years each hold a term with isCurrent "1", the last one found wins.
     * The method also sets curSchoolYear and curSchoolTerm as a side effect.
     */
    private SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
        SchoolTerm schoolTerm = null;
        for (int i = 0; i < schoolYears.size(); i++) {
            List<SchoolTerm> schoolTermlist = schoolYears.get(i).getSchoolTermlist();
            if (schoolTermlist.size() > 0) {
                for (int j = 0; j < schoolTermlist.size(); j++) {
                    SchoolTerm term = schoolTermlist.get(j);
                    if (term.getIsCurrent().equals("1")) {
                        curSchoolYear = schoolYears.get(i);
                        schoolTerm = term;
                        curSchoolTerm = term;
                        break;
                    }
                }
            }
        }
        return schoolTerm;
    }

    /**
     * Returns {Monday, Sunday} of the week containing the date after it is moved by weekDistanse
     * weeks. Adding to WEEK_OF_MONTH shifts the date by whole seven-day steps.
     */
    private Date[] getDateDistance(Date todayDate, int weekDistanse) {
        Date[] dateWeeks = new Date[2];

        Calendar cal = Calendar.getInstance();
        cal.setTime(todayDate);
        cal.add(Calendar.WEEK_OF_MONTH, weekDistanse);//取得下n个星期的日期
        int week = cal.get(Calendar.DAY_OF_WEEK);
        // A Sunday gets its own branch so that it becomes the end of the returned week. Its Monday
        // is then found by counting back six days.
        if (week == Calendar.SUNDAY) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            dateWeeks[1] = cal.getTime();
            cal.add(Calendar.DAY_OF_MONTH, -6);
            dateWeeks[0] = cal.getTime();
        } else {
            // The day is snapped to Monday first and then moved six days forward,
            // so the Sunday after this Monday is returned in any locale.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            dateWeeks[0] = cal.getTime();
            cal.add(Calendar.DAY_OF_MONTH, 6);
            dateWeeks[1] = cal.getTime();
        }

        return dateWeeks;
    }
}
