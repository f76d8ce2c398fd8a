/*
 * Shows the students of one selected class for archive management, with counts by sex, an A-Z side
 * index and a switch for the class's edit permission. At startup it reads the current grade, class
 * and team id from the Class singleton. getTeamEditPermission then asks the server for the
 * permission, and only on success does it call getMember to load the students. The member list is
 * counted by sex, tagged with initial letters, sorted and handed to the adapter. Switching between
 * the list, the no-data view and the retry view goes through Handler messages. Picking a class or
 * pressing the retry button restarts the chain from the permission request; a refresh result from
 * the detail screen reloads only the members.
 */
package com.aldevik.smartschool.activity.archive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.TeacherArchiveListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.archive.ArchiveCanEdit;
import com.aldevik.smartschool.entity.archive.ArchiveEnableEditByTeamId;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 学生档案管理
 */
public class NewStudentArchiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys of the extras passed to StudentArchiveDetailActivity; NEED_REFRESH is the boolean extra
     * read back from that screen's result to decide on a reload.
     */
    public static final String NEED_REFRESH = "need_refresh";
    public static final String SCHOOL_ID = "school_id";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String FROM_STUDENT_ARCHIVE = "from_student_archive_activity";
    /**
     * Request code matched in onActivityResult, so only results from the detail screen trigger a
     * reload.
     */
    private static final int STUDENT_ARCHIVE_ACTIVITY_REQUEST = 101;
    /**
     * Only rlTab1 is shown and clickable; the other three rows are hidden in initView and touched
     * only to clear their selection in the popup's dismiss listener.
     */
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;
    private PullToRefreshListView list;
    private TeacherArchiveListAdapter adapter;

    private LinearLayout llCondition;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    /**
     * Team whose permission and students are requested; it starts as the current team from Class
     * and is replaced only when a class is confirmed in the popup.
     */
    private String teamId = null;

    private CMProgressDialog cmpDialog;
    private TextView warmText;
    private View warmView;
    private WaveView reconnectBtn;
    private View rlList;
    private View noDataView;
    private View llUnknownCount;
    private TextView tvTips;
    private SideBarView sideBarView;
    /**
     * Last edit-permission value returned by the server; it picks the lock icon and label, and its
     * negation is what the title button asks the server to set.
     */
    private boolean interrupteur = false;

    /**
     * Message codes for handler; the three GET_DATA codes switch between the list, the no-data
     * view and the retry view.
     */
    private final int HIDE_PRO = 1;
    private final int SHOW_PRO = 2;
    private final int GET_DATA_NULL = 3;
    private final int GET_DATA_SUCCESS = 4;
    private final int GET_DATA_FAILED = 5;

    /**
     * Which tab row is highlighted while the popup is open, so the dismiss listener can clear it;
     * -1 means none, and only 1 is assigned in this class.
     */
    private int currentTab = -1;
    /**
     * gradeSelection and teamSelection follow taps inside the popup, while the pre values keep the
     * last confirmed pair that the dismiss listener restores.
     */
    private int gradeSelection, preGradeSelection, teamSelection, preTeamSelection,
            memberTotal;
    /**
     * Counts from the last load; a student whose sex is null or matches neither Member.Sex value
     * is counted as unknown.
     */
    private int maleCount;
    private int femaleCount;
    private int unknownCount;
    private ArrayList<String> gradeNames, teamNames;
    private TextView tvTotalMember;
    private TextView tvMaleCount;
    private TextView tvFemaleCount;
    private TextView tvUnknownCount;
    private TextView tvStatistics;
    /**
     * Set by a grade tap and cleared when a class is confirmed or the popup closes; while set, a
     * class tap is accepted even on the already selected index, because that index now refers to
     * the new grade's list.
     */
    private boolean isGradeChanged = false;//年级是否改变了

    /**
     * Replaced wholesale by each successful load and sorted in place; list rows and item clicks
     * both index into it, offset by one.
     */
    private List<MemberStudent> listData = new ArrayList<>();   //所有学生

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PRO:
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        // 关闭进度框
                        cmpDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;
                case GET_DATA_NULL:
                    // A successful response with no students zeroes the counters and shows only
                    // the no-data view.
                    clearCount();
                    if (rlList.getVisibility() == View.VISIBLE) {
                        rlList.setVisibility(View.GONE);
                    }
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() != View.VISIBLE)
                        noDataView.setVisibility(View.VISIBLE);
                    break;
                case GET_DATA_SUCCESS:
                    // Each successful load scrolls back to the first row and reveals the content
                    // area that GET_DATA_FAILED hides.
                    list.getRefreshableView().setSelection(0);
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.VISIBLE);
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE)
                        noDataView.setVisibility(View.GONE);
                    break;
                case GET_DATA_FAILED:
                    // Failure hides the content area and the list and shows the retry view, whose
                    // button reruns getTeamEditPermission.
                    clearCount();
                    if (rlList.getVisibility() == View.VISIBLE) {
                        rlList.setVisibility(View.GONE);
                    }
                    findViewById(R.id.content).setVisibility(View.GONE);
                    if (warmView.getVisibility() != View.VISIBLE) {
                        warmView.setVisibility(View.VISIBLE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE)
                        noDataView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_student_archive);

        initView();

    }

    /**
     * Binds views, sets up the side index, the list and the class popup from the Class singleton,
     * then starts loading through initData; it runs once, from onCreate.
     */
    public void initView() {
        ((TextView) this.findViewById(R.id.tvTitle))
                .setText(getResources().getString(R.string.archive_manager));
        // The text back button is hidden and the icon is shown instead; its click finishes the
        // activity in onClick.
        this.findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        this.findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        this.findViewById(R.id.ivTitleLeft).setOnClickListener(this);

        tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setOnClickListener(this);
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
        tvTotalMember = (TextView) findViewById(R.id.tvTotalMember);   //学生总人数
        tvMaleCount = (TextView) findViewById(R.id.tvMaleCount);    //男生人数
        tvFemaleCount = (TextView) findViewById(R.id.tvFemaleCount);
        tvStatistics = (TextView) findViewById(R.id.tvStatistics);

        sideBarView = (SideBarView) findViewById(R.id.sideBarView);
        tvTips = (TextView) findViewById(R.id.tvTips);
        llUnknownCount = findViewById(R.id.llUnknownCount);
        tvUnknownCount = (TextView) findViewById(R.id.tvUnknownCount);

        noDataView = findViewById(R.id.view_no_data);

        initNoticeView();

        initNoDataView();

        // The user cannot dismiss the progress dialog, so it closes only through HIDE_PRO or the
        // explicit dismiss calls in the request callbacks.
        cmpDialog = new CMProgressDialog(this);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        // Each callback scrolls the list to the first student under the letter; the tvTips bubble
        // shows while the finger is down and hides on release.
        sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {
            @Override
            public void onLetterSelected(String letter) {
                /**
                 * 选定中
                 */
                setListviewPosition(letter);
                tvTips.setText(letter);
                tvTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLetterChanged(String letter) {
                setListviewPosition(letter);
                tvTips.setText(letter);
            }

            @Override
            public void onLetterReleased(String letter) {
                /**
                 * 选定完成
                 */
                setListviewPosition(letter);
                tvTips.setVisibility(View.GONE);
            }
        });

        // Pull-to-refresh is turned off; reloading happens by picking a class, through the retry
        // button or after a save in the detail.
        list.setMode(PullToRefreshBase.Mode.DISABLED);

        // The adapter receives listData through setData after sorting, and it also resolves letter
        // positions for the side index.
        adapter = new TeacherArchiveListAdapter<>(mContext);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions are shifted by one from listData, so position 0 is ignored and
                // row n opens listData.get(n - 1); setListviewPosition adds the same one. The
                // result comes back in onActivityResult under STUDENT_ARCHIVE_ACTIVITY_REQUEST.
                if (position > 0) {
                    Intent intent = new Intent(mContext, StudentArchiveDetailActivity.class);
                    intent.putExtra(FROM_STUDENT_ARCHIVE, true);
                    intent.putExtra(USER_ID, "" + listData.get(position - 1).getId());
                    intent.putExtra(SCHOOL_ID, User.getInstance().getUserInfo().getSchoolId());
                    intent.putExtra(USER_NAME, listData.get(position - 1).getName());
                    startActivityForResult(intent, STUDENT_ARCHIVE_ACTIVITY_REQUEST);
                }
            }
        });

        // Placeholder text, overwritten below once the grade and class names are read.
        tvTab1.setText("暂无数据");

        // Only the class tab is shown; rlTab1 opens the popup and tvStatistics opens the
        // statistics screen.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        tvStatistics.setOnClickListener(this);
        rlTab1.setOnClickListener(this);

        // Class holds the current grade and team; the stored selections index straight into both
        // name lists below, so it must supply lists that contain them.
        Class classObj = Class.getInstance(mContext);
        teamId = classObj.getCurrentTeamId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        // Both pre values start equal to the live ones, so closing the popup without a choice
        // keeps this pair.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;

        // The tab label is grade name, grade tag, class name and class tag in that order; the
        // popup's class handler builds the same string.
        String name = gradeNames.get(gradeSelection);
        // 组装年级+班级的名称显示在列表选择条上
        name += getResources().getString(R.string.grade_tag);
        name += teamNames.get(teamSelection);
        name += getResources().getString(R.string.class_tag);
        tvTab1.setText(name);

        initSelectGradeTeamPop(gradeNames, teamNames);

        // Must come after teamId is set above, because the permission request is sent for teamId.
        initData();
    }

    public void initData() {
        // 获得班级编辑权限
        getTeamEditPermission();
    }

    private TextView tvTitleRight;

    private void initNoticeView() {
        // The retry view is inflated once and appended to root with zero height and weight 1, so
        // when visible it takes the space left in the vertical layout. Its reconnect button
        // restarts the chain from the permission request, not just the member load.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {
                getTeamEditPermission();
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    private void initNoDataView() {
        // Sets the shared no-data layout's text to the no-related-data message and makes that text
        // visible inside the view.
        TextView title = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.no_related_data));
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft: // 返回按钮
                finish();
                break;
            case R.id.rlTab1:
                // 选择年级班级弹框
                if (null != selectGradeTeamPop && !selectGradeTeamPop.isShowing()) {
                    currentTab = 1;
                    rlTab1.setSelected(true);
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.tvStatistics:
                startActivity(new Intent(mContext, StudentArchiveStatisticsActivity.class));
                break;
            case R.id.tvTitleRight:
                // 切换班级编辑权限
                setTeamEditPermission(interrupteur ? false : true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only the members, not the permission, and only when the detail screen returned
        // RESULT_OK with NEED_REFRESH set to true; a cancelled or empty result leaves the list as
        // it is.
        if (resultCode == RESULT_OK
                && requestCode == STUDENT_ARCHIVE_ACTIVITY_REQUEST
                && null != data) {
            boolean isNeedRefresh = data.getBooleanExtra(NEED_REFRESH, false);
            if (isNeedRefresh) {
                getMember();
            }
        }
    }

    /**
     * 清空统计数字
     */
    public void clearCount() {
        // Called on no-data and on failure so the header counts never keep numbers from a previous
        // class; with unknownCount zero, the unknown row is always hidden here.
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
            tvUnknownCount.setText(0 + "人");
        }
    }

    /**
     * 初始化年级班级选择弹框
     *
     * @param grades 年级集合
     * @param teams  班级集合
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        // Without both name lists no popup is built, and the tab click then does nothing because
        // selectGradeTeamPop stays null.
        if (null == grades || null == teams) return;
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams,
                new AdapterView.OnItemClickListener() {
                    // 点击事件-年级列表
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Tapping the grade already selected closes the popup; another grade loads
                        // its classes and preselects the first, but nothing is confirmed until a
                        // class is tapped.
                        if (gradeSelection == position) {
                            // 关闭年级选择列表视图
                            selectGradeTeamPop.dismiss();
                        } else {
                            // 年级选择更新
                            isGradeChanged = true;
                            gradeSelection = position;

                            Class classObj = Class.getInstance(mContext);

                            // 获取新的班级列表
                            String gradeId = classObj.getGradeId(gradeSelection);
                            teamNames = classObj.getTeamNames(gradeId);

                            teamSelection = 0;
                            selectGradeTeamPop.setTeams(teamNames);
                            selectGradeTeamPop.setTeamsClickId(teamSelection);
                        }
                    }

                },
                // 点击事件-班级列表
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 班级选择更新
                        if (!isGradeChanged && teamSelection == position) {
                            // 关闭班级选择列表视图
                            selectGradeTeamPop.dismiss();
                        } else {
                            isGradeChanged = false;
                            // 更新班级选择变量
                            teamSelection = position;

                            // 更新年级、班级选择情况
                            preGradeSelection = gradeSelection;
                            preTeamSelection = teamSelection;

                            // 组装年级+班级的名称显示在列表选择条上
                            if (!gradeNames.isEmpty() && !teamNames.isEmpty()
                                    && (gradeSelection >= 0)
                                    && (gradeSelection < gradeNames.size())
                                    && (teamSelection >= 0)
                                    && (teamSelection < teamNames.size())) {
                                String name = "";
                                name += gradeNames.get(gradeSelection);
                                name += getResources().getString(R.string.grade_tag);
                                name += teamNames.get(teamSelection);
                                name += getResources().getString(R.string.class_tag);
                                tvTab1.setText(name);
                                Class classObject = Class.getInstance(NewStudentArchiveActivity.this);
                                // teamId is resolved from the class index within the chosen grade,
                                // and the permission request then reloads the students for it.
                                teamId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                                // 获得所选班级是否已打开权限
                                getTeamEditPermission();
                            }
                            // 关闭班级选择列表视图
                            selectGradeTeamPop.dismiss();
                        }
                    }
                });
        selectGradeTeamPop.setGradesClickId(0);
        selectGradeTeamPop.setTeamsClickId(0);
        selectGradeTeamPop
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clears the highlight of the tab that opened the popup.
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
                        // Dismissing the popup, whether by picking a class or tapping outside,
                        // restores the last confirmed grade and class. So a grade picked without
                        // then picking a class is thrown away, and the team list of the restored
                        // grade is loaded back into the popup.
                        gradeSelection = preGradeSelection;
                        teamSelection = preTeamSelection;
                        // Example: with grade 0 and class 2 confirmed, tapping grade 1 and then
                        // outside returns the selections to 0 and 2 and reloads grade 0's classes
                        // into the popup; after a class tap the flag is already cleared, so no
                        // reload happens.
                        if (isGradeChanged) {
                            isGradeChanged = false;
                            Class classObj = Class.getInstance(mContext);
                            teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
                            selectGradeTeamPop.setTeams(teamNames);
                        }
                        selectGradeTeamPop.setGradesClickId(gradeSelection);
                        selectGradeTeamPop.setTeamsClickId(teamSelection);
                    }
                });
    }

    //获取编辑权限
    private void getTeamEditPermission() {
        // The dialog opened here stays up on the success path, because getMember reuses it and its
        // HIDE_PRO closes it; every other path sends HIDE_PRO itself.
        if (cmpDialog != null && !cmpDialog.isShowing()) {
            cmpDialog.show();
        }
        String url = URLManageUtil.getInstance()
                .getGetArchiveCanEditByTeamIdUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getArchiveCanEditByTeamIdParams(teamId);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String result) {
                try {
                    // An empty body counts as a failed request and shows the retry view, while an
                    // error code from the server shows its message and the no-data view.
                    if (result == null || TextUtils.isEmpty(result)) {
                        handler.sendEmptyMessage(GET_DATA_FAILED);
                        handler.sendEmptyMessage(HIDE_PRO);
                        return;
                    }
                    BasicObject<ArchiveCanEdit> object = new BasicObject<>();
                    object.fromJson(result, ArchiveCanEdit.class);
                    String code = object.getResult();
                    if (!ServerResult.isRequestSuccess(code)) {
                        showToast(object.getInfo().getMsg());
                        handler.sendEmptyMessage(GET_DATA_NULL);
                        handler.sendEmptyMessage(HIDE_PRO);
                        return;
                    }
                    // The title button is made visible once a permission value has been read; its
                    // icon and label show whether editing is open for this class.
                    interrupteur = object.getData().getCanEdit();
                    tvTitleRight.setVisibility(View.VISIBLE);
                    if (interrupteur) {
                        tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.ic_lock_open, 0, 0);
                        tvTitleRight.setText("打开");
                    } else {
                        tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.ic_lock_close, 0, 0);
                        tvTitleRight.setText("锁上");
                    }
                    // 查询所选班级的学生信息
                    getMember();
                    return;
                } catch (Exception e) {
                    // Any exception while parsing or reading the reply, such as a missing data
                    // object, is handled like a network failure.
                    handler.sendEmptyMessage(GET_DATA_FAILED);
                    handler.sendEmptyMessage(HIDE_PRO);
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String result,
                                   Throwable throwable) {
                handler.sendEmptyMessage(GET_DATA_FAILED);
                handler.sendEmptyMessage(HIDE_PRO);
            }
        });
    }

    //获取学生成员
    private void getMember() {
        // Shows the dialog without checking first; when called from getTeamEditPermission the
        // dialog is already open.
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getStudentMemberUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getStudentMemberParams(teamId);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String result) {
                try {
                    // This return skips the HIDE_PRO below, so it sends HIDE_PRO itself.
                    if (result == null || TextUtils.isEmpty(result)) {
                        handler.sendEmptyMessage(GET_DATA_FAILED);
                        handler.sendEmptyMessage(HIDE_PRO);
                        return;
                    }
                    BasicList<MemberStudent> object = new BasicList<>();
                    object.fromJson(result, MemberStudent.class);
                    String code = object.getResult();
                    // Only a success code with at least one student counts as data; a success code
                    // with an empty or missing list falls to the no-data branch with the server
                    // message.
                    if (ServerResult.isRequestSuccess(code)
                            && object.getData() != null
                            && object.getData().size() > 0) {
                        // The parsed list replaces listData before sorting, so item clicks and the
                        // side index use the new order.
                        listData = object.getData();
                        sortStudentData();
                        handler.sendEmptyMessage(GET_DATA_SUCCESS);
                    } else {
                        showToast(object.getInfo().getMsg());
                        handler.sendEmptyMessage(GET_DATA_NULL);
                    }
                } catch (Exception e) {
                    // Parse errors show the retry view.
                    handler.sendEmptyMessage(GET_DATA_FAILED);
                }
                // HIDE_PRO is sent on every path of onSuccess; the empty-body return sends it
                // itself, the others through the finally-style placement after the try.
                handler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onFailure(int state, Header[] headers, String result,
                                   Throwable throwable) {
                // A network failure shows the retry view and closes the dialog.
                handler.sendEmptyMessage(GET_DATA_FAILED);
                handler.sendEmptyMessage(HIDE_PRO);
            }
        });
    }

    //在list表头显示学生总数、男生数、女生数
    //数据按字母排序
    public void sortStudentData() {
        // Counters restart at zero on each load. Example: sexes MAN, WOMAN, null and any other
        // string give male 1, female 1, unknown 2 and total 4, and the unknown row is shown.
        memberTotal = 0;
        maleCount = 0;
        femaleCount = 0;
        unknownCount = 0;
        for (MemberStudent item : listData) {
            String sex = item.getSex();
            if (sex != null) {
                if (sex.equals(Member.Sex.MAN)) {
                    maleCount++;
                } else if (sex.equals(Member.Sex.WOMAN)) {
                    femaleCount++;
                } else {
                    unknownCount++;
                }
            } else {
                unknownCount++;
            }
            memberTotal++;
        }
        tvMaleCount.setText(maleCount + "人");
        tvFemaleCount.setText(femaleCount + "人");
        tvTotalMember.setText("共" + memberTotal + "人");
        if (unknownCount > 0) {
            llUnknownCount.setVisibility(View.VISIBLE);
            tvUnknownCount.setText(unknownCount + "人");
        } else {
            llUnknownCount.setVisibility(View.GONE);
            tvUnknownCount.setText(0 + "人");
        }
        // Letter tagging and sorting run after counting; the counts do not depend on order.
        setListData();
    }

    public void setListData() {
        if (adapter == null) {
            return;
        }

        if (listData == null) {
            return;
        }

        // Each student gets a section letter: the first character of the CnToSpell result,
        // upper-cased. Example: a result starting with "w" gives "W"; a result starting with a
        // digit, or an empty result, fails the single A-Z match and gives "#".
        for (int i = 0; i < listData.size(); i++) {
            MemberStudent model = listData.get(i);
            String pinyin = CnToSpell.getPinYin(model.getName());
            String str;
            if (pinyin.length() > 0) {
                str = pinyin.substring(0, 1).toUpperCase();
            } else {
                str = "";
            }
            // 首字母为A-Z时直接使用，否则归入#
            if (str.matches("[A-Z]")) {
                model.setFirstLetter(str);
            } else {
                model.setFirstLetter("#");
            }
        }
        // CompareSort orders by these letters, so tagging must finish before sorting; the adapter
        // is then handed listData in its sorted order.
        Collections.sort(listData, new CompareSort());
        adapter.setData(listData);
    }

    //right_sided_list快速定位listview位置设置
    private void setListviewPosition(String letter) {
        // There is nothing to scroll to before a load has produced students.
        if (adapter == null || listData == null || listData.size() <= 0) {
            return;
        }
        // A result of -2 means the letter has no students, and the list stays where it is;
        // otherwise one is added for the row offset that item clicks also use.
        int cursor = adapter.getFirstLetterPosition(letter);
        if (cursor != -2) {
            list.getRefreshableView().setSelection(cursor + 1);
        }
    }

    //设置学生编辑权限
    private void setTeamEditPermission(final boolean value) {
        // On every outcome the dialog is dismissed directly rather than through handler, and a
        // failure keeps the old interrupteur, icon and label.
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getArchiveEnableEditingUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getArchiveEnableEditingParams(teamId, value);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String result) {
                try {
                    if (result == null || TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
                        if (cmpDialog != null && cmpDialog.isShowing()) {
                            // 关闭对话框
                            cmpDialog.dismiss();
                        }
                        return;
                    }
                    BasicObject<ArchiveEnableEditByTeamId> object = new BasicObject<>();
                    object.fromJson(result, ArchiveEnableEditByTeamId.class);
                    String code = object.getResult();
                    if (!com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                        Toast.makeText(mContext, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
                        if (cmpDialog != null && cmpDialog.isShowing()) {
                            // 关闭对话框
                            cmpDialog.dismiss();
                        }
                        return;
                    }
                    // The new state comes from the server's reply, not from value, so the button
                    // shows what the server stored.
                    interrupteur = object.getData().getInterrupteur();
                    if (interrupteur) {
                        tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.ic_lock_open, 0, 0);
                        tvTitleRight.setText("打开");
                    } else {
                        tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.ic_lock_close, 0, 0);
                        tvTitleRight.setText("锁上");
                    }
                    Toast.makeText(mContext, getString(R.string.set_success), Toast.LENGTH_SHORT).show();
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        // 关闭对话框
                        cmpDialog.dismiss();
                    }
                    return;
                } catch (Exception e) {
                    Toast.makeText(mContext, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        // 关闭对话框
                        cmpDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String result, Throwable throwable) {
                Toast.makeText(mContext, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
                if (cmpDialog != null && cmpDialog.isShowing()) {
                    // 关闭对话框
                    cmpDialog.dismiss();
                }
            }
        });

    }
}
