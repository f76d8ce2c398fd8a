/*
 * Loads the school's years and terms over HTTP and shows a filter bar for class attendance, with
 * one drop-down popup each for the term, the month and a single day. The chain runs
 * getSchoolYearData, then initData, which finds the term flagged current, builds the three popups
 * and calls getMonth. getMonth fills the month list from monthsMap or fetches it for the chosen
 * term's date range. The cur* index fields are the state all the popups share, and the pre* fields
 * hold a snapshot to fall back on. Picking a new day in the date popup updates the labels and
 * passes the current term code and the date to the registered OnConditionUpdateListener.
 */
package com.aldevik.smartschool.fragment.attance;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.aldevik.smartschool.activity.attance.AttanceActivity;
import com.aldevik.smartschool.adapter.AttanceInfoAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.incentiveevaluation.Month;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.SelectWeekPopupWindow;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 记录班级考勤情况
 */

public class AdministrationFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle keys under which newInstance stores its two argument strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Holds the inflated layout so that onCreateView can hand back the same tree when the
     * fragment's view is recreated.
     */
    private View view;
    private boolean isInit = false;
    private AttanceActivity activity;
    private CMProgressDialog cmpDialog;
    private RecyclerView attanceInfo;

    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;

    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;

    private List<RelativeLayout> tabs;
    private SelectSchoolYearPopupWindow selectSchoolYearPop = null;
    private SelectWeekPopupWindow selectMonthPop=null;
    private SelectDatePopupWindow selectDatePop =null;

    /**
     * Which tab opened a popup: 1 term, 2 month, 3 date, or -1 for none. The dismiss listeners
     * read it to clear that tab's selected state.
     */
    private int currentTab = -1;

    private AttanceInfoAdapter adapter;
    public ArrayList<SchoolYear> schoolYears=new ArrayList<SchoolYear>();
    /**
     * Month lists keyed by getCurrentMonthKey, so each year and term pair is fetched at most once
     * per fragment instance.
     */
    private HashMap<String,ArrayList<Month>> monthsMap = new HashMap<>();

    /**
     * One slot per school year. initData fills every slot with null, and showNoticeDlg reads a
     * team name only from a slot that is not null.
     */
    private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas;

    /**
     * The school years from the server. curYearIndex and preYearIndex index into this list, and
     * curTermIndex indexes into that year's term list.
     */
    private ArrayList<SchoolYear> yearDatas;

    //当前选中的学年和学期下标
    private int curYearIndex;
    private int curTermIndex;

    /**
     * curMonth indexes the month list cached under the current key. getMonth and onTermSelected
     * reset it.
     */
    private int curGrade;
    private int curTeam;
    private int curMonth;

    /**
     * Snapshot taken in initData. The notice dialog's confirm button restores it.
     */
    private int preYearIndex;
    private int preTermIndex;

    private int preGrade;
    private int preTeam;
    private int preMonth;

    /**
     * Starts as finishDate in yyyy-MM-dd form. After a day is picked it becomes year-month-day
     * without zero padding.
     */
    public String curCheckDate;
    public SchoolYear curSchoolYear;
    public SchoolTerm curTerm;
    public String curTermCode;
    /**
     * Taken from the current term. finishDate is replaced by today's date when today lies inside
     * the term.
     */
    private String beginDate;
    private String finishDate;
    private String todayDate;

    //是否修改过过滤条件
    private boolean isChangeCondition=false;
    /**
     * Set true whenever a different day is picked. This class never sets it back to false.
     */
    public boolean isNeedRefresh = false;

    private LinearLayout llCondition;
    /**
     * Receives the term code and checked date after a day pick. It is null until
     * setOnConditionUpdateListener is called.
     */
    private OnConditionUpdateListener conditionUpdateListener;


    public AdministrationFragment() {
    }

    /**
     * Puts both strings into the argument bundle before returning the new fragment.
     */
    public static AdministrationFragment newInstance(String param1, String param2) {
        AdministrationFragment fragment = new AdministrationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be an AttanceActivity, or this cast throws. The popups are later
        // built with this reference.
        activity = (AttanceActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout and starts the network chain. Later calls return
        // the cached view.
        if (view == null) {
            isInit = true;
            view = inflater.inflate(R.layout.fragment_administration, null);
            initView();
        }
        return view;
    }

    private void initView() {
        llCondition = (LinearLayout) view.findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) view.findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) view.findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) view.findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) view.findViewById(R.id.rlTab4);

        tvTab1 = (TextView) view.findViewById(R.id.tvTab1);
        tvTab2 = (TextView) view.findViewById(R.id.tvTab2);
        tvTab3 = (TextView) view.findViewById(R.id.tvTab3);
        tvTab4 = (TextView) view.findViewById(R.id.tvTab4);

        attanceInfo = (RecyclerView) view.findViewById(R.id.rv_attance_info);

        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.VISIBLE);
        rlTab3.setVisibility(View.VISIBLE);
        // The fourth tab stays hidden and gets no click listener, and its case in onClick does
        // nothing.
        rlTab4.setVisibility(View.GONE);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);

        // The dialog cannot be cancelled by the user, so it stays up until one of the request
        // callbacks dismisses it.
        cmpDialog = new CMProgressDialog(getContext());
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        // Starts the load chain: school years, then initData, then the month list.
        getSchoolYearData();
    }

    @Override
    public void onClick(View v) {
        // Each tab records itself in currentTab and shows as selected before its popup opens. The
        // popup's dismiss listener clears that state.
        switch (v.getId()) {
            case R.id.rlTab1:
                currentTab = 1;
                rlTab1.setSelected(true);
                // The popups stay null until initData runs after a successful school-year load.
                // Until then a tap only marks the tab as selected.
                if (selectSchoolYearPop != null && !selectSchoolYearPop.isShowing()) {
                    selectSchoolYearPop.showAsDropDown(llCondition);
                }

                break;
            case R.id.rlTab2:
                currentTab = 2;
                rlTab2.setSelected(true);
                if (selectMonthPop != null && !selectMonthPop.isShowing()) {
                    selectMonthPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.rlTab3:
                currentTab = 3;
                rlTab3.setSelected(true);
                if (selectDatePop != null && !selectDatePop.isShowing()) {
                    selectDatePop.showAsDropDown(llCondition);
                }
                break;
            case R.id.rlTab4:
                break;
        }
    }

    /**
     * Shows the progress dialog and posts the school id. It dismisses the dialog on an empty
     * reply, a failed result code or a network failure.
     */
    private void getSchoolYearData() {
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
        HttpUtil.post(getContext(), url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // An empty body dismisses the dialog and shows no message.
                if (response == null || TextUtils.isEmpty(response)) {
                    cmpDialog.dismiss();
                }
                else {
                    //解析学年数据
                    BasicList<SchoolYear> obj = new BasicList<>();
                    obj.fromJson(response, SchoolYear.class);
                    if (cmpDialog != null && cmpDialog.isShowing()) {

                        cmpDialog.dismiss();
                    }
                    // Only a success result stores yearDatas and goes on to initData.
                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        yearDatas = (ArrayList<SchoolYear>) obj.getData();
                        // This call scans the public schoolYears list, not yearDatas, and throws
                        // away its return value. The only effect it can have is setting
                        // curSchoolYear.
                        getCurrentTerm(schoolYears);
                        initData();
                    } else {
                        cmpDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * Chooses the starting year and term, then builds the list view, the popups and the first
     * month request. With no years at all it shows the no-data notice instead.
     */
    private void initData() {
        if (yearDatas != null && yearDatas.size() > 0) {
            boolean flag;
            for (int i = 0; i < yearDatas.size(); i++) {
                flag = false;
                ArrayList<SchoolTerm> schoolTermlist = yearDatas.get(i).getSchoolTermlist();
                if (schoolTermlist != null && !schoolTermlist.isEmpty()) {
                    for (int j = 0; j < yearDatas.get(i).getSchoolTermlist().size(); j++) {
                        //锁定当前学年和学期下标
                        if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) {
                            curYearIndex = i;
                            curTermIndex = j;
                            flag = true;
                            break;
                        }
                    }
                }
                // The outer break stops the scan at the first year that holds a term flagged "1".
                // If no term is flagged, curYearIndex and curTermIndex keep their earlier values,
                // which are 0 on first load.
                if (flag) {
                    break;
                }
            }

            // This checks the year actually chosen, which is year 0 when no term is flagged.
            // Returning here leaves the adapter and all three popups unbuilt.
            if (yearDatas.get(curYearIndex).getSchoolTermlist() == null || yearDatas.get(curYearIndex).getSchoolTermlist().size() <= 0) {
                showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
                return;
            }

            //初始化视图数据
            adapter = new AttanceInfoAdapter(getContext());
            attanceInfo.setLayoutManager(new LinearLayoutManager(getContext()));
            attanceInfo.setAdapter(adapter);
            // One null placeholder per year keeps gradeDatas index-aligned with yearDatas.
            gradeDatas = new ArrayList<>();
            for (int i = 0; i != yearDatas.size(); i++) {
                gradeDatas.add(null);
            }

            //存储当前选择条件信息
            preYearIndex = curYearIndex;
            preTermIndex = curTermIndex;
            preGrade = curGrade;
            preTeam = curTeam;
            preMonth = curMonth;

            // The popups read yearDatas and the current indexes, so they must be built after the
            // scan. getMonth must run last because it calls selectMonthPop.setData.
            initSelectYearPopupWindow();
            initSelectWeekPop();
            initDatePickePop();

            // The term label is the year name followed directly by the term name, with no
            // separator.
            tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
            getMonth();
        } else {
            showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
        }
    }

    /**
     * Shows a query-failed prompt with the given description. It cannot be cancelled, so the
     * confirm button is the only way to close it.
     */
    private void showNoticeDlg(String description) {
        CommonPromptDialog noticeDlg = new CommonPromptDialog(getContext());
        noticeDlg.setPromptImage(R.drawable.img_crying_boy_head);
        noticeDlg.setPromptText(getString(R.string.query_failed));
        noticeDlg.setPromptTextColor(getResources().getColor(R.color.color_prompt_failed));
        noticeDlg.setPromptDescription(description);
        noticeDlg.setConfirmBtnText(getString(R.string.back_to_pre));
        noticeDlg.setCancelable(false);
        noticeDlg.setConfirmListener(new CommonPromptDialog.ConfirmListener() {
            // The restore runs only when years exist, the current year has terms, and the selected
            // term is not the one flagged current. In any other case confirming just closes the
            // dialog.
            @Override
            public void onEnsure() {
                //切换条件失败
                if (yearDatas != null && yearDatas.size() > 0 &&
                        !(yearDatas.get(curYearIndex).getSchoolTermlist() == null ||
                                yearDatas.get(curYearIndex).getSchoolTermlist().size() <= 0) &&
                        !"1".equals(yearDatas.get(curYearIndex).getSchoolTermlist()
                                .get(curTermIndex).getIsCurrent())) {
                    //恢复之前的筛选条件
                    curYearIndex = preYearIndex;
                    curTermIndex = preTermIndex;
                    curGrade = preGrade;
                    curTeam = preTeam;
                    curMonth = preMonth;
                    // Pushes the restored indexes back into the term and month popups so that
                    // their highlighted rows match the labels.
                    selectSchoolYearPop.setCurYearAndTerm(curYearIndex, curTermIndex);
                    selectSchoolYearPop.refresh();
                    selectMonthPop.setSelectIndex(curMonth);
                    tvTab1.setText(yearDatas.get(curYearIndex).getYearName() +
                            yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                    // This reads the month cache for the restored key. If the grade slot for that
                    // year is filled, the month label is then overwritten with a team name.
                    tvTab2.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                    if (gradeDatas.get(curYearIndex) != null) {
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                    }
                }
            }
        });
        noticeDlg.show();
    }


    /**
     * The item-click listener passed to the constructor does nothing. Term picks arrive through
     * OnTermSelectListener instead.
     */
    public void initSelectYearPopupWindow(){
        selectSchoolYearPop = new SelectSchoolYearPopupWindow(activity, yearDatas, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id){
            }
        }, curYearIndex, curTermIndex);

        selectSchoolYearPop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int position, int termIndex) {
                // Picking the term that is already selected only closes the popup, so no month
                // reload happens.
                if (curYearIndex == position && curTermIndex == termIndex) {
                    //弹窗销毁后及对应的选中状态改为非选中
                    selectSchoolYearPop.dismiss();
                } else {
                    curYearIndex = position;
                    curTermIndex = termIndex;
                    // Grade, team and month indexes all return to 0, because indexes from the
                    // previous term do not apply to the new one.
                    curGrade = 0;
                    curTeam = 0;
                    curMonth = 0;

                    tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                    selectSchoolYearPop.dismiss();
                    //初始化月份
                    getMonth();

                }
            }
        });

        // Clears the selected state of the tab recorded in currentTab, then resets currentTab to
        // -1.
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
                currentTab = -1;
            }

        });
    }

    /**
     * Sets the date picker's allowed range from the current term's begin date to its finish date,
     * or to today while the term is in progress. It also preselects the last allowed day.
     */
    private void initDatePickePop() {
        if (yearDatas == null || yearDatas.isEmpty()) {
            return;
        }
        selectDatePop = new SelectDatePopupWindow(getContext());
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This listener does not reset currentTab, unlike the listeners on the other two
                // popups.
                if (currentTab != -1){
                    rlTab3.setSelected(false);
                }
            }
        });

        // Prefers the term flagged "1" anywhere in yearDatas. It falls back to the term at the
        // current indexes only when no term is flagged.
        curTerm = getCurrentTerm(yearDatas);
        if (curTerm == null) {
            curTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
        }
        todayDate = DateUtils.getTodayDate("yyyy-MM-dd");
        beginDate = curTerm.getBeginDate();
        finishDate = curTerm.getFinishDate();

        long today = System.currentTimeMillis();
        Date start = DateUtils.parsetDateYMD(beginDate);
        // A begin or finish date that does not parse is replaced by the present moment.
        if (start == null) {
            start = new Date();
        }
        long begin = start.getTime();
        Date end = DateUtils.parsetDateYMD(finishDate);
        if (end == null) {
            end = new Date();
        }
        long finish = end.getTime();
        // Example: for a term that spans today, finishDate becomes today's date. The upper bound
        // then stops at today instead of the term's end.
        if (today >= begin && today <= finish) {
            finishDate = todayDate;
        }

        tvTab3.setText(finishDate);
        Date date = start;
        // Date.getYear counts from 1900, hence the +1900. getMonth is 0-based, so the picker is
        // given 0-based months.
        final int minYear = (date.getYear() + 1900);
        final int minMonth = (date.getMonth());
        final int minDay = (date.getDate());

        // The possibly replaced finishDate is parsed again for the upper bound. If that fails, the
        // term's own end date is used.
        date = DateUtils.parsetDateYMD(finishDate);
        if (date == null) {
            date = end;
        }
        final int maxYear = (date.getYear() + 1900);
        final int maxMonth = (date.getMonth());
        final int maxDay = (date.getDate());

        selectDatePop.setDayPickerController(getDatePickerController(maxYear,maxMonth,maxDay,minYear,minMonth,minDay));
        // Starting from finishDate means the preselected day counts as unchanged, as long as the
        // picker reports the same string.
        curCheckDate = finishDate;
        selectDatePop.setSelectDay(maxYear, maxMonth, maxDay);
    }

    /**
     * Returns the term whose flag is "1" and stores its year in curSchoolYear. Returns null if no
     * term is flagged, which covers an empty list.
     */
    public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
        //获取当前的学期
        SchoolTerm term = null;
        for (int i = 0; i < schoolYears.size(); i++) {
            List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();
            if (schoolTerms != null && schoolTerms.size() > 0) {
                for (int j = 0; j < schoolTerms.size(); j++) {
                    SchoolTerm schoolTerm = schoolTerms.get(j);
                    if (schoolTerm.getIsCurrent().equals("1")) {
                        curSchoolYear = schoolYears.get(i);
                        term = schoolTerm;
                        // This break leaves only the inner loop, so when several years contain a
                        // flagged term, the last one wins.
                        break;
                    }
                }
            }
        }
        return term;
    }

    /**
     * Builds the month popup. A row tap closes the popup, stores the row as curMonth and shows
     * that month's name.
     */
    private void initSelectWeekPop() {
        selectMonthPop = new SelectWeekPopupWindow<>(activity, new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMonthPop.dismiss();
                curMonth = position;
                // This relies on the month list for the current key already being cached by
                // getMonth.
                tvTab2.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
            }
        });
        selectMonthPop.setSelectTitle(getString(R.string.select_month));
        selectMonthPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Same tab-clearing logic as the term popup: the tab in currentTab is deselected
                // and currentTab becomes -1.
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
    }

    //拼装学年和学期组合键值
    private String getCurrentMonthKey(){
        // Joins the two indexes as text with no separator. For example, year index 1 and term
        // index 0 give "10".
        return curYearIndex + "" + curTermIndex;
    }

    /**
     * Fills the month tab for the current year and term. It starts on the first month whose
     * isCurrent is 1, or on index 0 if none is.
     */
    public void getMonth() {
        ArrayList<Month> months = monthsMap.get(getCurrentMonthKey());
        if (months != null) {
            curMonth = 0;
            for (int i = 0; i < months.size(); i++) {
                // Months mark the current entry with the integer 1, while terms use the string
                // "1".
                if (months.get(i).getIsCurrent() == 1) {
                    curMonth = i;
                    break;
                }
            }
            tvTab2.setText(months.get(curMonth).getName());
            selectMonthPop.setData(months,curMonth);
        } else {
            // On a cache miss, the term's begin and finish dates are posted. This request does not
            // show the progress dialog but dismisses it on every failure branch.
            SchoolTerm curTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
            String url = URLManageUtil.getInstance().getMonthListByTermUrl();
            RequestParams params = URLManageUtil.getInstance().getMonthListByTermParams(curTerm.getBeginDate(), curTerm.getFinishDate());
            HttpUtil.post(getContext(), url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (responseString == null || TextUtils.isEmpty(responseString)) {
                        cmpDialog.dismiss();
                    } else {
                        BasicList<Month> obj = new BasicList<>();
                        obj.fromJson(responseString, Month.class);
                        if (ServerResult.isRequestSuccess(obj.getResult())) {
                            ArrayList<Month> data = (ArrayList<Month>) obj.getData();
                            // A successful reply with no months shows the no-month notice and
                            // caches nothing, so the next call asks the server again.
                            if (data == null || data.size() <= 0) {
                                cmpDialog.dismiss();
                                showNoticeDlg(getString(R.string.query_no_month_data));
                                return;
                            }
                            // The key is read when the reply arrives, not when the request was
                            // sent.
                            monthsMap.put(getCurrentMonthKey(), data);
                            //获取当前的月份
                            curMonth = 0;
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getIsCurrent() == 1) {
                                    curMonth = i;
                                    break;
                                }
                            }
                            // The popup receives the same list object that is cached, with the
                            // chosen month highlighted.
                            selectMonthPop.setData(data, curMonth);
                            tvTab2.setText(data.get(curMonth).getName());

                        } else {
                            cmpDialog.dismiss();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    cmpDialog.dismiss();
                }
            });
        }
    }

    /**
     * Wraps the range bounds, all with 0-based months, into a controller for the calendar popup.
     * Only single-day picks are handled. Range picks are ignored.
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay,
                                                         final int minYear, final int minMonth, final int minDay) {
        return (new DatePickerController() {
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
                // The month is shifted to 1-based and no zero padding is added, so month index 2
                // and day 5 become "-3-5" in the string.
                String tmp = year + "-" + (month + 1) + "-" + day;
                if (!tmp.equals(curCheckDate)) {
                    //日期发生变化
                    isChangeCondition = true;
                    isNeedRefresh = true;
                    curCheckDate = tmp;
                    Date dateForWeek = DateUtils.parsetDateYMD(curCheckDate);
                    // The number of months from the term's first month to the chosen day is used
                    // as the index into the cached month list for the current year and term.
                    month = (dateForWeek.getYear() + 1900 - minYear) * 12 + dateForWeek.getMonth() - minMonth;
                    // Example: with the term starting in month index 8 and a day picked in month
                    // index 1 of the next year, the index is 12 + 1 - 8 = 5.
                    String monthName = monthsMap.get(getCurrentMonthKey()).get(month).getName();
                    tvTab2.setText(monthName);
                    tvTab3.setText(curCheckDate);
                    if (selectDatePop != null && selectDatePop.isShowing()) {
                        selectDatePop.dismiss();
                    }
                    // This picks the term flagged "1" again, not the term chosen in the term
                    // popup. curTermCode keeps its old value when no term is flagged.
                    curTerm = getCurrentTerm(yearDatas);
                    if (curTerm != null) {
                        curTermCode = curTerm.getSchoolTermCode();
                    }
                    // The listener is called only once both a term code and a listener exist.
                    // Until then a date change updates only the labels and flags.
                    if (curTermCode != null && conditionUpdateListener != null) {
                        conditionUpdateListener.onConditionUpdate(curTermCode, curCheckDate);
                    }
                }
            }

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops the notifications.
     */
    public void setOnConditionUpdateListener(OnConditionUpdateListener conditionUpdateListener) {
        this.conditionUpdateListener = conditionUpdateListener;
    }

    /**
     * Receives the term code and the picked day, in year-month-day form without zero padding.
     */
    public interface OnConditionUpdateListener {
        void onConditionUpdate(String termCode, String checkDate);
    }

}
