/*
 * Shows the attendance records of the user's school for a date range in an expandable list, and
 * lets the user change either end of the range with a date-picker popup. The range starts as one
 * month back to today, and it is loaded during initView. Each of the two condition tabs opens the
 * same popup, and currentTab records which end is being edited. Picking a new day stores it in
 * beginDate or finishDate, updates that tab's label, closes the popup, tells any registered
 * condition listener, and requests the whole range again. A response with records replaces the
 * adapter data and opens the first group.
 */
package com.aldevik.smartschool.activity.attance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.adapter.AttanceDetailAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.classform.AttanceDetailInfo;
import com.aldevik.smartschool.fragment.attance.AdministrationFragment;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class AttanceDetailActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

    private WaveView back;
    private TextView title;
    private TextView tvCreate;
    private CMProgressDialog cmpDialog;
    private PullToRefreshExpandableListView attanceInfo;
    private AttanceDetailAdapter adapter;
    private String beginDate;
    private String finishDate;

    private LinearLayout llCondition;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    /**
     * Holds -1 until a tab is tapped, then 1 while the begin date is being edited and 2 while the
     * finish date is. The popup only opens from those taps, so a picked day always lands on one of
     * the two ends.
     */
    private int currentTab = -1;
    public SchoolYear curSchoolYear;
    public ArrayList<SchoolYear> schoolYears = new ArrayList<>();
    private String todayDate;
    /**
     * Both flags are set only when a day different from the current end is picked; they are never
     * reset in this class.
     */
    private boolean isChangeCondition = false;
    public boolean isNeedRefresh = false;
    public String curTermCode;
    public String curCheckDate;
    private AdministrationFragment.OnConditionUpdateListener conditionUpdateListener;
    private SelectDatePopupWindow selectDatePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attance_detail);
        initView();
        initData();
    }

    private void initData() {
    }

    /**
     * Binds the views and wires the listeners, then builds the popup. Building the popup also
     * starts the first request, so everything that request touches (dialog, adapter, tab labels)
     * must exist before initDatePickePop runs.
     */
    private void initView() {
        back = (WaveView) findViewById(R.id.btnTitleLeft);
        title = (TextView) findViewById(R.id.tvTitle);
        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        tvCreate.setOnClickListener(this);
        tvCreate.setVisibility(View.VISIBLE);
        tvCreate.setText(R.string.attance_statistics);
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
        attanceInfo = (PullToRefreshExpandableListView) findViewById(R.id.attance_detail_list);

        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        // Students and parents do not get the statistics button; every other identity keeps it
        // visible.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT
                || Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
            tvCreate.setVisibility(View.GONE);
        }

        title.setText(R.string.attance);
        back.setWaveClickListener(this);
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.VISIBLE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        // The dialog cannot be cancelled by touch or back, so it stays up until one of the request
        // callbacks dismisses it.
        cmpDialog = new CMProgressDialog(this);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
        // Pull-to-refresh is switched off, so the list reloads only when a new date is picked.
        attanceInfo.setMode(PullToRefreshBase.Mode.DISABLED);
        // A null group indicator removes the list's default expand arrow.
        attanceInfo.getRefreshableView().setGroupIndicator(null);
        attanceInfo.getRefreshableView().setOnGroupClickListener(this);
        attanceInfo.getRefreshableView().setOnChildClickListener(this);
        attanceInfo.getRefreshableView().setOnGroupExpandListener(this);
        attanceInfo.getRefreshableView().setOnGroupCollapseListener(this);
        adapter = new AttanceDetailAdapter(this);
        attanceInfo.getRefreshableView().setAdapter(adapter);
        // Must stay last: it calls getAttanceInfo, which shows cmpDialog and fills adapter.
        initDatePickePop();
    }

    @Override
    public void onClick(View v) {
        // Only the statistics button and the two tabs are registered here. The back button reports
        // through the wave listener instead.
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.rlTab1:
                currentTab = 1;
                rlTab1.setSelected(true);
                // Preselects the tab's current end date in the popup before it opens, so the
                // calendar shows that day as chosen.
                setSelectTime(beginDate);
                // Skips showing when the popup is already open, so a second tap does not show it
                // twice.
                if (selectDatePop != null && !selectDatePop.isShowing()) {
                    selectDatePop.showAsDropDown(llCondition);
                }
                break;
            case R.id.rlTab2:
                currentTab = 2;
                rlTab2.setSelected(true);
                setSelectTime(finishDate);
                if (selectDatePop != null && !selectDatePop.isShowing()) {
                    selectDatePop.showAsDropDown(llCondition);
                }
                break;
            case R.id.tvTitleRight:
                // Opens the statistics screen with a title extra and the ATTANCE_H5 type. This
                // screen stays open underneath.
                Intent intentStatistics = new Intent(mContext, EvaluationStatisticsActivity.class);
                intentStatistics.putExtra("title", getString(R.string.title_class_attance_detail));
                intentStatistics.putExtra("type", EvaluationStatisticsActivity.ATTANCE_H5);
                startActivity(intentStatistics);
                break;
        }
    }

    /**
     * Date.getYear counts years from 1900 and Date.getMonth is zero-based, the same month base the
     * picker uses. For example "1900-01-01" gives getYear 0, so year 1900, month 0 and day 1.
     */
    private void setSelectTime(String tempDate) {
        Date date = DateUtils.parsetDateYMD(tempDate);
        int year = date.getYear() + 1900;
        int month = date.getMonth();
        int day = date.getDate();
        selectDatePop.setSelectDay(year, month, day);
    }

    /**
     * Sends the school id and both ends of the range as epoch milliseconds. An end date that
     * DateUtils cannot parse falls back to the current moment. Every branch of both callbacks
     * closes the progress dialog.
     */
    private void getAttanceInfo(String beginDate, String finishDate) {
        cmpDialog.show();
        long finishTime = (DateUtils.parsetDateYMD(finishDate) == null ? new Date() : DateUtils.parsetDateYMD(finishDate)).getTime();
        long beginTime = (DateUtils.parsetDateYMD(beginDate) == null ? new Date() : DateUtils.parsetDateYMD(beginDate)).getTime();
        String Url = URLManageUtil.getInstance().getAllAttanceUrl();
        RequestParams params = URLManageUtil.getInstance().getAllAttanceParams(User.getInstance().getUserInfo().getSchoolId(), beginTime, finishTime);
        HttpUtil.post(this, Url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<AttanceDetailInfo> object = new BasicList<>();
                    object.fromJson(responseString, AttanceDetailInfo.class);
                    String code = object.getResult();
                    // A failing result code shows the server's message as a toast. A successful
                    // result with a null or empty list leaves the previous rows in the adapter.
                    if (ServerResult.isRequestSuccess(code)) {
                        ArrayList<AttanceDetailInfo> datas = (ArrayList<AttanceDetailInfo>) object.getData();
                        if (datas != null && datas.size() > 0) {
                            if (cmpDialog != null && cmpDialog.isShowing()) {
                                cmpDialog.dismiss();
                            }
                            adapter.setData(datas);
                            // Collapsing and then expanding group 0 makes the first group open
                            // after each new data set, even if it was already expanded.
                            attanceInfo.getRefreshableView().collapseGroup(0);
                            attanceInfo.getRefreshableView().expandGroup(0);

                        } else {
                            if (cmpDialog != null && cmpDialog.isShowing()) {
                                cmpDialog.dismiss();
                            }
                        }
                    } else {
                        showToast(object.getInfo().getMsg());
                        if (cmpDialog != null && cmpDialog.isShowing()) {
                            cmpDialog.dismiss();
                        }
                    }
                } else {
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (cmpDialog != null && cmpDialog.isShowing()) {
                    cmpDialog.dismiss();
                }
            }
        });
    }

    /**
     * Creates the popup, sets the initial range and its labels, limits the picker and preselects
     * today, then loads the first range.
     */
    private void initDatePickePop() {
        selectDatePop = new SelectDatePopupWindow(this);
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Once a tab has been used, closing the popup by any route, including a pick,
                // clears the highlight on both tabs.
                if (currentTab != -1) {
                    rlTab1.setSelected(false);
                    rlTab2.setSelected(false);
                }
            }
        });

        todayDate = DateUtils.getTodayDate("yyyy-MM-dd");
        curCheckDate = todayDate;

        finishDate = todayDate;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();

        c.setTime(new Date());

        // Calendar moves back one month and clamps the day when it is missing. For example, the
        // 31st of a month whose previous month has 30 days gives the 30th.
        c.add(Calendar.MONTH, -1);

        Date m = c.getTime();

        beginDate = format.format(m);

        tvTab1.setText(beginDate);

        tvTab2.setText(todayDate);

        int maxYear, maxMonth, maxDay;
        int minYear, minMonth, minDay;
        int nowYear, nowMonth, nowDay;
        // The picker is bounded from the first day of 1900 to the first day of 3000. The bounds
        // use the same zero-based month as the picker, so both bound months are 0.
        Date date = DateUtils.parsetDateYMD("1900-01-01");
        minYear = date.getYear() + 1900;
        minMonth = date.getMonth();
        minDay = date.getDate();
        date = DateUtils.parsetDateYMD("3000-01-01");
        maxYear = date.getYear() + 1900;
        maxMonth = date.getMonth();
        maxDay = date.getDate();
        Date nowDate = new Date();
        nowYear = nowDate.getYear() + 1900;
        nowMonth = nowDate.getMonth();
        nowDay = nowDate.getDate();
        selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
        selectDatePop.setSelectDay(nowYear, nowMonth, nowDay);
        // Called with todayDate, which equals finishDate here, so the first request covers the
        // month ending today.
        getAttanceInfo(beginDate, todayDate);
    }

    /**
     * Walks every year and every term in it. The break only leaves the inner loop, so when several
     * years have a term flagged "1", the last such year wins, with the first flagged term inside
     * it. curSchoolYear is set as a side effect, and null is returned when no term is flagged.
     */
    public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
        SchoolTerm term = null;
        for (int i = 0; i < schoolYears.size(); i++) {
            List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();
            if (schoolTerms.size() > 0) {
                for (int j = 0; j < schoolTerms.size(); j++) {
                    SchoolTerm schoolTerm = schoolTerms.get(j);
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


    /**
     * Packs the fixed picker bounds into a controller and handles the picker's callbacks. Bounds
     * use zero-based months, as Date.getMonth produces.
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth,
                                                         final int maxDay, final int minYear, final int minMonth, final int minDay) {

        return new DatePickerController() {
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
            public int getChoiceMode() {
                return 1;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // The picker month is zero-based, so month 2 and day 5 give "-3-5". The parts are
                // not zero-padded, unlike the "yyyy-MM-dd" values the two tab dates start with, so
                // the two forms of the same day compare as different strings.
                String tmp = year + "-" + (month + 1) + "-" + day;
                // Picking the day already held by the open tab's date does nothing: no refresh, no
                // dismiss and no listener call.
                if (!tmp.equals(currentTab == 1 ? beginDate : finishDate)) {
                    // Reached only for a new day. The flags, curCheckDate and the edited end are
                    // all updated before the popup closes and the listener runs, so both see the
                    // new values.
                    isChangeCondition = true;
                    isNeedRefresh = true;
                    curCheckDate = tmp;
                    // Any tab value other than 1 edits the finish date.
                    if (currentTab == 1) {
                        beginDate = curCheckDate;
                        tvTab1.setText(beginDate);
                    } else {
                        finishDate = curCheckDate;
                        tvTab2.setText(finishDate);
                    }
                    // Dismissing triggers the popup's dismiss listener, which clears both tab
                    // highlights.
                    if (selectDatePop != null && selectDatePop.isShowing()) {
                        selectDatePop.dismiss();
                    }

                    // The listener gets the term code together with the day just picked. It is
                    // skipped while no term code or no listener is set.
                    if (curTermCode != null && conditionUpdateListener != null) {
                        conditionUpdateListener.onConditionUpdate(curTermCode, curCheckDate);
                    }
                    // Reloads with both ends as they now stand, so changing either tab refetches
                    // the whole range.
                    getAttanceInfo(beginDate, finishDate);
                }
            }

            // Left empty; only single-day picks reach this class.
            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }
        };

    }

    /**
     * Returning false leaves expand and collapse on group taps to the list's default handling.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * Returning false marks child taps as not handled here.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    /**
     * Registers the one listener that onDayOfMonthSelected notifies. A later call replaces the
     * earlier one, and passing null turns notifications off.
     */
    public void setOnConditionUpdateListener(AdministrationFragment.OnConditionUpdateListener conditionUpdateListener) {
        this.conditionUpdateListener = conditionUpdateListener;
    }

    /**
     * Callback that takes the same pair of arguments the date picker hands to the registered
     * listener: a term code and the picked check date.
     */
    public interface OnConditionUpdateListener {
        void onConditionUpdate(String termCode, String checkDate);
    }
}
