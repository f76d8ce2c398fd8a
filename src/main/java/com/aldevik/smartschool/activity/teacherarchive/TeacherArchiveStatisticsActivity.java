/*
 * Shows a two-page statistics screen for one department at a time. The department memberships and
 * their display names arrive as intent extras, a drop-down popup picks one, and getData posts the
 * chosen department's id to the server. A successful reply goes to the pager adapter, and the
 * sizes of the finished and unfinished lists are written into the two page headers. An empty reply
 * or a network failure hides the content area and shows an inflated retry panel, whose button
 * repeats the request for the current selection. departmentSelection indexes both intent lists, so
 * they must line up position by position.
 */
package com.aldevik.smartschool.activity.teacherarchive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.TeacherArchiveStatisticsPagerAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CheckScrollPager;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveStatisticsData;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeacherArchiveStatisticsActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

    /**
     * Bundle keys under which onSaveInstanceState stores the fragment tags of page 0 and page 1.
     */
    public static final String SAVE_INSTANCE_POSITIVE_TAG="positive_fragment_tag";
    public static final String SAVE_INSTANCE_NEGATIVE_TAG="negative_fragment_tag";


    /**
     * Intent extra keys: onCreate reads DEPARTMENT_DATA as a serializable list of memberships and
     * CONDITION_DATA as a string list of names, and both are indexed by the same
     * departmentSelection.
     */
    public static final String DEPARTMENT_ID = "department_id";
    public static final String DEPARTMENT_DATA  = "department_data";
    public static final String CONDITION_DATA = "condition_data";



    private TeacherArchiveStatisticsPagerAdapter pageAdapter;

    private CheckScrollPager mPager;
    private UnderlinePageIndicator mIndicator;
    private WaveView backBtn;
    private TextView tvPositive;
    private TextView tvNegative;
    private TextView titleText;
    private ImageButton ivTitleLeft;
    private LinearLayout llCondition;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;
    /**
     * Popup listing the department names. Its dismiss listener clears the selected state of
     * whichever tab currentTab records.
     */
    private SelectStringPopupWindow selectDepPop;



    /**
     * Parts of the retry panel built by initNoticeView and appended under the root layout.
     */
    private WaveView reconnectBtn;
    private TextView warmText;
    private View warmView;

    /**
     * Index into both intent lists. It starts at 0, so the first entry is loaded on create, and it
     * changes only when a different row is picked in selectDepPop.
     */
    private int departmentSelection;
    private CMProgressDialog waitingDialog;
    private List<DepartmentTeacherMemberships> departmentTeacherMembershipses;
    private ArrayList<String> departmentNames;
    /**
     * String form of the selected department id, updated together with departmentSelection.
     * getData itself takes the int id from the membership list.
     */
    private String departmentId;
    /**
     * Payload of the last reply whose result passed ServerResult.isRequestSuccess.
     */
    private TeacherArchiveStatisticsData datas;

    private boolean resetFlag = false;//true 表示页面由保存的状态重建
    /**
     * Which of rlTab1 to rlTab4 opened the popup, 1 to 4, or -1 while it is closed. onClick only
     * ever sets it to 1.
     */
    private int currentTab = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_teacher_archive_statistics_fragment_layout);
        // Both lists must be present before initView, which reads them at departmentSelection to
        // fill the tab label and departmentId.
        departmentTeacherMembershipses = (List<DepartmentTeacherMemberships>)getIntent().getSerializableExtra(DEPARTMENT_DATA);
        departmentNames = getIntent().getStringArrayListExtra(CONDITION_DATA);
        initView(savedInstanceState);
        if(savedInstanceState!=null){
            resetFlag = true;
        }
        // The first fetch runs only when the selected membership exists and its id is not -1;
        // otherwise no request is sent and the pager stays hidden.
        if(departmentTeacherMembershipses != null && departmentTeacherMembershipses.get(departmentSelection) != null && departmentTeacherMembershipses.get(departmentSelection).getDepartmentId() != -1){
            getData(departmentTeacherMembershipses.get(departmentSelection).getDepartmentId());
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only pages 0 and 1 have keys, and any later page falls through the switch unsaved. On
        // re-creation the restored bundle reaches the adapter's constructor in initView.
        int pageCounts = pageAdapter.getCount();
        for(int i = 0; i < pageCounts; i++){
            switch (i) {
                case 0:
                    outState.putString(SAVE_INSTANCE_POSITIVE_TAG,pageAdapter.getItem(i).getTag());
                    break;
                case 1:
                    outState.putString(SAVE_INSTANCE_NEGATIVE_TAG,pageAdapter.getItem(i).getTag());
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initNoticeView() {
        // Inflated without a parent so it can be appended to root with zero height and weight 1,
        // taking the space the other children leave.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout,null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener(){

            @Override
            public void onClick(View v) {
                // Repeats the same guarded request as onCreate, for whatever department is
                // selected at the time of the tap.
                if(departmentTeacherMembershipses != null && departmentTeacherMembershipses.get(departmentSelection) != null && departmentTeacherMembershipses.get(departmentSelection).getDepartmentId() != -1){
                    getData(departmentTeacherMembershipses.get(departmentSelection).getDepartmentId());
                }
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout)findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight=1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView,params);
    }

    @Override
    public void onClick(View v) {
        // Tapping rlTab1 opens the popup only while it is closed, marks the tab selected and
        // records it in currentTab until the dismiss listener clears both. The two header taps
        // switch pages, and onPageSelected then recolors them.
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:
                if(selectDepPop!=null && !selectDepPop.isShowing()){
                    currentTab=1;
                    rlTab1.setSelected(true);
                    selectDepPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.tvNegative:
                mPager.setCurrentItem(1);
                break;
            case R.id.tvPositive:
                mPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Arrives through the listener registered on the indicator. The selected page's header gets
     * color_2299ee and the other gets color_1f1f1f.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tvPositive.setTextColor(getResources().getColor(R.color.color_2299ee));
                tvNegative.setTextColor(getResources().getColor(R.color.color_1f1f1f));
                break;
            case 1:
                tvPositive.setTextColor(getResources().getColor(R.color.color_1f1f1f));
                tvNegative.setTextColor(getResources().getColor(R.color.color_2299ee));
                break;
        }
    }

    /**
     * The order matters here. initNoticeView needs the root layout from setContentView, the
     * indicator is bound to the pager before the activity registers as its page listener, and the
     * popup is built before the label is taken from departmentNames.
     */
    private void initView(Bundle savedInstanceState){
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView)findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
        llCondition = (LinearLayout)findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout)findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout)findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout)findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout)findViewById(R.id.rlTab4);
        tvTab1 = (TextView)findViewById(R.id.tvTab1);
        tvTab2 = (TextView)findViewById(R.id.tvTab2);
        tvTab3 = (TextView)findViewById(R.id.tvTab3);
        tvTab4 = (TextView)findViewById(R.id.tvTab4);
        initNoticeView();
        mIndicator = (UnderlinePageIndicator)findViewById(R.id.indicator);
        mPager = (CheckScrollPager)findViewById(R.id.pager);
        // Hidden until the first successful reply makes it visible in getData.
        mPager.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.teacher_statistics_title));
        tvPositive = (TextView)findViewById(R.id.tvPositive);
        tvNegative = (TextView)findViewById(R.id.tvNegative);
        waitingDialog = new CMProgressDialog(this);
        // The waiting dialog cannot be dismissed by the user; only the request callbacks in
        // getData close it.
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        tvPositive.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        // The saved bundle, or null on a fresh start, goes to the adapter together with the
        // support fragment manager.
        pageAdapter = new TeacherArchiveStatisticsPagerAdapter(getSupportFragmentManager(),savedInstanceState);
        mPager.setAdapter(pageAdapter);
        mIndicator.setFades(false);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(this);
        // Placeholder label that stays only when the name at the selected index is empty.
        tvTab1.setText("暂无数据");
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        rlTab1.setOnClickListener(this);
        initSelectDepPop(departmentNames);
        if(!TextUtils.isEmpty(departmentNames.get(departmentSelection))){
            tvTab1.setText(departmentNames.get(departmentSelection));
        }
        departmentId=String.valueOf(departmentTeacherMembershipses.get(departmentSelection).getDepartmentId());
    }

    public void initSelectDepPop(final List<String> departmentNames){
        // Picking the row that is already selected just closes the popup. Picking another row
        // updates the index, label and id, then refetches. Example: with selection 0, tapping row
        // 2 sets departmentSelection to 2, shows departmentNames[2], and requests the id of
        // membership 2 unless that id is -1.
        selectDepPop = new SelectStringPopupWindow(this, new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(departmentSelection== position){
                    selectDepPop.dismiss();
                }else {
                    departmentSelection=position;
                    tvTab1.setText(departmentNames.get(departmentSelection));
                    departmentId=String.valueOf(departmentTeacherMembershipses.get(departmentSelection).getDepartmentId());
                    if(departmentTeacherMembershipses != null && departmentTeacherMembershipses.get(departmentSelection) != null && departmentTeacherMembershipses.get(departmentSelection).getDepartmentId() != -1){
                        getData(departmentTeacherMembershipses.get(departmentSelection).getDepartmentId());
                    }
                    selectDepPop.dismiss();
                }
            }
        });
        selectDepPop.setTitle("选择部门");
        selectDepPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the selected state of only the tab that opened the popup, then resets
                // currentTab to -1 so the next open records its tab again.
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
                }

                currentTab=-1;

            }
        });
        selectDepPop.setData(departmentNames);
    }

    public void getData(int departmentId){
        // Shows the blocking dialog unless it is already up, so overlapping calls such as a retry
        // during a department change do not stack dialogs. Both callbacks dismiss it.
        if(waitingDialog!=null && !waitingDialog.isShowing()){
            waitingDialog.show();
        }
        String url = URLManageUtil.getInstance().getTeacherArchiveStatisticsUrl();
        RequestParams params = URLManageUtil.getInstance().getTeacherArchiveStatisticsParams(departmentId);
        HttpUtil.post(mContext,url,params,new AbsTextHttpListener(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if(waitingDialog!=null && waitingDialog.isShowing()){
                    waitingDialog.dismiss();
                }
                // A null or empty body counts like a failure and brings up the retry panel. A
                // parsed body whose result fails isRequestSuccess changes nothing except closing
                // the dialog.
                if(responseString!=null && !TextUtils.isEmpty(responseString.toString())){
                    BasicObject<TeacherArchiveStatisticsData> data = new BasicObject<TeacherArchiveStatisticsData>();
                    data.fromJson(responseString.toString(),TeacherArchiveStatisticsData.class);
                    if(ServerResult.isRequestSuccess(data.getResult())){
                        datas=data.getData();
                        // The adapter receives the payload before the null check, so a successful
                        // reply with no data is still passed on.
                        pageAdapter.updateFragmentData(datas,true);
                        if(datas!=null){
                            // A list that is null counts as 0. Example: three finished entries and
                            // a null unfinished list give the headers "(3)" and "(0)" after their
                            // label strings.
                            int finishCount=0;
                            int unFinishCount=0;
                            if(datas.getFinish()!=null){
                                finishCount=datas.getFinish().size();
                            }
                            if(datas.getUnFinish()!=null){
                                unFinishCount=datas.getUnFinish().size();
                            }
                            tvPositive.setText(getResources().getString(R.string.teacher_statistics_finished_count)+"("+finishCount+")");
                            tvNegative.setText(getResources().getString(R.string.teacher_statistics_unfinished_count)+"("+unFinishCount+")");
                        }
                        // The pager starts hidden and appears on the first successful load; content
                        // hidden after a failure is shown again.
                        mPager.setVisibility(View.VISIBLE);
                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                        warmView.setVisibility(View.GONE);
                    }
                }else{
                    // Swaps the content area for the retry panel; the visibility check avoids
                    // setting it again when it is already showing.
                    findViewById(R.id.content).setVisibility(View.GONE);
                    if (warmView.getVisibility() != View.VISIBLE) {
                        warmView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(waitingDialog!=null && waitingDialog.isShowing()){
                    waitingDialog.dismiss();
                }

                // A network or HTTP failure is handled like an empty reply: the content is hidden
                // and the retry panel is shown.
                findViewById(R.id.content).setVisibility(View.GONE);
                if (warmView.getVisibility() != View.VISIBLE) {
                    warmView.setVisibility(View.VISIBLE);
                }
            }


        });
    }

}
