/*
 * Shows a paged, pull-to-refresh list of posted messages for one class, identified by teamId, and
 * lets school leaders and head teachers post new messages and delete existing ones. getTrends
 * posts a query built from teamId, a boundary id from getSearchId, the search type and the page
 * size. Its callbacks fill MsgListAdapter and then post messages to MyHandler, which toggles the
 * progress dialog, ends the pull animation and switches between the list, the no-data view and the
 * warning view. teamId starts from the Class singleton, or from the selected child for parents,
 * and the grade/team or child popups replace it and reload page one. deleteData reports the
 * removed adapter position back through the same handler.
 */
package com.aldevik.smartschool.activity.postmsg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.MsgListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.IndividuationDisplay;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CustomDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 发布信息列表
 */
public class MsgListActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Tag string exposed for other classes; nothing in this class reads it.
     */
    public static final String TAG = "ClassTrend";

    public static final String UPDATE_CLASS_TREND = "UPDATE_CLASS_TREND";
    /**
     * 内容
     */
    public final static String CONTENT_TAG = "content";
    /**
     * 传递班级id
     */
    public final static String TEAM_TAG = "team";

    /**
     * Request code used when starting AddMsgActivity; onActivityResult reloads only when a result
     * comes back with this code and RESULT_OK.
     */
    public static final int TAG_INT = 101;

    /**
     * 刷新请求数据
     **/
    private final int PAGE_REFRESH = 0;
    /**
     * 列表刷新
     **/
    private final int LIST_REFRESH = 1;
    /**
     * 列表加载更多
     **/
    private final int LIST_LOAD_MORE = 2;
    /**
     * 获取数据成功
     **/
    private final int GET_DATA_SUCCESS = 10000;
    /**
     * 获取数据失败
     **/
    private final int GET_DATA_FALSE = 10001;

    /**
     * 无数据
     **/
    private final int GET_DATA_NULL = 10002;
    /**
     * 删除成功
     **/
    private final int DELETE_DATA_SUCCESS = 10003;
    /**
     * 删除失败
     **/
    private final int DELETE_DATA_FALSE = 10004;
    /**
     * 服务端异常
     **/
    private final int RESPONSE_NULL = 90001;
    /**
     * 服务端返回数据为空
     **/
    private final int RESPONSE_EMPTY = 90002;
    /**
     * 更新成功
     **/
    private final int UPDATE_DATA_SUCCESS = 10006;
    /**
     * 更新失败
     **/
    private final int UPDATE_DATA_FLASE = 10007;

    /**
     * 页码
     **/
    private int page = 1;
    /**
     * 每页大小
     **/
    private int pageSize = 10;

    /**
     * 自定义标题栏上的返回按钮
     **/
    private WaveView backBtn;
    /**
     * 自定义标题栏上的标题
     **/
    private TextView titleText;
    /**
     * Visible back button in the title bar; onClick finishes the activity when it is tapped, while
     * the WaveView back button is hidden.
     */
    private ImageButton ivTitleLeft;

    /**
     * Anchor view under which both selection popups drop down.
     */
    private LinearLayout llCondition;

    /**
     * Of the four tabs only tab 1 is made visible in initView; the dismiss listeners still clear
     * the selected state of whichever tab currentTab names.
     */
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;

    /**
     * tvTab1 shows the current class name, or the child's name for parents, and is rewritten
     * whenever a popup commits a new choice.
     */
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;

    /**
     * Container of the list; it is hidden when the handler shows the no-data or warning state.
     */
    private LinearLayout llList;

    /**
     * Set to Mode.BOTH, so pulling down calls listRefresh and pulling up calls listLoadMore.
     */
    private PullToRefreshListView contentList;

    /**
     * Receives every UI update from the HTTP callbacks; it must exist before the first getTrends
     * call in onCreate.
     */
    private MyHandler handler;

    /**
     * Title-bar "post" button; it is visible only to school leaders and head teachers and opens
     * AddMsgActivity.
     */
    private TextView tvCreate;

    /**
     * Error panel inflated in initNoticeView and added to the root layout; warmText holds its
     * message and reconnectBtn reloads the first page.
     */
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;
    /**
     * Empty-state view found in the layout; GET_DATA_NULL shows it when the adapter holds no rows.
     */
    private View noDataView;

    /**
     * Holds the rows shown by contentList; getTrends adds to it, DELETE_DATA_SUCCESS removes from
     * it, and getSearchId reads its max and min ids.
     */
    private MsgListAdapter listAdapter;

    /**
     * 要删除数据的解析位置
     **/
    private int deletePosition = 0;

    /**
     * Built only when both grade and team name lists are non-null, so every use of it first checks
     * it for null.
     */
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private SelectStringPopupWindow selectChildrenPop;

    /**
     * True after a new grade is tapped and before a team is chosen, so tapping the team at the
     * current index still counts as a change.
     */
    private boolean isGradeChanged = false;
    private int gradeSelection;
    private int teamSelection;
    private int childSelection;
    /**
     * Index of the tab whose popup is open, or -1 when none is open; onClick sets it and the
     * dismiss listeners reset it.
     */
    private int currentTab = -1;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    private ArrayList<String> childNames;
    /**
     * preGradeSelection and preTeamSelection hold the last committed choice; the grade/team
     * popup's dismiss listener restores them, so an abandoned grade tap reverts.
     */
    private int preGradeSelection;
    private int preTeamSelection;

    /**
     * 当前班级id
     **/
    private String teamId;

    /**
     * Made non-cancelable in initView, so only HIDE_PRO, the PAGE_REFRESH message or the click
     * paths that show it control its visibility.
     */
    private CMProgressDialog proDialog;

    /**
     * 显示进度条
     **/
    private final int SHOW_PRO = 30001;
    /**
     * 隐藏进度条
     **/
    private final int HIDE_PRO = 30002;

    /**
     * The order matters: the handler must exist before any request posts to it, and initView sets
     * teamId and listAdapter, which getTrends and getSearchId read before the first PAGE_REFRESH.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSaveInstanceAble(true);
        setContentView(R.layout.activity_class_trend_list_layout);
        handler = new MyHandler(this);
        initView();
        getTrends(PAGE_REFRESH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current team id in the saved state under the key "teamId".
        outState.putString("teamId", teamId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful post in AddMsgActivity triggers LIST_REFRESH, which inserts the returned
        // rows at the top of the existing list instead of clearing it.
        if (requestCode == TAG_INT && resultCode == RESULT_OK) {
            getTrends(LIST_REFRESH);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, tab 1 and the post button; other ids fall through to default.
        switch (v.getId()) {
            case R.id.ivTitleLeft: {
                finish();
            }
            break;
            case R.id.rlTab1: {
                // Recording tab 1 lets the popup's dismiss listener clear the selected state it
                // sets here.
                currentTab = 1;
                rlTab1.setSelected(true);
                // Parents pick a child, every other role picks a grade and team; students never
                // reach this point because initView removes the tab-1 listener for them.
                if (Identity.getInstance().getIdentity() == IdentityType.PARENT) {
                    if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
                        selectChildrenPop.showAsDropDown(llCondition);
                    }
                } else {
                    if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                        selectGradeTeamPop.showAsDropDown(llCondition);
                    }

                }
            }
            break;
            case R.id.tvTitleRight: {
                // Posting needs a class to post to; an empty teamId only shows a toast.
                if (null == teamId || TextUtils.isEmpty(teamId)) {
                    Toast.makeText(this,
                            getResources().getString(R.string.params_useless),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, AddMsgActivity.class);
                    intent.putExtra(TEAM_TAG, teamId);
                    startActivityForResult(intent, TAG_INT);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Holds the activity through WeakHandler and drops a message when getActivity returns null; it
     * still reads the outer class's fields directly.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler {
        public MyHandler(Activity t) {
            super(t);
        }

        @Override
        public Activity getActivity() {
            return super.getActivity();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MsgListActivity activity = (MsgListActivity) getActivity();
            if (activity == null) {
                return;
            }

            // The message codes share one space: the search types 0, 1 and 2 also arrive as
            // messages, sent after each query finishes, to end the matching loading indicator.
            switch (msg.what) {
                // PAGE_REFRESH shares this branch because a full reload uses the progress dialog
                // rather than the pull indicator.
                case PAGE_REFRESH:
                case HIDE_PRO: {
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                }
                break;
                case LIST_REFRESH:
                // Pull-down and pull-up requests end the list's refreshing animation instead.
                case LIST_LOAD_MORE: {
                    if (contentList != null) {
                        contentList.onRefreshComplete();
                    }
                }
                break;
                case SHOW_PRO: {
                    if (proDialog != null && !proDialog.isShowing()) {
                        proDialog.show();
                    }
                }
                break;
                // 获取数据成功
                case GET_DATA_SUCCESS: {
                    // The rows were already added to the adapter in the HTTP callback; this only
                    // redraws and makes the list visible over the empty and error views.
                    listAdapter.notifyDataSetChanged();

                    if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                    }
                    if (llList.getVisibility() != View.VISIBLE) {
                        llList.setVisibility(View.VISIBLE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                }
                break;
                // 获取或更新数据失败
                case GET_DATA_FALSE:
                {
                    // With rows present, only RESPONSE_EMPTY would produce a toast; getTrends
                    // sends RESPONSE_NULL here, which leaves the list on screen without a message.
                    if(listAdapter != null && listAdapter.getCount() > 0){
                        switch (msg.arg1) {
                            case RESPONSE_EMPTY:
                            {
                                showToast("没有更多数据!");
                            }
                            break;
                        }
                    }else{
                        // With no rows, the error panel replaces the content; RESPONSE_NULL falls
                        // to the default case and shows the network-error text.
                        switch (msg.arg1) {
                            case RESPONSE_EMPTY: {
                                warmText.setText(getResources().getString(R.string.error_content_is_empty));
                            }
                            break;
                            default: {
                                warmText.setText(getResources().getString(R.string.error_netword_exception));
                            }
                            break;
                        }
                        if (findViewById(R.id.content).getVisibility() != View.GONE) {
                            findViewById(R.id.content).setVisibility(View.GONE);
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
                    }
                }
                break;
                // 无数据
                case GET_DATA_NULL:
                {
                    // getTrends always sends RESPONSE_EMPTY with this code, so a pull that returns
                    // nothing while rows exist shows "no more data".
                    if(listAdapter != null && listAdapter.getCount() > 0){
                        switch (msg.arg1) {
                            case RESPONSE_EMPTY:
                            {
                                showToast("没有更多数据!");
                            }
                            break;
                        }
                    }else{
                        // An empty first page keeps the content area but swaps the list for the
                        // no-data view; PAGE_REFRESH reaches this branch because the adapter was
                        // cleared first.
                        if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                        }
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
                }
                break;
                // 显示删除成功
                case DELETE_DATA_SUCCESS: {
                    // arg1 is the adapter index passed from deleteData; the bounds check skips
                    // removal if the list has since shrunk, for example after a reload.
                    int deletePosition = msg.arg1;

                    if (listAdapter != null && deletePosition >= 0
                            && deletePosition < listAdapter.getCount()) {
                        listAdapter.deleteData(deletePosition);

                        // Deleting the last row shows the warning panel with the empty-content
                        // text rather than the no-data view.
                        if (listAdapter.getCount() > 0) {
                            listAdapter.notifyDataSetChanged();
                        } else {
                            if (findViewById(R.id.content).getVisibility() != View.GONE) {
                                findViewById(R.id.content).setVisibility(View.GONE);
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
                            warmText.setText(getString(R.string.error_content_is_empty));
                        }
                    }

                    // The success toast appears even when the index was out of range and nothing
                    // was removed locally.
                    showToast(MsgListActivity.this.getResources().getString(
                            R.string.delete_success));
                }
                break;
                // 显示删除失败
                case DELETE_DATA_FALSE: {
                    showToast(MsgListActivity.this.getResources().getString(
                            R.string.delete_false));
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * noDataView is looked up before initNoDataView fills it, and initNoticeView adds the warning
     * panel to the root before the list is configured.
     */
    private void initView() {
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

        llList = (LinearLayout) findViewById(R.id.llList);
        noDataView = findViewById(R.id.view_no_data);
        initNoticeView();
        initNoDataView();
        contentList = (PullToRefreshListView) findViewById(R.id.trend_list);
        contentList.setMode(Mode.BOTH);

        contentList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull callbacks pass the current teamId, and the helpers send no request
                // when it is empty.
                listRefresh(teamId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listLoadMore(teamId);
            }
        });

        contentList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        contentList.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // Only school leaders and head teachers get the delete dialog; for other roles the
                // long click is still consumed by returning true.
                if (Identity.getInstance().getIdentity() == IdentityType.SCHOOL_LEADER ||
                        Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER) {
                    if (listAdapter != null) {
                        // position is reduced by one before it indexes the adapter, treating the
                        // list's first row as not part of the adapter data; the same shifted index
                        // is later sent back as DELETE_DATA_SUCCESS's arg1.
                        long tagWhatId = listAdapter.getItemId(position - 1);
                        // A negative item id marks a row that cannot be deleted; returning false
                        // leaves the long click unconsumed.
                        if (tagWhatId < 0) {
                            showToast("无效数据!");
                            return false;
                        }
                        showDialog(tagWhatId, position - 1);
                    }
                }
                return true;
            }

            // Confirmation dialog; only the positive button calls deleteData, with the server id
            // and the adapter index.
            private void showDialog(final long tagWhatId, final int position) {

                CustomDialog.Builder builder = new CustomDialog.Builder(
                        mContext);
                builder.setTitle("提示");
                builder.setMessage("确认删除该条内容?");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteData(tagWhatId, position);
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        tvCreate.setText(R.string.post_str);
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);

        // The post button is shown to the same two roles that may delete.
        if (Identity.getInstance().getIdentity() == IdentityType.SCHOOL_LEADER ||
                Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER) {
            tvCreate.setVisibility(View.VISIBLE);
        } else {
            tvCreate.setVisibility(View.GONE);
        }
        // The dialog cannot be dismissed by touch or back, so each request path must send HIDE_PRO
        // or the matching search-type message.
        proDialog = new CMProgressDialog(this);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);

        titleText.setText(R.string.msg_what_list_title);

        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj =
                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
                        .getInstance(this);

        // The Class singleton supplies the initial team id, names and selections; the pre* copies
        // mark them as the committed choice.
        teamId = classObj.getCurrentTeamId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;

        // Skipped silently when either name list is null, which leaves selectGradeTeamPop null.
        initSelectGradeTeamPop(gradeNames, teamNames);

        // Only the class/child tab is shown; tabs 2 to 4 stay hidden.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        String className = classObj.getCurrentClassName(this);

        /* 处理孩子信息 */
        childNames = new ArrayList<>();
        // For parents, childSelection starts at 0, so the first child's team replaces the class
        // team id and name; getChildTeamId's result is turned into a string by appending "".
        if (Identity.getInstance().getIdentity() == IdentityType.PARENT) {
            childNames = Children.getInstance().getChildNamesList();
            initSelectChildrenPop(childNames);

            if (childNames != null && !childNames.isEmpty()) {
                tvTab1.setText(childNames.get(childSelection));
            } else {
                tvTab1.setText(R.string.child_name_useless);
            }
            teamId = Children.getInstance().getChildTeamId(childSelection) + "";
            className = Children.getInstance().getChildTeamName(childSelection);
        } else {
            // Non-parents see the class name, or a placeholder string when it is empty.
            if (null == className || TextUtils.isEmpty(className)) {
                tvTab1.setText(getResources().getString(
                        R.string.class_name_useless));
            } else {
                tvTab1.setText(className);
            }
        }

        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        tvCreate.setOnClickListener(this);

        // Students cannot change class: the tab gets no listener and loses its drop-down arrow
        // drawable.
        if (Identity.getInstance().getIdentity() != IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        } else {
            rlTab1.setOnClickListener(null);
            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The adapter is given the current class or child team name and then attached to the list.
        listAdapter = new MsgListAdapter(this);
        listAdapter.setTeamName(className);

        contentList.setAdapter(listAdapter);
    }

    private void initNoticeView() {

        // The panel is inflated without a parent, so the layout parameters below decide its size.
        warmView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView
                .findViewById(R.id.wait_warm_reconnect_btn);
        // Retrying reloads the first page and shows the progress dialog directly, before the
        // request's own SHOW_PRO arrives.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {

                if (proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
                getTrends(PAGE_REFRESH);
            }
        });

        warmView.setVisibility(View.GONE);

        LinearLayout root = (LinearLayout) findViewById(R.id.root);

        // Height 0 with weight 1 makes the panel take the space left in the vertical root layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Fills the no-data layout with its two images and makes both visible.
     */
    private void initNoDataView() {
        ImageView iv_common_no_data_head = (ImageView) noDataView
                .findViewById(R.id.img_common_no_data_head);
        iv_common_no_data_head.setImageResource(R.drawable.img_boy_student);
        iv_common_no_data_head.setVisibility(View.VISIBLE);

        ImageView iv_common_no_data_des = (ImageView) noDataView
                .findViewById(R.id.img_common_no_data_des);
        iv_common_no_data_des.setImageResource(R.drawable.img_no_datas);
        iv_common_no_data_des.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化年级班级选择的弹出窗口
     */
    public void initSelectGradeTeamPop(final List<String> grades, final List<String> teams) {
        // Two listeners: a grade tap only swaps the team list and keeps the popup open, while a
        // team tap commits the choice and reloads.
        if (grades != null && teams != null) {
            selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Tapping the grade already selected just closes the popup.
                            if (gradeSelection == position) {
                                selectGradeTeamPop.dismiss();
                            } else {
                                // Example: with grade 2 and team 1 committed, tapping grade 3
                                // loads grade 3's teams, resets teamSelection to 0 and sets
                                // isGradeChanged, so tapping team 0 next still commits.
                                isGradeChanged = true;
                                gradeSelection = position;

                                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj =
                                        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
                                                .getInstance(MsgListActivity.this);

                                String gradeId = classObj.getGradeId(gradeSelection);

                                teamNames = classObj.getTeamNames(gradeId);
                                teamSelection = 0;

                                selectGradeTeamPop.setTeams(teamNames);
                                selectGradeTeamPop.setTeamsClickId(teamSelection);
                            }
                        }

                    }, new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The same team index with no pending grade change closes the popup without
                    // reloading.
                    if (!isGradeChanged && teamSelection == position) {
                        selectGradeTeamPop.dismiss();
                    } else {
                        isGradeChanged = false;
                        teamSelection = position;

                        // Committing first copies the choice into the pre* fields, so the dismiss
                        // listener that follows restores the same values instead of reverting.
                        preGradeSelection = gradeSelection;
                        preTeamSelection = teamSelection;

                        // The label is built only when both indices fall inside their name lists;
                        // otherwise the popup just closes.
                        if (!gradeNames.isEmpty()
                                && !teamNames.isEmpty()
                                && gradeSelection >= 0
                                && gradeSelection < gradeNames.size()
                                && teamSelection >= 0
                                && teamSelection < teamNames.size()) {
                            String name = "";

                            // The tab label is the grade name followed directly by the team name.
                            name += gradeNames.get(gradeSelection);
                            name += teamNames.get(teamSelection);
                            tvTab1.setText(name);

                            listAdapter.setTeamName(name);

                            com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject =
                                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
                                            .getInstance(MsgListActivity.this);

                            String newId = classObject.getTeamId(teamSelection,
                                    classObject.getGradeId(gradeSelection));

                            // Choosing the team already loaded returns early, skipping both the
                            // reload and the dismiss call below.
                            if (null != teamId && teamId.equals(newId)) {
                                return;
                            }
                            teamId = newId;

                            if (proDialog != null && !proDialog.isShowing()) {
                                proDialog.show();
                            }

                            // A class change reloads from page one; the PAGE_REFRESH branch in
                            // getTrends clears the old rows.
                            getTrends(PAGE_REFRESH);
                        }
                        selectGradeTeamPop.dismiss();
                    }
                }
            }
            );
            // Runs on every close, whether after a commit or an outside tap, and clears the
            // selected state of the tab that opened the popup.
            selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switch (currentTab) {
                        case 1: {
                            rlTab1.setSelected(false);
                        }
                        break;
                        case 2: {
                            rlTab2.setSelected(false);
                        }
                        break;
                        case 3: {
                            rlTab3.setSelected(false);
                        }
                        break;
                        case 4: {
                            rlTab4.setSelected(false);
                        }
                        break;
                        default:
                            break;
                    }
                    currentTab = -1;

                    // Reverts an uncommitted grade tap: if the user picked grade 4 but closed
                    // without choosing a team, the teams of the committed grade are loaded back
                    // into the popup.
                    if (gradeSelection != preGradeSelection) {
                        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj =
                                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
                                        .getInstance(MsgListActivity.this);
                        teamNames = classObj.getTeamNames(classObj.getGradeId(preGradeSelection));
                        selectGradeTeamPop.setTeams(teamNames);
                    }
                    isGradeChanged = false;
                    gradeSelection = preGradeSelection;
                    teamSelection = preTeamSelection;

                    // Re-highlights the committed grade and team so the next opening matches what
                    // the list shows.
                    selectGradeTeamPop.setGradesClickId(gradeSelection);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }
            });

            // Highlights the initial selection taken from the Class singleton.
            selectGradeTeamPop.setGradesClickId(gradeSelection);
            selectGradeTeamPop.setTeamsClickId(teamSelection);
        }
    }

    /**
     * The childNames parameter shadows the field; the listener reads the list passed in here.
     */
    public void initSelectChildrenPop(final List<String> childNames) {
        selectChildrenPop = new SelectStringPopupWindow(this,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Tapping the current child just closes the popup.
                        if (childSelection == position) {
                            selectChildrenPop.dismiss();
                        } else {
                            // childSelection is updated before the range check, so a tap outside
                            // the list still changes it while the label and teamId stay as they
                            // were.
                            childSelection = position;

                            if (childNames != null
                                    && !childNames.isEmpty()
                                    && childSelection >= 0
                                    && childSelection < childNames.size()) {
                                String name = "";
                                name += childNames.get(childSelection);
                                tvTab1.setText(name);
                                // The child's team id becomes teamId, and the adapter gets that
                                // team's name before the first page reloads.
                                teamId = Children.getInstance().getChildTeamId(childSelection) + "";
                                if (listAdapter != null) {
                                    listAdapter.setTeamName(Children.getInstance().getChildTeamName(childSelection));
                                }

                                if (proDialog != null && !proDialog.isShowing()) {
                                    proDialog.show();
                                }

                                getTrends(PAGE_REFRESH);
                            }
                            selectChildrenPop.dismiss();
                        }
                    }
                }
        );
        selectChildrenPop.setTitle("选择孩子");
        // Unlike the grade popup, there is no uncommitted state to revert, so closing only clears
        // the tab's selected state.
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1: {
                        rlTab1.setSelected(false);
                    }
                    break;
                    case 2: {
                        rlTab2.setSelected(false);
                    }
                    break;
                    case 3: {
                        rlTab3.setSelected(false);
                    }
                    break;
                    case 4: {
                        rlTab4.setSelected(false);
                    }
                    break;
                    default:
                        break;
                }
                currentTab = -1;
            }
        });
        selectChildrenPop.setData(childNames);
    }

    /**
     * 列表刷新
     */
    public void listRefresh(String teamId) {
        // Sends no request while teamId is null or empty.
        if (null != teamId && !TextUtils.isEmpty(teamId)) {
            getTrends(LIST_REFRESH);
        }
    }

    /**
     * 加载更多
     */
    public void listLoadMore(String teamId) {
        // Same guard as listRefresh, for the pull-up load.
        if (null != teamId && !TextUtils.isEmpty(teamId)) {
            getTrends(LIST_LOAD_MORE);
        }
    }

    /**
     * 获取班级动态数据
     */
    private void getTrends(final int searchType) {

        // The query carries teamId, the boundary id from getSearchId, the search type itself and
        // the page size; page is never sent.
        String url = URLManageUtil.getInstance().getQueryWhatUrl();
        RequestParams params = URLManageUtil.getInstance().getQueryWhatParams(
                teamId, getSearchId(searchType), searchType, pageSize);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // An empty body is treated like a server failure: RESPONSE_NULL, with the search
                // type in arg2.
                if (null == response || TextUtils.isEmpty(response)) {
                    Message msg = new Message();
                    msg.what = GET_DATA_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = searchType;
                    handler.sendMessage(msg);
                } else {
                    BasicList<IndividuationDisplay> object = new BasicList<IndividuationDisplay>();
                    object.fromJson(response, IndividuationDisplay.class);
                    String code = object.getResult();

                    // Only a success code from ServerResult changes the adapter; otherwise the
                    // existing rows stay.
                    if (ServerResult.isRequestSuccess(code)) {
                        ArrayList<IndividuationDisplay> datas = (ArrayList<IndividuationDisplay>) object.getData();
                        // A full reload scrolls to the top and empties the adapter before adding,
                        // so an empty first page ends in the no-data state.
                        if (searchType == PAGE_REFRESH) {
                            ListView lv = contentList.getRefreshableView();
                            lv.setSelection(0);
                            listAdapter.clearData();
                        }
                        if (datas != null && datas.size() > 0) {
                            int insertPosition = 0;
                            // Load-more rows go after the existing ones; both refresh types insert
                            // at index 0, putting the newer rows above the current list.
                            if (searchType == LIST_LOAD_MORE) {
                                insertPosition = listAdapter.getCount();
                            } else {
                                insertPosition = 0;
                            }
                            listAdapter.addData(datas, insertPosition);

                            handler.sendEmptyMessage(GET_DATA_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = searchType;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // The server's message, when present, is shown as a toast before the
                        // generic failure handling.
                        if (object != null && object.getInfo() != null &&
                                !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }

                        Message msg = new Message();
                        msg.what = GET_DATA_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = searchType;
                        handler.sendMessage(msg);
                    }
                }

                // These go after the result message, so the handler applies the data state before
                // it closes the dialog and ends the pull animation.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(searchType);
            }

            @Override
            public void onFailure(int state, Header[] headers, String response,
                                  Throwable throwable) {
                // A transport failure follows the same three-message sequence as a failed
                // response.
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
                // The dialog is shown through the handler when the request starts, for every
                // search type.
                handler.sendEmptyMessage(SHOW_PRO);
            }
        });

    }

    /**
     * Returns -1 for PAGE_REFRESH or an empty adapter. For LIST_REFRESH (1) it returns the
     * adapter's largest id, and for LIST_LOAD_MORE (2) its smallest; with ids 57 down to 48 these
     * are 57 and 48. The long is cast to int, dropping the high bits.
     */
    private int getSearchId(int searchType) {
        long ClassTrendtagWhatId = -1;
        if (listAdapter.getCount() > 0) {
            if (searchType == 1) {
                ClassTrendtagWhatId = listAdapter.geMaxId();
            } else if (searchType == 2) {
                ClassTrendtagWhatId = listAdapter.geMinId();
            }
        }
        return (int) ClassTrendtagWhatId;
    }

    /**
     * tagWhatId identifies the row on the server, and position is the adapter index removed
     * locally once the server confirms.
     */
    private void deleteData(final long tagWhatId, final int position) {
        String url = URLManageUtil.getInstance().getDeleteWhatUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getDeleteClassTrendParams(tagWhatId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // The dialog is hidden before the response is examined, so every outcome closes
                // it.
                handler.sendEmptyMessage(HIDE_PRO);
                if (null == response || TextUtils.isEmpty(response)) {
                    handler.sendEmptyMessage(DELETE_DATA_FALSE);
                } else {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(response, Object.class);
                    String code = object.getResult();

                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                        // The adapter index travels in arg1; removal happens in the handler only
                        // after the server reports success.
                        handler.obtainMessage(DELETE_DATA_SUCCESS,
                                position, -1).sendToTarget();
                    } else {
                        // Server-side refusals show the server's message when it has one, followed
                        // by the generic delete-failed toast.
                        if (object != null && object.getInfo() != null &&
                                !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }

                        handler.sendEmptyMessage(DELETE_DATA_FALSE);
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String response,
                                  Throwable throwable) {
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(DELETE_DATA_FALSE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Unlike getTrends, the dialog is shown directly here instead of through SHOW_PRO.
                if (proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
            }
        });
    }
}
