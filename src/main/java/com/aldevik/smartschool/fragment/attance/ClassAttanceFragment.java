/*
 * Shows the class attendance filter bar with three tabs, for school year and term, month, and
 * date, and reports the chosen term code and date to a listener. When the view is first built, a
 * progress dialog is shown and the school year list is fetched; on success, initData finds the
 * flagged current term, builds the three popups and calls getMonth. getMonth fills the month popup
 * from a per-term cache, or fetches and caches the list. Picking a date updates the month and date
 * labels and fires the condition listener. Shared index fields tie the popups, the labels and the
 * cache together, and a notice dialog can roll them back to the saved previous values.
 */
package com.aldevik.smartschool.fragment.attance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.SelectWeekPopupWindow;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 班级考勤列表界面
 */
public class ClassAttanceFragment extends Fragment implements View.OnClickListener{

    /**
     * fragment所在的活动
     */
    private AttanceActivity activity;

    /**
     * 页面View
     */
    private View view;

    /**
     * 是否进行了初始化
     */
    private boolean isInit=false;

    /**
     * 当前选中的tab
     */
    private int currentTab=-1;

    /**
     * 条件布局
     */
    private LinearLayout llCondition;

    /**
     * 选择学年学期Tab
     */
    private RelativeLayout rlTab1;
    /**
     * 选择月份Tab
     */
    private RelativeLayout rlTab2;
    /**
     * 选择日期Tab
     */
    private RelativeLayout rlTab3;

    /**
     * 第四个Tab（隐藏）
     */
    private RelativeLayout rlTab4;

    /**
     * 选择学年学期标签
     */
    private TextView tvTab1;

    /**
     * 选择月份标签
     */
    private TextView tvTab2;

    /**
     * 选择日期标签
     */
    private TextView tvTab3;

    /**
     * 第四个Tab标签
     */
    private TextView tvTab4;

    /**
     * tab集合
     */
    private List<RelativeLayout> tabs;

    /**
     * 选择学年学期窗口
     */
    private SelectSchoolYearPopupWindow selectSchoolYearPop;

    /**
     * 切换部门窗口
     */
    private SelectStringPopupWindow selectDepPop;

    /**
     * 选择月份窗口
     */
    private SelectWeekPopupWindow selectMonthPop;

    /**
     * 日期选择窗口
     */
    private SelectDatePopupWindow selectDatePop;

    /**
     * 班级信息数据
     */
    private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas;

    /**
     * 学年数据
     */
    private ArrayList<SchoolYear> yearDatas;

    /**
     * 当前学年索引
     */
    private int curYearIndex;

    /**
     * 当前学期索引
     */
    private int curTermIndex;

    /**
     * 之前的学年索引
     */
    private int preYearIndex;
    /**
     * 之前的学期索引
     */
    private int preTermIndex;

    /**
     * Grade and team indices into gradeDatas for the selected year and its team list. A term
     * change resets both to 0.
     */
    private int curGrade;
    private int curTeam;
    /**
     * Index into the cached month list of the selected term. It is chosen from the month flagged
     * current, or set by the month popup.
     */
    private int curMonth;

    /**
     * Snapshots taken in initData. The notice dialog's confirm handler restores the current
     * indices from them.
     */
    private int preGrade;
    private int preTeam;
    private int preMonth;

    /**
     * Modal progress dialog shown while the school year list loads. The HTTP callbacks dismiss it
     * on every exit path.
     */
    private CMProgressDialog cmpDialog;

    /**
     * 学年及其选择的学期等考评数据
     */
    public ArrayList<SchoolYear> schoolYears=new ArrayList<>();

    /**
     * 月数据集合
     */
    private HashMap<String, ArrayList<Month>> monthsMap=new HashMap<>();

    /**
     * Receives the term code and the picked date after each new date selection. While it is unset,
     * no callback is made.
     */
    private AdministrationFragment.OnConditionUpdateListener conditionUpdateListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AttanceActivity; any other host throws
        // ClassCastException here.
        activity=(AttanceActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field. If onCreateView runs again, the same view is
        // returned without rebinding or refetching.
        if(view==null){
            isInit=true;
            // Inflating with a null parent means the root's layout params from XML are not applied
            // against the container.
            view=inflater.inflate(R.layout.fragment_blank,null);
            initView();
        }
        return view;
    }

    /**
     * 初始化页面
     */
    private void initView(){
        llCondition=(LinearLayout)view.findViewById(R.id.llCondition);
        rlTab1=(RelativeLayout)view.findViewById(R.id.rlTab1);
        rlTab2=(RelativeLayout)view.findViewById(R.id.rlTab2);
        rlTab3=(RelativeLayout)view.findViewById(R.id.rlTab3);
        rlTab4=(RelativeLayout)view.findViewById(R.id.rlTab4);
        tvTab1=(TextView)view.findViewById(R.id.tvTab1);
        tvTab2=(TextView)view.findViewById(R.id.tvTab2);
        tvTab3=(TextView)view.findViewById(R.id.tvTab3);
        tvTab4=(TextView)view.findViewById(R.id.tvTab4);

        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.VISIBLE);
        rlTab3.setVisibility(View.VISIBLE);
        // Only the first three tabs are used here. The fourth is hidden and gets no click
        // listener.
        rlTab4.setVisibility(View.GONE);

        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);

        // The dialog cannot be cancelled by the user. It closes only when a network callback
        // dismisses it.
        cmpDialog=new CMProgressDialog(getContext());
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
        // Starts the load chain: school years, then initData, which builds the popups, and finally
        // getMonth.
        getSchoolYearData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
                case R.id.rlTab1:
                    // currentTab records which tab opened a popup, so the popup's dismiss listener
                    // can clear that tab's selected state.
                    currentTab=1;
                    rlTab1.setSelected(true);
                    // The popups are only built after the school year data arrives. Taps before
                    // then just mark the tab as selected.
                    if(null!=selectSchoolYearPop && !selectSchoolYearPop.isShowing()){
                        selectSchoolYearPop.showAsDropDown(llCondition);
                    }
                    break;
                case R.id.rlTab2:
                    currentTab=2;
                    rlTab2.setSelected(true);
                    if(null!=selectMonthPop&&!selectMonthPop.isShowing()){
                        selectMonthPop.showAsDropDown(llCondition);
                    }
                    break;
                case R.id.rlTab3:
                    currentTab=3;
                    rlTab3.setSelected(true);
                    if(null!=selectDatePop&&!selectDatePop.isShowing()){
                        selectDatePop.showAsDropDown(llCondition);
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * 获取学年数据
     */
    private void getSchoolYearData(){
        cmpDialog.show();
        String url= URLManageUtil.getInstance().getSchoolTermListUrl();
        // The request is scoped to the logged-in user's school id, so a user must already be
        // loaded.
        RequestParams params=URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
        HttpUtil.post(getContext(), url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // An empty body ends the load with no data and no notice dialog.
                if(null==response || TextUtils.isEmpty(response)){
                    cmpDialog.dismiss();
                    return;
                }
                BasicList<SchoolYear> obj=new BasicList<>();
                obj.fromJson(response, SchoolYear.class);
                // The dialog is dismissed before the result code is checked, so both branches
                // below leave it closed.
                if(cmpDialog!=null && cmpDialog.isShowing()){
                    cmpDialog.dismiss();
                }
                if(ServerResult.isRequestSuccess(obj.getResult())){
                    yearDatas=(ArrayList<SchoolYear>)obj.getData();
                    // This scans the public schoolYears list, not yearDatas. When it finds a
                    // flagged term it sets curSchoolYear; the returned term is discarded.
                    getCurrentTerm(schoolYears);
                    initData();
                }else{
                    cmpDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // With no years, a notice is shown and no popups are built, so the tabs stay inert.
        if(null==yearDatas || yearDatas.size()<=0){
            showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
            return ;
        }
        boolean flag=false;
        // Stops at the first term whose isCurrent is "1". If none is flagged, curYearIndex and
        // curTermIndex keep their prior values, which are 0 on first load, so the first year and
        // first term are selected.
        for(int i=0;i<yearDatas.size();i++){
            flag=false;
            if(null!=yearDatas.get(i).getSchoolTermlist() && !yearDatas.get(i).getSchoolTermlist().isEmpty()){
                for(int j=0;j<yearDatas.get(i).getSchoolTermlist().size();j++){
                    if("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())){
                        curYearIndex=i;
                        curTermIndex=j;
                        flag=true;
                        break;
                    }
                }
            }
            if(flag){
                break;
            }
        }
        // The chosen year must have at least one term. Otherwise the label and the month request
        // below could not index a term.
        if(null==yearDatas.get(curYearIndex).getSchoolTermlist() || yearDatas.get(curYearIndex).getSchoolTermlist().size()<=0){
            showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
            return ;
        }
        /** 初始化班级数据 **/
        gradeDatas=new ArrayList<>();
        // One slot per year, kept parallel to yearDatas by index. A null slot means class data for
        // that year is not loaded.
        for(int i=0;i!=yearDatas.size();i++){
            gradeDatas.add(null);
        }
        // Saves the starting selection so the notice dialog can roll back to it after a failed
        // term switch.
        preYearIndex=curYearIndex;
        preTermIndex=curTermIndex;

        preGrade=curGrade;
        preTeam=curTeam;
        preMonth=curMonth;

        /** 初始化学年选择框数据 **/
        initSelectYearPopupWindow();

        /**初始化选择月框数据 **/
        initSelectWeekPop();

        /**初始化选择日期框数据**/
        initDatePickePop();

        // The label is the year name directly followed by the term name, with no separator.
        tvTab1.setText(yearDatas.get(curYearIndex).getYearName()+yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
        getMonth();
    }

    /**
     * 通知提示框
     * @param description
     */
    private void showNoticeDlg(String description){
        // The dialog is not cancellable, so the only way out is the confirm button, whose handler
        // may restore the saved selection.
        final CommonPromptDialog noticeDlg=new CommonPromptDialog(getContext());
        noticeDlg.setPromptImage(R.drawable.img_crying_boy_head);
        noticeDlg.setPromptText(getString(R.string.query_failed));
        noticeDlg.setPromptTextColor(getResources().getColor(R.color.color_prompt_failed));
        noticeDlg.setPromptDescription(description);
        noticeDlg.setConfirmBtnText(getString(R.string.back_to_pre));
        noticeDlg.setCancelable(false);
        noticeDlg.setConfirmListener(new CommonPromptDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                // Guards the indexing below. Nothing is restored when the data or the selected
                // term list is empty.
                if(null!=yearDatas && yearDatas.size()>0 && yearDatas.get(curYearIndex).getSchoolTermlist()!=null &&
                        yearDatas.get(curYearIndex).getSchoolTermlist().size()>0){
                    // The rollback runs only when the selected term is not the one flagged
                    // current. Staying on the flagged term keeps the current indices.
                    if(!"1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent())){
                        curYearIndex=preYearIndex;
                        curTermIndex=preTermIndex;

                        curGrade=preGrade;
                        curTeam=preTeam;
                        curMonth=preMonth;

                        // The year popup, month popup and labels are all reset to the restored
                        // indices so the UI matches the state.
                        selectSchoolYearPop.setCurYearAndTerm(curYearIndex,curTermIndex);
                        selectSchoolYearPop.refresh();
                        selectMonthPop.setSelectIndex(curMonth);
                        tvTab1.setText(yearDatas.get(curYearIndex).getYearName()+yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                        // The team name is shown only when class data for the year has been
                        // loaded.
                        tvTab2.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                        // Once class data for the year is present, the tab 2 label is overwritten
                        // with the team name.
                        if(null!=gradeDatas.get(curYearIndex)){
                            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                        }
                    }
                }
            }
        });
        noticeDlg.show();
    }

    /**
     * 初始化学年选择框数据
     */
    public void initSelectYearPopupWindow() {
        // The plain item-click listener does nothing. Term choices arrive through the
        // OnTermSelectListener set below.
        selectSchoolYearPop = new SelectSchoolYearPopupWindow(activity, yearDatas, new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        }, curYearIndex, curTermIndex);
        selectSchoolYearPop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int position, int termIndex) {
                // Re-picking the selected term only closes the popup, so no reset and no month
                // reload happen.
                if(curYearIndex==position && curTermIndex==termIndex){
                    selectSchoolYearPop.dismiss();
                    return ;
                }
                curYearIndex = position;
                curTermIndex = termIndex;

                // Grade, team and month indices are reset to 0 because they index lists that
                // belong to the previous term.
                curGrade = 0;
                curTeam = 0;
                curMonth=0;

                tvTab1.setText(yearDatas.get(curYearIndex).getYearName()+yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                selectSchoolYearPop.dismiss();
                // getMonth uses the cached list for the new year and term key or fetches it.
                // curMonth is recomputed there.
                getMonth();
            }
        });
        selectSchoolYearPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the selected state of whichever tab opened the popup, then marks no tab
                // as active.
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
     * 初始化日期查询框数据
     */
    private void initDatePickePop(){
        // initData returns before this call on empty data, so this guard only matters for direct
        // calls.
        if(null==yearDatas || yearDatas.isEmpty()){
            return;
        }
        selectDatePop=new SelectDatePopupWindow(getContext());
        // This listener clears tab 3 whenever any tab is active, and unlike the other popups it
        // leaves currentTab unchanged.
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (currentTab!=-1){
                    rlTab3.setSelected(false);
                }
            }
        });
        // Stores the result in the public curTerm field, which the date callback also reads and
        // overwrites.
        curTerm = getCurrentTerm(yearDatas);
        if(null==curTerm){
            curTerm=yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
        }
        // todayDate uses the yyyy-MM-dd pattern, so it can directly replace finishDate as a label
        // and as input to parsetDateYMD.
        todayDate= DateUtils.getTodayDate("yyyy-MM-dd");
        // beginDate and finishDate are copied from the term found by getCurrentTerm, which is the
        // last term flagged "1" across all years, or from the selected term when none is flagged.
        // A term chosen later in the year popup does not change this date picker.
        beginDate=curTerm.getBeginDate();
        // Both values are strings. They are parsed below with DateUtils.parsetDateYMD.
        finishDate=curTerm.getFinishDate();
        // 今天在学期范围内时，结束日期取今天
        long today=System.currentTimeMillis();
        // An unparseable begin or finish date falls back to now, for this range check and for the
        // picker bounds below.
        Date beginVar=DateUtils.parsetDateYMD(beginDate)==null?new Date():DateUtils.parsetDateYMD(beginDate);
        long s1_date=beginVar.getTime();
        Date finishVar=DateUtils.parsetDateYMD(finishDate)==null?new Date():DateUtils.parsetDateYMD(finishDate);
        long s2_date=finishVar.getTime();
        // When today falls inside the term, the range ends at today, so the picker cannot go past
        // today and today is preselected.
        if (today >= s1_date && today <= s2_date){
            finishDate = todayDate;
        }
        tvTab3.setText(finishDate);
        Date beginDate=beginVar;
        // Date.getYear counts years from 1900 and getMonth is zero-based. The picker is given a
        // real year and a zero-based month.
        int startYear = beginDate.getYear() + 1900;
        int startMonth = beginDate.getMonth();
        int startDayOfMonth = beginDate.getDate();

        // finishDate is parsed again because it may now be today's date. If parsing fails, the
        // earlier fallback date is used.
        Date finishDate = DateUtils.parsetDateYMD(ClassAttanceFragment.this.finishDate);
        if(null==finishDate){
            finishDate=finishVar;
        }
        int endYear = finishDate.getYear() + 1900;
        int endMonth = finishDate.getMonth();
        int endDayOfMonth = finishDate.getDate();

        selectDatePop.setDayPickerController(getDatePickerController(endYear, endMonth, endDayOfMonth, startYear, startMonth, startDayOfMonth));
        // Seeds curCheckDate with the end of the range, which is what the date tab shows at first.
        curCheckDate=ClassAttanceFragment.this.finishDate;
        // Preselects the last allowed day, matching the tvTab3 label.
        selectDatePop.setSelectDay(endYear, endMonth, endDayOfMonth);
    }

    /**
     * 当前学年和学期
     */
    public SchoolTerm curTerm;
    public SchoolYear curSchoolYear;

    /**
     * Returns the term flagged "1". As a side effect, curSchoolYear is set to the year that holds
     * it, and a later match overwrites an earlier one.
     */
    public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
        SchoolTerm curTerm = null;
        // The loop does not stop at the first match. The last term flagged "1" wins. A null term
        // list or a null isCurrent flag is skipped here.
        for (int i = 0; i < schoolYears.size(); i++) {
            List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();
            if (schoolTerms != null && schoolTerms.size() > 0) {
                for (int j = 0; j < schoolTerms.size(); j++) {
                    SchoolTerm schoolTerm = schoolTerms.get(j);
                    if ("1".equals(schoolTerm.getIsCurrent())) {
                        curSchoolYear = schoolYears.get(i);
                        curTerm = schoolTerm;
                        break;
                    }
                }
            }
        }
        // The result is null when no term is flagged current. initDatePickePop then falls back
        // to the selected term.
        return curTerm;
    }

    /**
     * 开始日期
     */
    private String beginDate;

    /**
     * 结束日期
     */
    private String finishDate;

    /**
     * 今天日期
     */
    private String todayDate;

    /**初始化月查询框数据
     */
    private void initSelectWeekPop(){
        // Picking month i stores it as curMonth and shows that entry's name from the cache for the
        // current year and term key.
        selectMonthPop=new SelectWeekPopupWindow(activity, new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectMonthPop.dismiss();
                curMonth=i;
                tvTab2.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
            }
        });
        selectMonthPop.setSelectTitle(getString(R.string.select_month));
        // Same tab-clearing logic as the year popup, so whichever tab was active loses its
        // selected state.
        selectMonthPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentTab){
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
                currentTab=-1;
            }
        });
    }

    private String getCurrentMonthKey(){
        // The key is the two indices written as decimal digits one after the other; for example,
        // year 1 and term 0 give "10".
        return ""+curYearIndex+curTermIndex;
    }

    /**
     * Set to true when a different date is picked.
     */
    private boolean isChangeCondition=false;

    public void getMonth(){
        // On a cache hit no request is made, and the month flagged current is selected, or index 0
        // if none is flagged.
        ArrayList<Month> months=monthsMap.get(getCurrentMonthKey());
        if(null!=months){
            curMonth=0;
            for(int i=0;i<months.size();i++){
                if(1==months.get(i).getIsCurrent()){
                    curMonth=i;
                    break;
                }
            }
            tvTab2.setText(months.get(curMonth).getName());
            // setData passes the month list and the index to preselect into the popup.
            selectMonthPop.setData(months,curMonth);
            return;
        }
        // The month list is requested for the selected term, using its begin and finish dates as
        // the range.
        SchoolTerm curTerm=yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
        String url=URLManageUtil.getInstance().getMonthListByTermUrl();
        RequestParams params=URLManageUtil.getInstance().getMonthListByTermParams(curTerm.getBeginDate(),curTerm.getFinishDate());
        HttpUtil.post(getContext(), url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is only dismissed on the early-exit paths. The success path does not
                // touch it.
                super.onSuccess(statusCode, headers, responseString);
                if(null==responseString ||TextUtils.isEmpty(responseString)){
                    cmpDialog.dismiss();
                    return ;
                }
                BasicList<Month> obj=new BasicList<>();
                obj.fromJson(responseString,Month.class);
                if(!ServerResult.isRequestSuccess(obj.getResult())){
                    cmpDialog.dismiss();
                    return ;
                }
                ArrayList<Month> data=(ArrayList<Month>)obj.getData();
                // An empty month list shows the notice dialog, whose confirm handler may roll back
                // to the saved year and term.
                if(null==data||data.size()<=0){
                    cmpDialog.dismiss();
                    showNoticeDlg(getString(R.string.query_no_month_data));
                    return ;
                }
                // The key is computed when the response arrives, from the indices held at that
                // moment.
                monthsMap.put(getCurrentMonthKey(),data);
                curMonth=0;
                for(int i=0;i<data.size();i++){
                    // Month.getIsCurrent is an int here, compared with 1, while terms use the
                    // string "1".
                    if(data.get(i).getIsCurrent()==1){
                        curMonth=i;
                        break;
                    }
                }
                selectMonthPop.setData(data,curMonth);
                tvTab2.setText(data.get(curMonth).getName());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * 当前考勤选择的日期
     */
    public String curCheckDate;

    /**
     * Set to true whenever a date different from curCheckDate is picked. Other code can read it to
     * know a reload is due.
     */
    public boolean isNeedRefresh=false;

    /**
     * 获取日期选择器
     * @param year
     * @param month
     * @param day
     * @param minyear
     * @param minmonth
     * @param minday
     * @return
     */
    private DatePickerController getDatePickerController(final int year, final int month, final int day
            , final int minyear, final int minmonth, final int minday) {
        // Max values bound the picker at the end of the range and min values at the start; months
        // are zero-based in both.
        return new DatePickerController() {

            @Override
            public int getMaxYear() {
                return year;
            }

            @Override
            public int getMaxMonth() {
                return month;
            }

            @Override
            public int getMaxDay() {
                return day;
            }

            @Override
            public int getMinYear() {
                return minyear;
            }

            @Override
            public int getMinMonth() {
                return minmonth;
            }

            @Override
            public int getMinDay() {
                return minday;
            }

            @Override
            public int getChoiceMode() {
                return 1;
            }

            @Override
            public void onDayOfMonthSelected(int y, int m, int d) {
                // The month is shifted to one-based, and neither month nor day is zero-padded. A
                // pick counts as unchanged only when this exact string equals curCheckDate.
                String tmp=y+"-"+(m+1)+"-"+d;
                if(tmp.equals(curCheckDate)){
                    return;
                }else {
                    isChangeCondition = true;
                    isNeedRefresh=true;
                }
                curCheckDate=tmp;
                Date dateForWeek = DateUtils.parsetDateYMD(curCheckDate);
                // The picked date's month offset from the selected term's begin month is used as
                // an index into the cached month list of that term.
                Date termBegin = DateUtils.parsetDateYMD(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getBeginDate());
                // Counts whole months from the term's start. For example, a term starting in month
                // index 8 and a date in month index 1 of the next year give (1)*12+1-8 = 5, the
                // sixth cached month.
                int month = (dateForWeek.getYear() - termBegin.getYear()) * 12 + dateForWeek.getMonth() - termBegin.getMonth();
                // Reads the cached list for the selected term, so getMonth must have filled it for
                // the current key before a date is picked.
                String monthName=monthsMap.get(getCurrentMonthKey()).get(month).getName();
                tvTab2.setText(monthName);
                tvTab3.setText(curCheckDate);
                if (selectDatePop!=null && selectDatePop.isShowing()){
                    selectDatePop.dismiss();
                }
                // The term code sent comes from the flagged current term, not the term chosen in
                // the year popup. If none is flagged, the last stored code is kept.
                curTerm = getCurrentTerm(yearDatas);
                if (curTerm!=null){
                    curTermCode = curTerm.getSchoolTermCode();
                }
                // The listener fires only once a term code is known and a listener is set, and
                // only for a date that differs from the last one.
                if (curTermCode!=null&&conditionUpdateListener!=null){
                    conditionUpdateListener.onConditionUpdate(curTermCode, curCheckDate);
                }
            }

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

            }
        };
    }

    /**
     * 学期编号
     */
    public String curTermCode;

    /**
     * 设置条件更新监听
     * @param listener
     */
    public void setOnConditionUpdateListener(AdministrationFragment.OnConditionUpdateListener listener){
        // The setter accepts AdministrationFragment's listener type. The nested interface declared
        // below is a different type and cannot be passed here.
        this.conditionUpdateListener=listener;
    }

    /**
     * 条件更新监听
     */
    public interface OnConditionUpdateListener{
        /**
         * 条件更新
         * @param termCode 学期编号
         * @param date 日期
         */
        void onConditionUpdate(String termCode,String date);
    }
}
