/*
 * Shows a pull-to-refresh list of either school-home notices or class homework, chosen by the
 * NOTICE_TYPE intent extra, with filter tabs for class, subject or child that depend on the user's
 * identity. Every network and database callback posts a message code to MyHandler, which switches
 * between the list, the no-data view and the error view and shows or hides the progress dialog on
 * the main thread. School notices are fetched by a cursor (search type plus the id of a boundary
 * row), while homework is fetched by pageIndex and pageSize. Any filter change resets to page 1
 * and reloads with PAGE_REFRESH. Loading the subject list, from the local database or the server,
 * ends with INIT_SUBJECT, which rebuilds the subject popup and starts the list load.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassNoticeListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.SchoolHomeNoticeAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SchoolHomeNoticeModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CustomDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * One instance serves as the list's item click and long-click listener, the title-bar click
 * listener and the reconnect wave listener, so onClick and the item callbacks must branch on view
 * ids and positions themselves.
 */
public class SchoolNHomeNoticeActivity extends BaseActivity implements ClassNoticeListAdapter.OnMenuClickListener,
        View.OnClickListener, WaveView.WaveClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Request codes for startActivityForResult: ADD is 14 and EDIT is 15. EDIT is also used when
     * opening the detail screen, so coming back from either the editor or the detail screen
     * triggers the same refresh in onActivityResult.
     */
    public static final int ADD = 14;
    public static final int EDIT = ADD + 1;

    /**
     * Decides which endpoint getNotice calls, which model type fills the adapter, and which filter
     * tabs and create button initView shows.
     */
    public enum NoticeType{SCHOOL_HOME_NOTICE, HOMEWORK_NOTICE}
    /**
     * Intent extra key read in onCreate and passed on to the create screen; the detail screen
     * receives the same key spelled as a literal.
     */
    public static final String NOTICE_TYPE = "notice_type";
    public static final String TAG = "SchoolNHomeNoticeActivity";
    // 通知列表
    /**
     * 从后台获取数据成功状态值
     */
    private final int GET_NOTICE_SUCCESS = 1;

    /**
     * 从后台获取数据失败状态值
     */
    private final int GET_NOTICE_FALSE = 2;
    /**
     * 获取列表成功,列表为空
     */
    private final int GET_DATA_NULL = 20;
    /**
     * 删除成功状态值
     */
    private final int DELETE_NOTICE_SUCCESS = 3;
    /**
     * 删除失败状态值
     */
    private final int DELETE_NOTICE_FALSE = 4;
    /**
     * 网络返回值为空
     */
    private final int RESPONSE_NULL = 10;
    /**
     * 返回的列表为空
     */
    private final int RESPONSE_EMPTY = 11;
    /**
     * 页面初始加载
     */
    private final int PAGE_REFRESH = 6;
    /**
     * 列表 下拉刷新
     */
    private final int LIST_REFRESH = PAGE_REFRESH + 1;
    /**
     * 列表 上拉加载更多
     */
    private final int LIST_LOAD_MORE = PAGE_REFRESH + 2;
    /**
     * 显示loading状态值
     */
    private final int SHOW_PRO = 13;
    /**
     * 隐藏loading状态值
     */
    private final int HIDE_PRO = 12;
    // 科目选择列表
    /**
     * 科目列表初始化完成,加载通知列表
     */
    public static final int INIT_SUBJECT = 16;

    private ImageButton ivTitleLeft;                //返回主界面按钮
    private TextView titleText;                    //标题栏文本框
    private LinearLayout llCondition;            //筛选条件layout
    private RelativeLayout rlTab1;                //第一个筛选按钮,始终隐藏
    private RelativeLayout rlTab2;                //班级选择按钮
    private RelativeLayout rlTab3;                //科目选择按钮
    private RelativeLayout rlTab4;              //孩子选择按钮
    private TextView tvTab1;
    private TextView tvTab2;                        //班级按钮显示班级名称
    private TextView tvTab3;                        //科目按钮显示科目名称
    private TextView tvTab4;                      //孩子按钮显示孩子名称

    /**
     * Container of the pull-to-refresh list; MyHandler hides it when an empty result or error view
     * takes its place.
     */
    private LinearLayout llList;
    private PullToRefreshListView list;                //学校/班级通知列表
    private SchoolHomeNoticeAdapter adapter;                    //通知列表的适配器
    private TextView tvCreate;
    /**
     * Built non-cancelable in initView, so it closes only through a HIDE_PRO, PAGE_REFRESH,
     * LIST_REFRESH or LIST_LOAD_MORE message.
     */
    private CMProgressDialog waitingDialog;
    /**
     * Error view inflated in initNoticeView and added to the root layout; shown only when a
     * request fails, or a delete empties the list, while the adapter holds no rows.
     */
    private View warmView;
    private TextView warmText;                    //错误提示内容
    private WaveView reconnectBtn;
    private WaveView backBtn;

    /**
     * Shown by GET_DATA_NULL when a request succeeds or fails with no usable rows and the adapter
     * is empty.
     */
    private View noDataView;

    /**
     * The user id as a decimal string, e.g. 1024 becomes "1024", as needed by the homework and
     * delete request params.
     */
    private String userId;
    /**
     * Grade of the current class; compared in the team popup so a grade change can refetch the
     * grade's subject list.
     */
    private String gradeId;
    /**
     * Class id sent with every list, delete and create request; parents get the selected child's
     * class id instead of the teacher's current class.
     */
    private String teamId;
    /**
     * Captured once in initView; the filters and create button set up there depend on it.
     */
    private Identity.IdentityType mIdentity;

    private SelectStringPopupWindow selectChildrenPop;            //孩子选择弹出菜单
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private SelectStringPopupWindow selectSubjectPop;

    private ArrayList<String> childNames;            //孩子名称
    private ArrayList<String> schoolNames;            //学校名称
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    private ArrayList<String> subjectNames;
    /**
     * Maps a subject name shown in the subject popup to its code, with the all-subjects entry
     * mapped to -1; rebuilt each time subjects are reloaded.
     */
    private Map<String, Integer>  subjectMap;
    /**
     * Indexes into the matching name lists; the popups report positions in those lists.
     */
    private int teamSelection;            //各选择列表中当前选中的序号
    private int gradeSelection;
    private int subjectSelection;
    private int schoolSelection;
    private int childSelection;
    /**
     * Last committed grade and class indexes; the grade/team popup restores gradeSelection and
     * teamSelection to these whenever it is dismissed, so a half-made choice is discarded.
     */
    private int preGradeSelection;
    private int preTeamSelection;

    /**
     * Which tab's popup is open, from 1 to 4, or -1 for none; the dismiss listeners use it to
     * clear that tab's selected state.
     */
    private int currentTab = -1;        //当前弹出菜单对应的标签
    private boolean isFirst = true;
    //年级已切换但尚未选择班级
    private boolean isGradeChanged;
    /**
     * Subject filter for homework; -1 means all subjects and is sent as an empty string by
     * getHomwWorkNotice.
     */
    private int subjectId = -1 ;
    //存储获取数据分页的参数
    private int pageSize = 10;                    //分页大小
    /**
     * One-based homework page; load-more asks for pageIndex + 1 and advances this only after that
     * page returns rows.
     */
    private int pageIndex = 1;                    //当前页码
    /**
     * School-notice query mode: 0 initial load, 1 pull-down refresh, 2 load more, following the
     * getNotice javadoc.
     */
    private long mSearchType = 0;
    /**
     * Id of the row the school-notice query starts from; -1 together with search type 0 means no
     * boundary row.
     */
    private long mSearchId = -1;
    private int deletePosition = 0;

    private NoticeType mNoticeType = NoticeType.SCHOOL_HOME_NOTICE;

    /**
     * Single background thread for the subject database query in initSubject, keeping it off the
     * main thread; queued runs execute one after another.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Created on the activity's thread while the activity is constructed, so handleMessage runs on
     * the main thread and may touch views.
     */
    private MyHandler handler = new MyHandler();

    /**
     * Only school leaders and head teachers get the delete dialog; other identities still return
     * true, consuming the long press so no click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
            if(adapter != null){
                // The pull-to-refresh list places its header row before the data, so list position
                // 1 is adapter item 0; the shifted index is passed on for the later removal.
                final long itemId = adapter.getItemId(position - 1);
                if (itemId < 0) {
                    Toast.makeText(this, "无效数据!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                showDialog(itemId, position -1);
            }
        }
        // Returning true consumes the long press for every identity, so the list does not also
        // fire onItemClick.
        return true;
    }

    /**
     * 弹出删除确认对话框
     */
    private void showDialog(final long itemId, final int position) {
        // The confirm button starts the server delete; the row is removed only later, when
        // MyHandler receives DELETE_NOTICE_SUCCESS carrying this position.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除该条内容?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteData(itemId, position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userId and mNoticeType must be set before initView, because initView branches on the
        // notice type and the requests built from it read userId.
        super.onCreate(savedInstanceState);
        setSaveInstanceAble(true);
        setContentView(R.layout.activity_school_home_notice_list_layout);
        userId = User.getInstance().getUserInfo().getUserId() + "";
        // getSerializableExtra returns null when the caller did not pass the extra, and the check
        // below falls back to school-home notices.
        mNoticeType = (NoticeType) getIntent().getSerializableExtra(NOTICE_TYPE);
        if(mNoticeType == null){
            mNoticeType = NoticeType.SCHOOL_HOME_NOTICE;
        }
        initView();
    }

    @Override
    protected void onStart() {
        // Runs on every start, after initView, and hides the create button for students even where
        // the homework branch of initView made it visible.
        super.onStart();
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
            tvCreate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuEditDown(int position) {
        if(adapter != null && position >= 0 && position < adapter.getCount()){
            Intent intent = new Intent(this, ClassNoticePublishActivity.class);
            intent.putExtra("entity", (ClassNoticeData)adapter.getItem(position));
            intent.putExtra("team", teamId);
            startActivityForResult(intent, EDIT);
        }
    }

    @Override
    public void onMenuDeleteDown(int position) {
        if(adapter != null && position >= 0 && position < adapter.getCount() && adapter.getItem(position) != null){
            deletePosition = position;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is shifted by one for the header row, so position 1 reads adapter item 0; the
        // result is either a SchoolHomeNoticeModel or a HomeWordBean depending on mNoticeType.
        Object data = adapter.getItem(position - 1);
        String noticeId = "";
        if(data instanceof SchoolHomeNoticeModel){
            SchoolHomeNoticeModel schoolHomeNoticeModel = (SchoolHomeNoticeModel)data;
            noticeId = schoolHomeNoticeModel.getId() + "";
            // For parents, an unread row is marked read locally and the list is invalidated so the
            // unread marker disappears at once, without waiting for a reload.
            if (mIdentity == Identity.IdentityType.PARENT && schoolHomeNoticeModel.getHasRead() == 0) {
                schoolHomeNoticeModel.setHasRead(1);
                adapter.notifyDataSetInvalidated();
            }
        }else if(data instanceof HomeWordBean){
            HomeWordBean homeWordBean = (HomeWordBean)data;
            noticeId = homeWordBean.getId() + "";
            if (mIdentity == Identity.IdentityType.PARENT && homeWordBean.getHasRead() == 0) {
                homeWordBean.setHasRead(1);
                adapter.notifyDataSetInvalidated();
            }
        }
        Intent intent = new Intent(this, SchoolNHomeNoticeDetailActivity.class);
        intent.putExtra("notice_type", mNoticeType);
        intent.putExtra("notice_id", noticeId);
        intent.putExtra("team_id", teamId);
        // Only school notices carry a time span; the start and finish millisecond values are
        // formatted as yyyy-MM-dd HH:mm strings for the detail screen.
        if (data instanceof SchoolHomeNoticeModel) {
            SchoolHomeNoticeModel schoolNotice = (SchoolHomeNoticeModel)data;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            intent.putExtra("startDate", sdf.format(new Date(schoolNotice.getStartTime())));
            intent.putExtra("endDate", sdf.format(new Date(schoolNotice.getFinishTime())));
        }
        // Started with EDIT so that returning with RESULT_OK reaches the EDIT branch of
        // onActivityResult and refreshes the list.
        startActivityForResult(intent, EDIT);
    }

    /**
     * Pull-down callback; listRefresh ignores the call when no class id is set yet.
     */
    public void onRefresh() {
        listRefresh(teamId);
    }

    /**
     * Pull-up callback; listLoadMore ignores the call when no class id is set yet.
     */
    public void onLoadMore() {
        listLoadMore(teamId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.tvTitleRight:
                Intent intent = new Intent();
                intent.setClass(this, SchoolNHomeNoticeCreateActivity.class);
                intent.putExtra("team", teamId);
                intent.putExtra(NOTICE_TYPE, mNoticeType);
                startActivityForResult(intent, ADD);
                break;
            // Reached when the reconnect button reports through this activity, which initView
            // registers as its wave listener after initNoticeView set its own; reloads page 1 from
            // scratch.
            case R.id.wait_warm_reconnect_btn:
                // 重新加载
                handler.sendEmptyMessage(SHOW_PRO);
                pageIndex = 1;
                getNotice(teamId, 0, -1, PAGE_REFRESH);
                break;
            // The class tab is made clickable only for non-students in initView; the popup stays
            // null if the grade or team lists were null.
            case R.id.rlTab2:
                currentTab = 2;
                rlTab2.setSelected(true);
                if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.rlTab3:
                currentTab = 3;
                rlTab3.setSelected(true);
                if (selectSubjectPop != null && !selectSubjectPop.isShowing()) {
                    selectSubjectPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.rlTab4:
                currentTab = 4;
                rlTab4.setSelected(true);
                if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
                    selectChildrenPop.showAsDropDown(llCondition);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD) {
                //发表成功，刷新列表
                handler.sendEmptyMessage(SHOW_PRO);
                mSearchType = 1;
                // Uses the first row's id as the refresh cursor, so with search type 1 the server
                // is asked for notices relative to the newest row shown.
                mSearchId = adapter.getItemId(0);
                pageIndex = 1;
                getNotice(teamId, mSearchType, mSearchId, LIST_REFRESH);
            } else if (requestCode == EDIT) {
                //编辑或查看返回后刷新列表
                int mId = -1;
                if (data != null) {
                    mId = data.getIntExtra("notice_id", -1);
                }
                // Puts the list into its refreshing state, which drives the pull-down listener
                // registered in initView and so listRefresh.
                list.setRefreshing(true);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Wires the views, reads the current class, builds the filter popups and picks filters by
        // identity. Every branch ends by starting a load, either directly with INIT_SUBJECT or
        // through a subject fetch that posts it.
        LayoutInflater systemService = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);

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
        noDataView = findViewById(R.id.view_no_data);
        // Must run before the listeners below, because it creates reconnectBtn, which initView
        // then registers with.
        initNoticeView();
        initNoDataView();

        if(mNoticeType == NoticeType.SCHOOL_HOME_NOTICE){
            titleText.setText(R.string.school_home_notice_title);
        }else{
            titleText.setText(R.string.school_home_homework_title);
        }

        // The list is found after the two helper views are set up; its adapter is attached later,
        // in the notice-type branch.
        list = (PullToRefreshListView) findViewById(R.id.notice_list);
        llList = (LinearLayout) findViewById(R.id.llList);
        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        tvCreate.setText(R.string.post_str);
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);

        mIdentity = Identity.getInstance().getIdentity();

        //实现下拉列表刷新与上拉显示更多
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }

        });
        // Neither back nor an outside tap closes it, so only the message codes that dismiss it end
        // the wait.
        waitingDialog = new CMProgressDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);

        // The shared class model provides the current grade and class ids, the names for the
        // grade/team popup, and the selected indexes.
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class cl = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        teamId = cl.getCurrentTeamId();
        gradeId = cl.getCurrentGradeId();
        gradeNames = cl.getGradeNames();
        teamNames = cl.getCurreamTeamNames();
        gradeSelection = cl.getGradeSelection();
        teamSelection = cl.getTeamSelection();
        // Starting committed values, so dismissing the popup before any choice restores the
        // current class.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        initSelectGradeTeamPop(gradeNames, teamNames);
        if (selectChildrenPop != null) {
            selectGradeTeamPop.setGradesClickId(gradeSelection);
            selectGradeTeamPop.setTeamsClickId(teamSelection);
        }
        //获取当前的班级名称并显示为班级的文本框
        String currentClassName = cl.getCurrentClassName(this);
        // Falls back to a placeholder name when the class model has no current class name.
        if (currentClassName != null && !TextUtils.isEmpty(currentClassName)) {
            tvTab2.setText(currentClassName);
        } else {
            tvTab2.setText(getResources().getString(R.string.class_name_useless));
        }

        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        //设置监听事件
        ivTitleLeft.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
        reconnectBtn.setWaveClickListener(this);
        // Students cannot change class: the tab gets no click listener and its right-hand drawable
        // is cleared.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            rlTab2.setOnClickListener(this);
        } else {
            rlTab2.setOnClickListener(null);
            tvTab2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        rlTab3.setOnClickListener(this);
        rlTab4.setOnClickListener(this);

        childNames = new ArrayList<String>();
        if (subjectNames == null) {
            subjectNames = new ArrayList<String>();
        }
        //判断身份显示筛选条件
        if (mIdentity == Identity.IdentityType.PARENT) {
            //家长
            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.GONE);
            rlTab3.setVisibility(View.GONE);
            rlTab4.setVisibility(View.VISIBLE);
            // Parents filter by child only; childSelection is still 0 here, so the first child's
            // name and class are used.
            childNames = Children.getInstance().getChildNamesList();
            initSelectChildrenPop(childNames);
            if (childNames == null || childNames.isEmpty()) {
                tvTab4.setText(R.string.child_name_useless);
            } else {
                tvTab4.setText(childNames.get(childSelection));
            }
            // The class id comes from the child list; the value is concatenated into a string, so
            // whatever the child list returns becomes the request's class id.
            teamId = Children.getInstance().getChildTeamId(childSelection) + "";
        } else {
            //其他身份
            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.VISIBLE);
            rlTab3.setVisibility(View.GONE);
            rlTab4.setVisibility(View.GONE);
        }

        // Homework list: rows are opened on click but have no long-click delete.
        if(mNoticeType == NoticeType.HOMEWORK_NOTICE){
            adapter = new SchoolHomeNoticeAdapter<>(this);
            adapter.setTeamName(currentClassName);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
            // Head teachers, students and subject teachers read subjects from the local database
            // through initSubject, which posts INIT_SUBJECT when done.
            if(mIdentity == Identity.IdentityType.HEAD_TEACHER
                    || mIdentity == Identity.IdentityType.STUDENT
                    || mIdentity == Identity.IdentityType.SUBJECT_TEACHER){
                //班主任 学生 任课老师 显示发布按钮和科目选择 初始化科目列表
                tvCreate.setVisibility(View.VISIBLE);
                rlTab3.setVisibility(View.VISIBLE);
                initSubject();
            }else if(mIdentity == Identity.IdentityType.PRINCIPAL
                    || mIdentity == Identity.IdentityType.SCHOOL_LEADER
                    || mIdentity == Identity.IdentityType.STUDENT){
                tvCreate.setVisibility(View.GONE);
                rlTab3.setVisibility(View.VISIBLE);
                // Principals and school leaders load the grade's subjects from the server;
                // getSubjectData posts INIT_SUBJECT, which then loads the list.
                handler.sendEmptyMessage(SHOW_PRO);
                getSubjectData(this.gradeId);
            }else{
                tvCreate.setVisibility(View.GONE);
                // Any other identity skips the subject tab and starts the list load straight away
                // with INIT_SUBJECT.
                handler.sendEmptyMessage(INIT_SUBJECT);
            }
        }else{
            // School-home notices: rows can be long-pressed for deletion, and the subject tab is
            // hidden.
            adapter = new SchoolHomeNoticeAdapter<>(this);
            adapter.setTeamName(currentClassName);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(this);
            // Head teachers, principals and school leaders may publish school-home notices; others
            // do not see the create button.
            if(mIdentity == Identity.IdentityType.HEAD_TEACHER || mIdentity == Identity.IdentityType.PRINCIPAL || mIdentity == Identity.IdentityType.SCHOOL_LEADER){
                tvCreate.setVisibility(View.VISIBLE);
            }else{
                tvCreate.setVisibility(View.GONE);
            }

            rlTab3.setVisibility(View.GONE);
            // INIT_SUBJECT with an empty subject list only sets the placeholder subject text, then
            // loads page 1.
            handler.sendEmptyMessage(INIT_SUBJECT);
        }
    }

    /**
     * 初始化加载失败提示界面,默认隐藏
     */
    private void initNoticeView() {
        // Inflates the error view with the request-failed text and its reconnect button, which
        // resets the cursor and page and reloads page 1.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(SHOW_PRO);
                mSearchType = 0;
                mSearchId = -1;
                pageIndex = 1;
                getNotice(teamId, mSearchType, mSearchId, PAGE_REFRESH);
            }
        });

        warmView.setVisibility(View.GONE);

        // Weight 1 with zero height lets the error view take the root's remaining space; it stays
        // hidden until MyHandler shows it.
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Sets the images of the no-data view, which GET_DATA_NULL shows when an empty adapter meets
     * an empty or failed result.
     */
    private void initNoDataView(){
        ImageView imageHead = (ImageView)noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);
        ImageView imageDes = (ImageView)noDataView.findViewById(R.id.img_common_no_data_des);
        imageDes.setImageResource(R.drawable.img_no_datas);
        imageDes.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the parent's child picker; picking another child switches teamId to that child's
     * class and reloads page 1, picking the current child only closes the popup.
     */
    public void
        initSelectChildrenPop
            (
                final List<String> childNames
            ) {
        //初始化孩子选择对话框
        selectChildrenPop = new SelectStringPopupWindow(this,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick
                            (
                                AdapterView<?> parent,
                                View view, int position, long id
                            )
                    {
                        //孩子名称
                        String className = "";
                        // Comparing with the stored index means a repeat tap on the current child
                        // sends no request.
                        if (childSelection == position) {
                            selectChildrenPop.dismiss();
                            return;
                        } else {
                            childSelection = position;
                            // childSelection is updated even when the bounds check fails, but the
                            // label, class id and reload happen only for a valid index.
                            if (childNames != null && !childNames.isEmpty()
                                    && childSelection >= 0 && childSelection < childNames.size()) {
                                className += childNames.get(childSelection);
                                tvTab4.setText(className);
                                // Each child maps to its own class, so the notices shown follow
                                // the chosen child.
                                teamId = Children.getInstance().getChildTeamId(childSelection) + "";
                                //刷新列表
                                handler.sendEmptyMessage(SHOW_PRO);
                                mSearchType = 0;
                                mSearchId = -1;
                                // pageIndex is reset on this reload, like the class
                                // selection path.
                                pageIndex = 1;
                                getNotice(teamId, mSearchType, mSearchId, PAGE_REFRESH);
                            }
                        }
                        selectChildrenPop.dismiss();
                    }
                }
        );
        selectChildrenPop.setTitle("选择孩子");
        // Clears the selected look of whichever tab opened the popup, tracked in currentTab, and
        // resets currentTab to -1.
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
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
                    case 4:
                        rlTab4.setSelected(false);
                        break;
                }
                currentTab = -1;
            }
        });
        selectChildrenPop.setData(childNames);
    }

    /**
     * Builds the two-step grade then class picker. Choosing a grade only stages a new class list;
     * the reload happens when a class is chosen, and a dismiss without that choice restores the
     * last committed grade and class. Returns with no popup when either list is null.
     */
    public void initSelectGradeTeamPop(final List<String> grades, final List<String> teams) {
        if (grades == null || teams == null) {
            return;
        }
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this,
                grades, teams, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick
                    (
                        AdapterView<?> parent,
                        View view, int position, long id
                    )
            {

                //选择的年级与当前年级相同则关闭弹窗,否则刷新班级列表
                if (gradeSelection == position) {
                    // Tapping the current grade closes the popup without touching the class list.
                    selectGradeTeamPop.dismiss();
                    return;
                } else {
                    // Marks that the grade changed with no class yet chosen; this lets the class
                    // click commit even at the same index and tells the dismiss listener to
                    // restore the class list.
                    isGradeChanged = true;
                    gradeSelection = position;
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class cl = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(SchoolNHomeNoticeActivity.this);
                    String gradeId = cl.getGradeId(gradeSelection);
                    teamNames = cl.getTeamNames(gradeId);
                    // A new grade stages its class list with the first class highlighted; nothing
                    // is committed or reloaded yet.
                    teamSelection = 0;
                    selectGradeTeamPop.setTeams(teamNames);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick
                    (
                        AdapterView<?> parent,
                        View view, int position, long id
                    )
            {

                // Commits when the grade was changed or a different class index was tapped.
                // Example: after switching grade, tapping class 0 still commits although
                // teamSelection was already 0.
                if (isGradeChanged || teamSelection != position) {
                    //选择的班级同上次不一样，重新刷新列表等控件。
                    isGradeChanged = false;
                    teamSelection = position;
                    // The committed indexes become the ones the dismiss listener restores, so the
                    // new choice survives the dismiss.
                    preGradeSelection = gradeSelection;
                    preTeamSelection = teamSelection;
                    // Guards the lookups below; an out-of-range index leaves the label and class
                    // id as they were.
                    if (!gradeNames.isEmpty() && !teamNames.isEmpty()
                            && gradeSelection >= 0 && gradeSelection < gradeNames.size()
                            && teamSelection >= 0 && teamSelection < teamNames.size()) {
                        // The label is the grade name followed by the class name, and the adapter
                        // receives the same string.
                        String tmp = "";
                        tmp += gradeNames.get(gradeSelection);
                        tmp += teamNames.get(teamSelection);
                        tvTab2.setText(tmp);
                        adapter.setTeamName(tmp);
                        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class cl = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(SchoolNHomeNoticeActivity.this);
                        String currentGradeId = cl.getGradeId(gradeSelection);
                        String currentTeamId = cl.getTeamId(teamSelection, currentGradeId);
                        boolean gradeIdChanged = false;
                        // gradeId is compared with the grade just picked here. A change is noticed
                        // when that grade differs from this field.
                        if(gradeId != null && !gradeId.equals(currentGradeId)){
                            // The field now holds the newly picked grade, and gradeIdChanged tells
                            // the homework branch to refetch that grade's subjects.
                            gradeId = currentGradeId;
                            gradeIdChanged = true;
                        }
                        // Choosing the class already shown ends here, so no progress dialog and no
                        // request.
                        if (teamId != null && teamId.equals(currentTeamId)) {
                            return;
                        }
                        teamId = currentTeamId;
                        handler.sendEmptyMessage(SHOW_PRO);
                        // For homework the list reload is driven by subjects: teachers reload
                        // their subjects for the new class, and leaders either refetch the grade's
                        // subjects or, when the grade is the same, reload through INIT_SUBJECT.
                        if(mNoticeType == NoticeType.HOMEWORK_NOTICE){
                            if(mIdentity == Identity.IdentityType.HEAD_TEACHER || mIdentity == Identity.IdentityType.SUBJECT_TEACHER){
                                initSubject();
                            }
                            if(mIdentity == Identity.IdentityType.PRINCIPAL || mIdentity == Identity.IdentityType.SCHOOL_LEADER){
                                subjectSelection = 0;
                                if (subjectMap != null && !subjectNames.isEmpty()) {
                                    // Resets the subject filter to the first entry, which is the
                                    // all-subjects entry when the list came from getSubjectData,
                                    // mapping to -1.
                                    subjectId = subjectMap.get(subjectNames.get(subjectSelection));
                                }
                                // A new grade may teach different subjects, so the list is emptied
                                // and fetched again; getSubjectData posts INIT_SUBJECT, which
                                // loads the list.
                                if(gradeIdChanged){
                                    subjectNames.clear();
                                    getSubjectData(gradeId);
                                    return;
                                }
                                handler.sendEmptyMessage(INIT_SUBJECT);
                            }
                        }else{
                            //刷新列表
                            mSearchType = 0;
                            mSearchId = -1;
                            pageIndex = 1;
                            // School notices do not use subjects, so a class change reloads page 1
                            // straight away.
                            getNotice(teamId, mSearchType, mSearchId, PAGE_REFRESH);
                        }
                    }
                }
                selectGradeTeamPop.dismiss();
            }
        });
        // Runs on every dismiss, including the one that follows a commit. It restores the
        // committed indexes, and if a grade was staged but no class chosen, reloads the committed
        // grade's class list so the popup matches again.
        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss ()
        {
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
            // Example: committed grade 0 class 2, user taps grade 1 and closes the popup;
            // gradeSelection and teamSelection return to 0 and 2.
            gradeSelection = preGradeSelection;
            teamSelection = preTeamSelection;
            if (isGradeChanged) {
                isGradeChanged = false;
                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(SchoolNHomeNoticeActivity.this);
                teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
                selectGradeTeamPop.setTeams(teamNames);
            }
            selectGradeTeamPop.setGradesClickId(gradeSelection);
            selectGradeTeamPop.setTeamsClickId(teamSelection);
        }
    });
        // Highlights the committed grade and class when the popup first opens.
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);
    }

    /**
     * Builds the subject picker; picking a different subject sets subjectId from subjectMap and
     * reloads page 1. Called again by every INIT_SUBJECT message, replacing the previous popup.
     */
    public void initSelectSubjectPop(final List<String> subjectNames) {
        selectSubjectPop = new SelectStringPopupWindow(this,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick
                            (
                                AdapterView<?> parent,
                                View view, int position, long id
                            )
                    {

                        //科目名称
                        String className = "";
                        if (subjectSelection == position) {
                            selectSubjectPop.dismiss();
                            return;
                        } else {
                            // An empty list or out-of-range position closes the popup and leaves
                            // subjectSelection unchanged.
                            if (subjectNames == null || subjectNames.isEmpty()) {
                                selectSubjectPop.dismiss();
                                return;
                            } else if (position < 0 || position >= subjectNames.size()) {
                                selectSubjectPop.dismiss();
                                return;
                            }
                            className += subjectNames.get(position);
                            tvTab3.setText(className);
                            subjectSelection = position;
                            // Looks the code up by the displayed name; choosing the all-subjects
                            // entry gives -1, which getHomwWorkNotice sends as an empty subject.
                            subjectId = subjectMap.get(className);
                            //刷新列表
                            handler.sendEmptyMessage(SHOW_PRO);
                            mSearchType = 0;
                            mSearchId = -1;
                            pageIndex = 1;
                            getNotice(teamId, mSearchType, mSearchId, PAGE_REFRESH);
                        }
                        selectSubjectPop.dismiss();
                    }
                }
        );
        selectSubjectPop.setTitle("选择科目");
        selectSubjectPop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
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
                    case 4:
                        rlTab4.setSelected(false);
                        break;
                }
                currentTab = -1;
            }
        });
        selectSubjectPop.setData(subjectNames);
    }

    /**
     * Reads the teacher's subjects for the current class from the local table on the executor
     * thread and posts INIT_SUBJECT when done, so the subject tab text and list reload happen on
     * the main thread.
     */
    private void initSubject(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = User.getInstance().getUserInfo();
                Identity identity = Identity.getInstance();
                // Cleared before the user check, so with no logged-in user the subject list ends
                // up empty and INIT_SUBJECT shows the placeholder.
                subjectNames.clear();
                subjectSelection = 0;
                if(userInfo != null && userInfo.getUserId() != 0){
                    long userid = userInfo.getUserId();
                    // Selects rows of the teacher_subject table whose teamId column equals the
                    // current class id.
                    List<SubjectModel> subjectModels = (List) DataBaseTool.getInstance(SchoolNHomeNoticeActivity.this).select(SubjectModel.class, true, "teacher_subject",
                            null, new String[]{"teamId"}, new String[]{teamId}, null, null, null);
                    subjectId = -1;
                    if(subjectModels != null && subjectModels.size() != 0){
                        subjectMap = null;
                        for(SubjectModel subjectModel : subjectModels){
                            if(subjectModel != null){
                                // The map is created on the first non-null row; for a subject
                                // teacher that first row's code becomes the default filter, so a
                                // subject teacher starts filtered to one subject.
                                if(subjectMap == null){
                                    subjectMap = new HashMap<String, Integer>();
                                    if(mIdentity == Identity.IdentityType.SUBJECT_TEACHER){
                                        subjectId = subjectModel.getCode();
                                    }
                                }
                                subjectNames.add(subjectModel.getName());
                                subjectMap.put(subjectModel.getName(), subjectModel.getCode());
                            }
                        }
                        // Identities other than subject teacher get an all-subjects entry at index
                        // 0 mapped to -1; with subjectSelection 0, the list starts unfiltered.
                        if(mIdentity != Identity.IdentityType.SUBJECT_TEACHER && subjectModels != null && subjectModels.size() != 0){
                            subjectId = -1;
                            subjectNames.add(0, "全部科目");
                            if(subjectMap != null){
                                subjectMap.put("全部科目", subjectId);
                            }
                        }
                        // Every path through the runnable posts INIT_SUBJECT once, so the list
                        // load always follows.
                        handler.sendEmptyMessage(INIT_SUBJECT);
                    }else{
                        handler.sendEmptyMessage(INIT_SUBJECT);
                    }
                }else{
                    handler.sendEmptyMessage(INIT_SUBJECT);
                }
            }
        });
    }

    /**
     * 列表下拉刷新
     */
    public void listRefresh(String teamId) {
        // Refresh needs a class id; an empty id returns without a request or completing the pull
        // state.
        if (teamId == null || TextUtils.isEmpty(teamId)) {
            return;
        }
        mSearchType = 1;
        // The first row's id is the cursor; search type 1 asks for rows relative to it, and
        // pageIndex returns to 1 for the homework path.
        mSearchId = adapter.getItemId(0);
        pageIndex = 1;
        getNotice(teamId, mSearchType, mSearchId, LIST_REFRESH);
    }

    /**
     * 列表上拉加载
     */
    public void listLoadMore(String teamId) {
        if (teamId == null || TextUtils.isEmpty(teamId)) {
            return;
        }
        mSearchType = 2;
        // The last row's id is the cursor for search type 2. Example: with 10 rows, the id at
        // index 9 is sent.
        mSearchId = adapter.getItemId(adapter.getCount() - 1);
        getNotice(teamId, mSearchType, mSearchId, LIST_LOAD_MORE);
    }

    /**
     * 获取通知列表
     * @param teamId
     * 班级id
     * @param searchType
     * 查询类型 0-初始加载 1-刷新 2-加载更多
     * @param searchId
     * 查询起点的通知id
     * @param viewState
     * 网络数据访问完成后切换界面的状态值
     * 初始化页面/下拉刷新/上拉加载
     */
    private void getNotice(String teamId, long searchType, final long searchId, final int viewState) {

        // Homework goes through the paged request; school notices use the cursor request below.
        // Both post the same message codes, so MyHandler treats them alike.
        if(mNoticeType == NoticeType.HOMEWORK_NOTICE) {
            getHomwWorkNotice(teamId, searchType, searchId, viewState);
        }else{
            String url = URLManageUtil.getInstance().getQuerySchoolNHomeNoticeUrl();
            // The class id, search type and cursor id become the request params; the search types
            // are listed in this method's javadoc.
            RequestParams params = URLManageUtil.getInstance().getQuerySchoolNHomeNoticeParams(teamId, searchType, searchId);
            HttpUtil.post(this, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int stateCode, Header[] headers, String responseString) {
                    // An empty body is treated like a failed request: GET_DATA_NULL with
                    // RESPONSE_NULL, so the view changes only when the adapter is empty.
                    if (responseString == null || TextUtils.isEmpty(responseString)) {
                        Message msg = new Message();
                        msg.what = GET_DATA_NULL;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);
                    }else {
                        BasicList<SchoolHomeNoticeModel> response = new BasicList<SchoolHomeNoticeModel>();
                        response.fromJson(responseString, SchoolHomeNoticeModel.class);
                        // Only a success result touches the adapter; any other result shows the
                        // server message if present and reports failure.
                        if(ServerResult.isRequestSuccess(response.getResult())){
                            //初始加载时清空adapter的数据
                            if (viewState == PAGE_REFRESH) {
                                // An initial load scrolls to the top and clears the old rows;
                                // pull-down refresh keeps them and receives newer rows ahead of
                                // them.
                                list.getRefreshableView().setSelection(0);
                                adapter.clearData();
                            }
                            ArrayList<SchoolHomeNoticeModel> schoolNotices = (ArrayList<SchoolHomeNoticeModel>) response.getData();
                            if (schoolNotices != null && schoolNotices.size() > 0) {
                                int index = 0;
                                // The insert position is 0 except for load more, where it is the
                                // current row count, so load-more rows follow the existing ones.
                                if (viewState == LIST_LOAD_MORE) {
                                    index = adapter.getCount();
                                }
                                adapter.addData(schoolNotices, index);
                                handler.sendEmptyMessage(GET_NOTICE_SUCCESS);
                            } else {
                                //获取列表成功,列表为空
                                Message msg = new Message();
                                msg.what = GET_DATA_NULL;
                                msg.arg1 = RESPONSE_EMPTY;
                                msg.arg2 = viewState;
                                handler.sendMessage(msg);
                            }
                        }else{
                            // Shows the server's message text when the response carries one; the
                            // view state is then set by GET_DATA_NULL.
                            if (response != null && response.getInfo() != null && !TextUtils.isEmpty(response.getInfo().getMsg())) {
                                showToast(response.getInfo().getMsg());
                            }
                            //请求失败
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_NULL;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        }
                    }

                    // Sent after the result message on both paths, so the dialog closes and, for
                    // the two pull states, the pull indicator is completed.
                    handler.sendEmptyMessage(HIDE_PRO);
                    handler.sendEmptyMessage(viewState);
                }

                @Override
                public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {

                    // Transport failure; GET_NOTICE_FALSE shows the error view only if the adapter
                    // has no rows, otherwise nothing changes.
                    Message msg = new Message();
                    msg.what = GET_NOTICE_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    handler.sendMessage(msg);

                    handler.sendEmptyMessage(HIDE_PRO);
                    handler.sendEmptyMessage(viewState);
                }
            });
        }
    }

    private void getHomwWorkNotice(String teamId, long searchType, final long searchId, final int viewState) {

        // Paged homework request for the class, user and subject; subject -1 is sent as an empty
        // string.
        String url = URLManageUtil.getInstance().getClassHomeWordUrl();
        // Load more asks for the next page without changing pageIndex yet. Example: pageIndex 1
        // requests page 2, and pageIndex becomes 2 only if page 2 returns rows.
        RequestParams params = URLManageUtil.getInstance().getClassHomeWordParams(teamId, userId, "", subjectId == -1 ? "" : "" +subjectId,
                (viewState == LIST_LOAD_MORE) ? (pageIndex + 1) : pageIndex, pageSize);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    Message msg = new Message();
                    msg.what = GET_DATA_NULL;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = viewState;
                    handler.sendMessage(msg);
                } else {
                    BasicList<HomeWordBean> response = new BasicList<HomeWordBean>();
                    response.fromJson(responseString, HomeWordBean.class);
                    if (ServerResult.isRequestSuccess(response.getResult())) {
                        ArrayList<HomeWordBean> homeWordBeanList = (ArrayList<HomeWordBean>) response.getData();
                        //刷新或初始加载时清空列表
                        if (viewState == LIST_REFRESH) {
                            // A pull-down refresh replaces the list, so old rows are removed and
                            // the adapter notified before the new page arrives.
                            adapter.clearData();
                            adapter.notifyDataSetChanged();
                        }
                        // Both refresh and initial load show page 1 from the top, so old rows are
                        // cleared even when the new page is empty, letting GET_DATA_NULL show the
                        // no-data view.
                        if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH) {
                            list.getRefreshableView().setSelection(0);
                            adapter.clearData();
                        }
                        // A non-empty page is appended row by row at the end; for load more this
                        // is where pageIndex advances to the page just received.
                        if (homeWordBeanList != null && homeWordBeanList.size() > 0) {
                            if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH) {
                                list.getRefreshableView().setSelection(0);
                                adapter.clearData();
                            } else {
                                // Advancing only on a non-empty page means an empty load-more
                                // response asks for the same page next time.
                                pageIndex = pageIndex + 1;
                            }
                            for(HomeWordBean homeWordBean : homeWordBeanList){
                                if(homeWordBean != null && adapter != null){
                                    adapter.addData(homeWordBean, adapter.getCount());
                                }
                            }
                            handler.sendEmptyMessage(GET_NOTICE_SUCCESS);
                        } else {
                            //获取列表成功,列表为空
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        }
                    } else {
                        if (response != null && response.getInfo() != null && !TextUtils.isEmpty(response.getInfo().getMsg())) {
                            showToast(response.getInfo().getMsg());
                        }
                        //请求失败
                        Message msg = new Message();
                        msg.what = GET_DATA_NULL;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);
                    }
                }
                // No HIDE_PRO here: the view-state message itself closes the dialog, and for the
                // pull states also completes the pull indicator.
                handler.sendEmptyMessage(viewState);
            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                Message msg = new Message();
                msg.what = GET_NOTICE_FALSE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = viewState;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(viewState);
            }
        });
    }

    /**
     * 获取科目列表数据
     * @param gradeId
     */
    public void getSubjectData(String gradeId) {

        // Fetches the grade's subject list from the server, for principals and school leaders, and
        // always ends in INIT_SUBJECT, which reloads the list with the resulting subject filter.
        String url = URLManageUtil.getInstance().getGradeSubjectsUrl();
        RequestParams params = URLManageUtil.getInstance().getGradeSubjectsUrlParams(gradeId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {

                if (!TextUtils.isEmpty(responseString)) {

                    BasicList<SubjectModel> data = new BasicList<SubjectModel>();
                    data.fromJson(responseString, SubjectModel.class);
                    if(ServerResult.isRequestSuccess(data.getResult())){
                        List<SubjectModel> subjects = data.getData();
                        // Runs only on a success result, resetting the filter to all subjects
                        // before rebuilding the names and the map.
                        subjectNames.clear();
                        subjectSelection = 0;
                        subjectId = -1;
                        if(subjects != null && subjects.size() != 0){
                            subjectMap = null;
                            for(SubjectModel subjectModel : subjects){
                                if(subjectModel != null){
                                    if(subjectMap == null){
                                        subjectMap = new HashMap<String, Integer>();
                                        if(mIdentity == Identity.IdentityType.SUBJECT_TEACHER){
                                            subjectId = subjectModel.getCode();
                                        }
                                    }
                                    subjectNames.add(subjectModel.getName());
                                    subjectMap.put(subjectModel.getName(), subjectModel.getCode());
                                }
                            }
                            // Inside this branch the list is always non-empty, so every server
                            // result gets the all-subjects entry at index 0 and subjectId ends at
                            // -1, whatever the identity.
                            if(subjects != null && subjects.size() != 0){
                                subjectId = -1;
                                subjectNames.add(0, "全部科目");
                                if(subjectMap != null){
                                    subjectMap.put("全部科目", subjectId);
                                }
                                handler.sendEmptyMessage(INIT_SUBJECT);
                                return;
                            }
                            handler.sendEmptyMessage(INIT_SUBJECT);
                        }else{
                            handler.sendEmptyMessage(INIT_SUBJECT);
                        }

                        // The success path returns without HIDE_PRO; INIT_SUBJECT keeps the dialog
                        // open and the list load that follows closes it.
                        return;
                    }
                }

                // Reached for an empty body or a non-success result: the dialog is closed and the
                // list loads with whatever subjects are left.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(INIT_SUBJECT);
            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(INIT_SUBJECT);
            }

            @Override
            public void onStart() {
                handler.sendEmptyMessage(SHOW_PRO);
                super.onStart();
            }
        });
    }

    /**
     * [删除操作]<BR>
     * [通知服务器删除指定通知]
     */
    private void deleteData(long id, final int position) {
        // Asks the server to delete notice id for this user and class; the row is removed locally
        // only after the success message reaches MyHandler.
        String url = URLManageUtil.getInstance().getDeleteSchoolNHomeNoticeUrl();
        RequestParams params = URLManageUtil.getInstance().getDeleteSchoolNHomeNoticeParams(id, userId, teamId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                handler.sendEmptyMessage(HIDE_PRO);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> response = new BasicObject<>();
                    response.fromJson(responseString, Object.class);
                    String result = response.getResult();
                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(result)) {
                        // arg1 carries the adapter index of the row to remove, so MyHandler can
                        // delete it on the main thread.
                        handler.obtainMessage(DELETE_NOTICE_SUCCESS, position, -1).sendToTarget();
                    } else {
                        if (response != null && response.getInfo() != null && !TextUtils.isEmpty(response.getInfo().getMsg())) {
                            showToast(response.getInfo().getMsg());
                        }
                        handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
                    }
                } else {
                    handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
                }

            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(DELETE_NOTICE_FALSE);

            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the dialog as the request starts; HIDE_PRO in both callbacks closes it.
                if (waitingDialog != null && !waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        });

    }

    /**
     * Main-thread switchboard for all status codes: list results, errors, deletes, the progress
     * dialog and the subject reload. Request codes 6, 7 and 8 double as messages that end the
     * loading state.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Rows are already in the adapter, so this only notifies it and makes the list
                // visible in place of the no-data or error view.
                case GET_NOTICE_SUCCESS:
                    //刷新通知列表
                    adapter.notifyDataSetChanged();
                    if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                    }
                    if(llList.getVisibility() != View.VISIBLE){
                        llList.setVisibility(View.VISIBLE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    break;
                // Both failure callbacks send RESPONSE_NULL in arg1, so the network-exception text
                // is the one shown; with rows already listed the current list stays and only an
                // empty result would toast.
                case GET_NOTICE_FALSE:
                    if (adapter == null || adapter.getCount() <= 0) {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            warmText.setText(getResources().getString(R.string.error_content_is_empty));
                        } else {
                            warmText.setText(getResources().getString(R.string.error_netword_exception));
                        }
                        if (findViewById(R.id.content).getVisibility() != View.GONE) {
                            findViewById(R.id.content).setVisibility(View.GONE);
                        }
                        if(llList.getVisibility() == View.VISIBLE){
                            llList.setVisibility(View.GONE);
                        }
                        if (noDataView.getVisibility() == View.VISIBLE) {
                            noDataView.setVisibility(View.GONE);
                        }
                        if (warmView.getVisibility() != View.VISIBLE) {
                            warmView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(msg.arg1 == RESPONSE_EMPTY){
                            showToast("没有更多数据!");
                        }
                    }
                    break;
                // Removes the confirmed row if the index is still in range; if rows remain, the
                // case ends here without a toast.
                case DELETE_NOTICE_SUCCESS:
                    final int position = msg.arg1;
                    if (adapter != null && position >= 0 && position < adapter.getCount()) {
                        adapter.deleteData(position);
                    }
                    // Once the last row is gone, the error view replaces the list with the
                    // empty-content text and the success toast is shown.
                    if (adapter != null && adapter.getCount() > 0) {
                        break;
                    }
                    if (findViewById(R.id.content).getVisibility() != View.GONE) {
                        findViewById(R.id.content).setVisibility(View.GONE);
                    }
                    if(llList.getVisibility() == View.VISIBLE){
                        llList.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    if (warmView.getVisibility() != View.VISIBLE) {
                        warmView.setVisibility(View.VISIBLE);
                    }
                    warmText.setText(getString(R.string.error_content_is_empty));
                    Toast.makeText(SchoolNHomeNoticeActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                // DELETE_NOTICE_SUCCESS falls through into this case, and the msg.what check keeps
                // the failure toast for real failures only.
                case DELETE_NOTICE_FALSE:
                    if (msg.what == DELETE_NOTICE_FALSE) {
                        Toast.makeText(SchoolNHomeNoticeActivity.this, getResources().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SHOW_PRO:
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
                // Pull refresh and load more first finish the pull indicator, then fall through to
                // close the progress dialog like PAGE_REFRESH and HIDE_PRO.
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                    if (list != null) {
                        list.onRefreshComplete();
                    }
                case PAGE_REFRESH:
                case HIDE_PRO:
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    break;
                // An empty or failed response with no rows shows the no-data view; with rows
                // present only an empty response toasts that there is no more data, and the list
                // is kept.
                case GET_DATA_NULL:
                    if (adapter == null || adapter.getCount() <= 0) {
                        if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                        }
                        if(llList.getVisibility() == View.VISIBLE){
                            llList.setVisibility(View.GONE);
                        }
                        if (noDataView.getVisibility() != View.VISIBLE) {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        if (warmView.getVisibility() == View.VISIBLE) {
                            warmView.setVisibility(View.GONE);
                        }
                    }else if(msg.arg1 == RESPONSE_EMPTY){
                        showToast("没有更多数据!");
                    }
                    break;
                // Final step of every subject load: sets the subject tab text, rebuilds the
                // subject popup, and reloads page 1 with the current subjectId.
                case INIT_SUBJECT:
                    if(subjectNames == null || subjectNames.isEmpty()){
                        tvTab3.setText(R.string.subject_name_useless);
                    } else {
                        // subjectSelection is reset to 0 by every subject loader, so the first
                        // entry, the all-subjects entry for most identities, is the label.
                        tvTab3.setText(subjectNames.get(subjectSelection));
                    }
                    // A new popup is built from the current list each time, so the picker always
                    // reflects the latest subject load.
                    initSelectSubjectPop(subjectNames);
                    if(waitingDialog != null && !waitingDialog.isShowing()){
                        waitingDialog.show();
                    }
                    //刷新列表
                    mSearchType = 0;
                    mSearchId = -1;
                    // The HOMEWORK_NOTICE request reads the current pageIndex, so this path
                    // resets it to 1 before reloading.
                    pageIndex = 1;
                    // getNotice reads teamId and subjectId at call time, so the reload uses the
                    // filter just set by the subject loader.
                    getNotice(teamId, mSearchType, mSearchId, PAGE_REFRESH);
                    break;
                default:
                    break;
            }
        }

    }

}
