/*
 * Shows a school's teacher roster grouped by department. initView binds the views and calls
 * initData, which posts the school id. The response handler stores the department list, fills the
 * parallel departmentNames list, shows department 0 and builds the department picker.
 * sortTeacherData counts the teachers by sex and passes them to setListData, which tags each
 * teacher with an initial letter, sorts a copy and gives it to the adapter; the side bar then
 * jumps to a letter through the adapter. All screen-state changes (progress dialog, list, no-data
 * view, error view) go through messages to one Handler, and each state message is followed by
 * HIDE_PRO.
 */
package com.aldevik.smartschool.activity.teacherarchive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.TeacherArchiveListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 描述：教师档案
 */

public class TeacherArchiveActivity extends BaseActivity implements View.OnClickListener {
    private final int HIDE_PRO = 1;
    private final int SHOW_PRO = 2;
    private final int GET_DATA_NULL = 3;      //列表无数据
    private final int GET_DATA_SUCCESS = 4;      //列表数据获取成功
    private final int GET_DATA_FAILED = 5;      //列表数据获取失败

    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private WaveView btnTitleLeft;
    private TextView tvTitle;
    private ImageButton ivTitleLeft;
    private PullToRefreshListView list;
    private LinearLayout llCondition;

    /**
     * Holds the tab whose popup is open, or -1 when none is open; only the tab 1 click sets it,
     * and the dismiss listener resets it.
     */
    private int currentTab = -1;
    private TeacherArchiveListAdapter adapter;
    /**
     * Stays null until a response with at least one department arrives, and the tab 1 click does
     * nothing while it is null.
     */
    private SelectStringPopupWindow selectDepPop; // 部门筛选
    /**
     * Parallel to departmentTeacherMembershipses: index i of both lists refers to the same
     * department, because both are filled in one loop, and departmentSelection indexes into both.
     */
    private ArrayList<String> departmentNames = new ArrayList<String>(); // 部门名称
    // 所有部门的老师信息
    private List<DepartmentTeacherMemberships> departmentTeacherMembershipses;
    private View rlList;
    private TextView tvTotalMember, tvMaleCount, tvFemaleCount, tvStatistics; // 教师统计
    private TextView tvTips;  // 字母查询显示
    /**
     * sortTeacherData recomputes these from zero and clearCount resets them; after
     * sortTeacherData, memberTotal equals the sum of the other three.
     */
    private int memberTotal, maleCount, femaleCount, unknownCount;
    /**
     * Holds the selected department's teachers in server order; the adapter gets a separately
     * sorted copy, so indices here do not match list rows.
     */
    private List<Teachers> listData = new ArrayList<Teachers>();

    private WaveView reconnectBtn;//重新连接
    private View warmView;
    private TextView warmText;//提示文字

    /**
     * Index of the department on screen, reset to 0 after each successful load; clicking the same
     * index in the popup only closes the popup and does not reload.
     */
    private int departmentSelection;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PRO:
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;
                case HIDE_PRO:
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                // Used for an empty department or an empty school: the counts are zeroed, the list
                // is hidden, the content stays visible, the error view is hidden and the no-data
                // view is shown.
                case GET_DATA_NULL:  //暂无更多数据
                    clearCount();
                    if (rlList.getVisibility() == View.VISIBLE) {
                        rlList.setVisibility(View.GONE);
                    }
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() != View.VISIBLE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Used for a failed request or a non-success result code; it shows the error view,
                // whose reconnect button calls initData again.
                case GET_DATA_FAILED: //数据获取失败
                    getResources();
                    clearCount();
                    if (rlList.getVisibility() == View.VISIBLE) {
                        rlList.setVisibility(View.GONE);
                    }
                    // The content view is hidden here; a later successful retry shows it again.
                    findViewById(R.id.content).setVisibility(View.GONE);
                    if (warmView.getVisibility() != View.VISIBLE) {
                        warmView.setVisibility(View.VISIBLE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;
                case GET_DATA_SUCCESS:
                    // Scrolls back to the top, so a newly chosen department starts at its first
                    // row.
                    list.getRefreshableView().setSelection(0);
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.VISIBLE);
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * 加载数据时的加载框
     */
    private CMProgressDialog cmpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_archive);

        initView();
    }

    public void initView() {
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        list = (PullToRefreshListView) findViewById(R.id.notice_list);
        rlList = findViewById(R.id.rlList);
        tvTotalMember = (TextView) findViewById(R.id.tvTotalMember);
        tvMaleCount = (TextView) findViewById(R.id.tvMaleCount);
        tvFemaleCount = (TextView) findViewById(R.id.tvFemaleCount);
        tvStatistics = (TextView) findViewById(R.id.tvStatistics);
        sideBarView = (SideBarView) findViewById(R.id.sideBarView);
        tvTips = (TextView) findViewById(R.id.tvTips);
        llUnknownCount = findViewById(R.id.llUnknownCount);
        tvUnknownCount = (TextView) findViewById(R.id.tvUnknownCount);

        noDataView = findViewById(R.id.view_no_data);
        initNoticeView();
        initNoDataView();

        // The dialog can be closed neither by touch nor by back, so it stays up until a HIDE_PRO
        // message arrives; every branch of the request callbacks below sends one.
        cmpDialog = new CMProgressDialog(this);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        // 设置字母导航栏的监听
        sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {
            @Override
            public void onLetterSelected(String tag) {
                setListviewPosition(tag);
                tvTips.setText(tag);
                tvTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLetterChanged(String tag) {
                setListviewPosition(tag);
                tvTips.setText(tag);
            }

            @Override
            public void onLetterReleased(String tag) {
                setListviewPosition(tag);
                tvTips.setVisibility(View.GONE);
            }
        });

        // With pull-to-refresh disabled, data reloads only through the reconnect button on the
        // error view.
        list.setMode(PullToRefreshBase.Mode.DISABLED); // 禁用下拉刷新
        adapter = new TeacherArchiveListAdapter<Object>(mContext);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeacherArchiveActivity.this, ArchiveCheckedActivity.class);
                // The click position is one more than the adapter index, hence the -1;
                // setListviewPosition applies the matching +1 in the other direction.
                intent.putExtra("user_id", ((Teachers) adapter.getItem(position - 1)).getUserId());
                startActivity(intent);
            }
        });

        // Placeholder text, replaced by the first department name once a load succeeds.
        tvTab1.setText("暂无数据");

        // Only the first of the four tabs is used, though the dismiss listener still handles all
        // four.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        tvTitle.setText(getResources().getString(R.string.teacher_archive_title));
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        tvStatistics.setOnClickListener(this);  // 统计监听
        rlTab1.setOnClickListener(this);
        initData();

    }

    public void initData() {
        // 获取当前用户的学校id
        String schoolId = User.getInstance().getUserInfo().getSchoolId();
        // 网络获取部门信息和教师信息
        getDepartmentTeacherMembership(Integer.valueOf(schoolId));
    }

    /**
     * 初始化数据出错界面
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_wait_layout, null);

        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reruns the whole load, which clears and refills departmentNames and
                // rebuilds the popup.
                initData();
            }
        });
        warmView.setVisibility(View.GONE);

        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Zero height with weight 1 makes the error view take the space left in the root
        // LinearLayout instead of a fixed height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * 无数据界面
     */
    private View noDataView;

    private void initNoDataView() {
        TextView title = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.no_related_data));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:
                // Opens only after a load has built the popup and only when it is not already
                // showing; tab 1 stays selected until the dismiss listener clears it.
                if (selectDepPop != null && !selectDepPop.isShowing()) {
                    currentTab = 1;
                    rlTab1.setSelected(true);
                    selectDepPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.tvStatistics: // 教职工科室管理老师人数统计
                // Does nothing before a non-empty department list has loaded; the statistics
                // screen receives both parallel lists, the names and the full department data.
                if (departmentTeacherMembershipses != null && !departmentTeacherMembershipses.isEmpty()) {
                    Intent intent = new Intent();
                    /* 指定intent要启动的类 */
                    intent.setClass(mContext, TeacherArchiveStatisticsActivity.class);
                    intent.putStringArrayListExtra("condition_data", departmentNames); // 科室信息
                    intent.putExtra("department_data", (Serializable) departmentTeacherMembershipses); // 科室老师信息
                    /* 启动一个新的Activity */
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Zeroes the counters and their labels; because unknownCount has just been set to 0, the
     * unknown row always ends up hidden here.
     */
    public void clearCount() {
        memberTotal = 0;
        maleCount = 0;
        femaleCount = 0;
        unknownCount = 0;
        tvMaleCount.setText(maleCount + "人");
        tvFemaleCount.setText(femaleCount + "人");
        tvTotalMember.setText("共" + memberTotal + "人");
        if (unknownCount > 0) {
            llUnknownCount.setVisibility(View.VISIBLE);
            tvUnknownCount.setText(unknownCount + "人");
        } else {
            llUnknownCount.setVisibility(View.GONE);
            tvUnknownCount.setText("0人");
        }
    }

    /**
     * 筛选部门的弹窗
     *
     * @param departmentNames
     */
    public void initSelectDepPop(final List<String> departmentNames) {
        selectDepPop = new SelectStringPopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the department already on screen just closes the popup; any other
                // choice rebuilds the teacher list from the cached response, with no new request.
                if(departmentSelection == position){
                    selectDepPop.dismiss();
                }else {
                    departmentSelection = position;
                    tvTab1.setText(departmentNames.get(departmentSelection));
                    // The popup position is used directly as an index into
                    // departmentTeacherMembershipses, which works because the popup lists
                    // departmentNames in the same order.
                    List<Teachers> list = departmentTeacherMembershipses.get(departmentSelection).getTeachers();
                    if (list != null && !list.isEmpty()) {
                        sortTeacherData(list);
                        handler.sendEmptyMessage(GET_DATA_SUCCESS);
                        handler.sendEmptyMessage(HIDE_PRO);
                    } else {
                        // An empty department gets an empty adapter list, so the previous
                        // department's rows disappear before the no-data view shows.
                        adapter.setData(new ArrayList<Teachers>());  // 清空数据列表
                        handler.sendEmptyMessage(GET_DATA_NULL);
                        handler.sendEmptyMessage(HIDE_PRO);
                        clearCount();  // 清空计数
                    }
                    selectDepPop.dismiss();
                }
            }
        });
        selectDepPop.setTitle("选择部门");
        selectDepPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popuwindow dismiss 回调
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
                currentTab = -1;
            }
        });

        selectDepPop.setData(departmentNames);
    }


    /**
     * 获取部门的所有老师
     */
    private void getDepartmentTeacherMembership(final int schoolId) {
        // Shown before the request is sent; each branch of the callbacks ends by sending HIDE_PRO.
        handler.sendEmptyMessage(SHOW_PRO);
        String url = URLManageUtil.getInstance().getMembershipOfDepartmentTeachersUrl();
        RequestParams params = URLManageUtil.getInstance().getMembershipOfDepartmentTeachersUrlParams(schoolId);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // An empty body counts as a failure and shows the error view, not the no-data
                // view.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<DepartmentTeacherMemberships> result = new BasicList<>();
                    result.fromJson(responseString.toString(), DepartmentTeacherMemberships.class);
                    String code = result.getResult();
                    // ServerResult.isRequestSuccess decides from the result code, so a non-success
                    // code shows the error view even though the HTTP call itself succeeded.
                    if (ServerResult.isRequestSuccess(code)) {// 请求成功
                        departmentTeacherMembershipses = result.getData();
                        if (departmentTeacherMembershipses != null && !departmentTeacherMembershipses.isEmpty()) {  // 有部门信息
                            // 清空科室信息
                            departmentNames.clear();
                            // Stamps each department with the school id and today's date in
                            // yyyy-MM-dd form, and stores its name at the same index in
                            // departmentNames.
                            for (DepartmentTeacherMemberships departmentTeacherMemberships : departmentTeacherMembershipses) {
                                departmentTeacherMemberships.setSchoolId(schoolId); // 设置学校id
                                // 设置更新时间
                                departmentTeacherMemberships.setUpdateTime(DateUtils.getTodayDate("yyyy-MM-dd"));
                                departmentNames.add(departmentTeacherMemberships.getDepartmentName());
                            }
                            // Each fresh load shows the first department again, whatever was
                            // chosen before.
                            departmentSelection = 0;
                            List<Teachers> list = departmentTeacherMembershipses.get(departmentSelection).getTeachers();
                            if (list != null && !list.isEmpty()) {
                                sortTeacherData(list);
                                handler.sendEmptyMessage(GET_DATA_SUCCESS);
                                handler.sendEmptyMessage(HIDE_PRO);
                            } else {
                                adapter.setData(new ArrayList<Teachers>());  // 清空数据列表
                                handler.sendEmptyMessage(GET_DATA_NULL);
                                handler.sendEmptyMessage(HIDE_PRO);
                                clearCount();  // 清空计数
                            }
                            tvTab1.setText(departmentNames.get(0));
                            // A new popup is built on every successful load and replaces the
                            // earlier one, so its entries match the refreshed departmentNames.
                            initSelectDepPop(departmentNames);
                        } else {
                            // With no departments, no popup is built here and tab 1 keeps whatever
                            // text it already had.
                            handler.sendEmptyMessage(GET_DATA_NULL);
                            handler.sendEmptyMessage(HIDE_PRO);
                        }
                    } else {
                        handler.sendEmptyMessage(GET_DATA_FAILED);
                        handler.sendEmptyMessage(HIDE_PRO);
                    }
                } else {
                    handler.sendEmptyMessage(GET_DATA_FAILED);
                    handler.sendEmptyMessage(HIDE_PRO);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendEmptyMessage(GET_DATA_FAILED);
                handler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * 数据结构转换，转换后按拼音排序
     *
     * @param datas
     */
    public void sortTeacherData(List<Teachers> datas) {
        listData.clear();
        memberTotal = 0;
        maleCount = 0;
        femaleCount = 0;
        unknownCount = 0;
        // Sex is matched with equals against the Member.Sex constants, so a null or any other
        // value counts as unknown. For example, MAN, WOMAN, null and "x" give 1 male, 1 female and
        // 2 unknown out of 4, and the unknown row shows "2人".
        for (Teachers item : datas) {
            String sex = item.getSex();
            if(sex != null){// 性别不为空
                if (sex.equals(Member.Sex.MAN)) {
                    maleCount++;
                } else if (sex.equals(Member.Sex.WOMAN)) {
                    femaleCount++;
                } else {
                    //其他
                    unknownCount++;
                }
            }else {// 性别为空
                unknownCount++;
            }
            memberTotal++;
            // listData holds the same Teachers objects as the department's list, so when
            // setListData later writes firstLetter onto them, the cached department data changes
            // too.
            listData.add(item);
        }
        tvMaleCount.setText(maleCount + "人");
        tvFemaleCount.setText(femaleCount + "人");
        tvTotalMember.setText("共" + memberTotal + "人");
        if (unknownCount > 0) {
            llUnknownCount.setVisibility(View.VISIBLE);
            tvUnknownCount.setText(unknownCount + "人");
        } else {
            llUnknownCount.setVisibility(View.GONE);
            tvUnknownCount.setText("0人");
        }

        setListData(listData);
    }

    /**
     * 设置listview数据，并通知更新
     *
     * @param listData
     */
    public void setListData(List<Teachers> listData) {
        // Hides the dialog even when the list is empty; with null or empty input the adapter keeps
        // its current data.
        handler.sendEmptyMessage(HIDE_PRO);
        if (adapter != null && listData != null && listData.size() > 0) {
            List<Teachers> data = new ArrayList<Teachers>();
            // 获取汉字的拼音首字母
            for (int i = 0; i < listData.size(); i++) {
                Teachers model = listData.get(i);
                // Only the first character of the pinyin is kept and upper-cased. A pinyin
                // beginning with "w" gives "W", while an empty pinyin or one starting with
                // anything outside A-Z gives "#", so such names group under "#".
                String pinYin = CnToSpell.getPinYin(model.getName());
                String subString = "";
                if(pinYin.length()>0){
                    subString = pinYin.substring(0, 1).toUpperCase();
                }
                if (subString.matches("[A-Z]")) {
                    model.setFirstLetter(subString);
                } else {
                    model.setFirstLetter("#");
                }
                data.add(model);
            }
            // Sorts a new list, so listData keeps server order; the adapter holds the sorted copy,
            // and letter jumps look up positions in that copy.
            Collections.sort(data, new CompareSort());
            adapter.setData(data);
        }
    }

    private SideBarView sideBarView;
    private View llUnknownCount;
    private TextView tvUnknownCount;

    /**
     * Turns a letter into a scroll position. The adapter gives the index of the first teacher with
     * that letter, and +1 converts it to a list row; for example, index 5 scrolls to row 6. A
     * result of -2 is skipped. The guard checks listData, not the adapter's contents.
     */
    private void setListviewPosition(String letter) {
        if (adapter != null && listData != null && listData.size() > 0) {
            int position = adapter.getFirstLetterPosition(letter);
            if (position != -2) {
                list.getRefreshableView().setSelection(position + 1);
            }
        }
    }
}
