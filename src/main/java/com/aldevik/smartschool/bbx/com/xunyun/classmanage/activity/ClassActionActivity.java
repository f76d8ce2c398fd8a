/*
 * Shows a pull-to-refresh list of class activities for one class team and loads it from the server
 * page by page. Every load goes through getAction. Its searchType says whether to reload the whole
 * page, fetch newer rows or fetch older rows, and it also picks which adapter id is sent as the
 * anchor. The HTTP callbacks report their outcome by posting codes to the handler, which switches
 * the screen between the list, the no-data picture and the error view with its retry button. The
 * teamId chosen in the condition-bar picker (grade and team, or a child for parents) is sent with
 * every load and passed to the create, edit and details screens. A RESULT_OK from any of those
 * screens reloads the first page, and school leaders and head teachers can also create entries and
 * long-press to delete them.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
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

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.list.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassActionListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassActionBean;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CustomDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 班级活动列表界面
 * 
 */
public class ClassActionActivity extends BaseActivity implements BaleRefreshContrain.OnCircleRefreshListener,
        View.OnClickListener, WaveView.WaveClickListener, ClassActionListAdapter.OnMenuClickListener {
    /* log */
    /** 标签 **/
    public static final String TAG = "ClassActionActivity";

    /**
     * Request codes for startActivityForResult. A RESULT_OK returned under any of these three
     * reloads the list from the first page.
     */
    public static final int ADD = 14;
    public static final int EDIT = 15;
    public static final int DETAILS = 16;
    /* status */
    /**
     * 请求成功
     */
    private final int GET_ACTION_SUCCESS = 100;
    /**
     * 请求失败
     */
    private final int GET_ACTION_FALSE = 200;
    /**
     * 删除成功
     */
    private final int DELETE_DATA_SUCCESS = 10003;
    /**
     * 删除失败
     */
    private final int DELETE_DATA_FALSE = 10004;
    /**
     * 未获取到数据
     */
    private final int GET_DATA_NULL = 20;

    /* params */
    /**
     * 返回内容为null
     */
    private final int RESPONSE_NULL = 10;
    /**
     * 返回内容长度为0
     */
    private final int RESPONSE_EMPTY = 11;
    /**
     * 刷新
     */
    private final int PAGE_REFRESH = 0;
    /**
     * 刷新
     */
    private final int LIST_REFRESH = 1;
    /**
     * 加载更多
     */
    private final int LIST_LOAD_MORE = 2;
    /**
     * 显示滚动圈或对话框
     */
    private final int SHOW_PRO = 13;
    /**
     * 隐藏滚动圈或对话框
     */
    private final int HIDE_PRO = 12;

    private int pageSize = 10;
    /**
     * 请求起始页码
     */
    private int pageIndex = 1;
    /**
     * 要删除的item位置
     */
    private int deletePosition = 0;
    /**
     * 当前选择的班级id
     */
    private String teamId;
    /**
     * 是否改变年级
     */
    private boolean isGradeChanged = false;
    /** 当前选择 **/
    private int teamSelection;
    // 全部
    private ArrayList<ClassActionBean> datas;

    /* 孩子数据 */
    /**
     * 当前选择的孩子
     */
    private int childSelection;
    /**
     * 年级名称列表
     */
    private ArrayList<String> gradeNames;
    /**
     * 班级名称列表
     */
    private ArrayList<String> teamNames;
    /**
     * 孩子名称列表
     */
    private ArrayList<String> childNames;
    /** 当前选择 **/
    private int gradeSelection;
    /**
     * 前一个选择的年级,班级
     */
    private int preGradeSelection, preTeamSelection;
    /**
     * 列表布局
     */
    private LinearLayout llList;
    /* view */

    /** list **/
    private PullToRefreshListView list;
    /**
     * 数据为空
     */
    private View noDataView;
    /**
     * 提示
     */
    private View warmView;
    /**
     * 提示内容
     */
    private TextView warmText;

    /**
     * 重新连接
     */
    private WaveView reconnectBtn;
    /**
     * 创建
     */
    private TextView tvCreate;

    /** list **/
    private ClassActionListAdapter adapter;

    /** 基础控件 **/
    private CMProgressDialog waitingDialog;
    /* Title */
    /** 标题 **/
    private TextView titleText;
    /** 返回 **/
    private WaveView backBtn;
    private ImageButton ivTitleLeft;

    // 条件布局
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
     * Which condition tab is open, 1 to 4, or -1 when none is. It is set when a tab is tapped and
     * read by both pop-up dismiss listeners to clear that tab's selected state.
     */
    private int currentTab = -1;

    // 弹窗
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private SelectStringPopupWindow selectChildrenPop;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_class_action);
        // initView must run before the first load, because getAction reads the teamId and adapter
        // that initView sets up.
        initView();
        getAction(PAGE_REFRESH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivTitleLeft:
            finish();
            break;
        // Only the first tab is wired to this listener. Marking it selected before showing the
        // pop-up lets the dismiss listener unselect it later through currentTab.
        case R.id.rlTab1:
            currentTab = 1;
            rlTab1.setSelected(true);
            // Parents pick a child; every other identity picks a grade and a team. A pop-up that
            // is null or already showing is left as it is.
            if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
                // 家长
                if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
                    selectChildrenPop.showAsDropDown(llCondition);
                }
            } else {
                if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
            }
            break;
        // Opens the create screen for the currently chosen team. A successful result comes back
        // under ADD and reloads the list.
        case R.id.tvTitleRight:
            Intent intent = new Intent();
            intent.setClass(this, ClassActionCreateActivity.class);
            intent.putExtra("team", teamId);
            startActivityForResult(intent, ADD);
            break;
        }
    }

    @Override
    public void onMenuEditDown(int position) {
        // Uses the position as an adapter index exactly as given, with no header offset, unlike
        // the row click listener below.
        Intent intent = new Intent();
        intent.setClass(this, ClassActionCreateActivity.class);
        intent.putExtra("entity", (ClassActionBean) adapter.getItem(position));
        intent.putExtra("team", teamId);
        startActivityForResult(intent, EDIT);
    }

    @Override
    public void onMenuDeleteDown(int position) {

    }

    /**
     * This handler is built while the activity is constructed on the main thread, so the HTTP
     * callbacks post codes here and the view updates run on that thread. It holds a reference to
     * the activity for as long as messages are queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message code here has a distinct value. The searchType values 0, 1 and 2 also
            // arrive as codes, sent by getAction after each response.
            switch (msg.what) {
            // By the time this arrives, the HTTP callback has already added the new rows to the
            // adapter. This case only redraws the list and makes it the visible state.
            case GET_ACTION_SUCCESS:// 请求成功
                adapter.notifyDataSetChanged();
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
                if (list.isRefreshing()) {
                    list.onRefreshComplete();
                }
                break;
            case GET_ACTION_FALSE:// 请求失败
                // The list is replaced by the error view only when no rows are loaded. If rows are
                // already shown, a failed load keeps them on screen.
                if (adapter == null || adapter.getCount() <= 0) {
                    if (msg.arg1 == RESPONSE_EMPTY) {
                        warmText.setText(getResources().getString(R.string.error_content_is_empty));
                    } else {
                        warmText.setText(getResources().getString(R.string.error_netword_exception));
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
                    if (list.isRefreshing()) {
                        list.onRefreshComplete();
                    }
                } else {
                    if (msg.arg1 == RESPONSE_EMPTY) {
                        showToast("没有更多数据!");
                    }
                }
                break;
            // The server reported success but returned no rows. With an empty adapter the no-data
            // picture is shown; otherwise the current rows stay and only a toast appears.
            case GET_DATA_NULL:// 获取不到数据
                if (adapter == null || adapter.getCount() <= 0) {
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
                    if (list.isRefreshing()) {
                        list.onRefreshComplete();
                    }
                    return;
                } else {
                    if (msg.arg1 == RESPONSE_EMPTY) {
                        showToast("没有更多数据!");
                    }
                }
                break;
            case DELETE_DATA_SUCCESS:
                int deletePosition = msg.arg1;
                // arg1 carries the adapter index captured at long-press time. The bounds check
                // stops a removal when that index is outside the current rows.
                if (adapter != null && deletePosition >= 0 && deletePosition < adapter.getCount()) {
                    adapter.deleteData(deletePosition);
                    if (adapter.getCount() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // Once the last row is deleted, the error view is shown with the
                        // empty-content text, not the no-data picture.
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
                // The success toast is shown even when the index was out of range and nothing was
                // removed.
                showToast(getResources().getString(R.string.delete_success));
                break;
            case DELETE_DATA_FALSE:
                showToast(getResources().getString(R.string.delete_false));
                break;
            // HIDE_PRO and PAGE_REFRESH both dismiss the waiting dialog. getAction sends both
            // after a full-page load.
            case HIDE_PRO:
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                break;
            case SHOW_PRO:
                if (waitingDialog != null && !waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
                break;
            case PAGE_REFRESH:
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                break;
            // After a pull-down or pull-up load, the pull-to-refresh indicator is stopped,
            // whatever the outcome was.
            case LIST_LOAD_MORE:
            case LIST_REFRESH:
                if (list != null) {
                    list.onRefreshComplete();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the create, edit and details screens trigger a full reload only when they
        // return RESULT_OK. A cancelled screen changes nothing.
        if ((requestCode == ADD || requestCode == EDIT || requestCode == DETAILS) && resultCode == RESULT_OK) {
            getAction(PAGE_REFRESH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void completeRefresh() {
    }

    @Override
    public boolean checkRefresh() {
        // Hook for BaleRefreshContrain. Returning false vetoes the refresh and shows a toast
        // asking the user to connect to the network.
        if (Tool.isNetworkAvailable(this)) {
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新的回调
        listRefresh(teamId);
    }

    @Override
    public boolean checkLoadMore() {
        // Same network check as checkRefresh, used here to gate loading more rows.
        if (Tool.isNetworkAvailable(this)) {
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onLoadMore() {
        // 加载更多回调
        getAction(LIST_REFRESH);
    }

    /**
     * listRefresh
     * 
     * @说明 列表刷新
     */
    public void listRefresh(String teamId) {
        getAction(LIST_LOAD_MORE);
    }

    /**
     * initView
     * 
     * @说明 初始化控件
     */
    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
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
        list = (PullToRefreshListView) findViewById(R.id.action_list);
        // BOTH enables the two gestures: pull-down loads newer rows as LIST_REFRESH, and pull-up
        // loads older rows as LIST_LOAD_MORE.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新的回调
                getAction(LIST_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多回调
                getAction(LIST_LOAD_MORE);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("team_id", teamId);
                // The list reports positions one higher than the adapter index, so the first data
                // row arrives as 1 and maps to adapter item 0.
                intent.putExtra("action_model", (ClassActionBean) adapter.getItem(position - 1));
                intent.setClass(mContext, ClassActionDetailsActivity.class);
                startActivityForResult(intent, DETAILS);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only school leaders and head teachers may delete. For anyone else the long press
                // still returns true, so it is consumed with no action.
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                        || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
                    if (adapter != null) {
                        // A negative item id marks the row as invalid. Returning false leaves the
                        // long press unconsumed.
                        long itemId = adapter.getItemId(position - 1);
                        if (itemId < 0) {
                            showToast("无效数据!");
                            return false;
                        }
                        showDialog(itemId, position - 1);
                    }
                }
                return true;
            }

            // The delete request runs only when the positive button is pressed, using the id and
            // adapter index captured at long-press time.
            private void showDialog(final long itemId, final int position) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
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
        });

        // noDataView must be found before initNoDataView runs, because that method fills in its
        // images.
        noDataView = findViewById(R.id.view_no_data);
        initNoticeView();
        initNoDataView();

        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        // The create button in the title bar is shown only to school leaders and head teachers.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.SCHOOL_LEADER
                && Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
            tvCreate.setVisibility(View.GONE);
        } else {
            tvCreate.setVisibility(View.VISIBLE);
        }
        tvCreate.setText(R.string.post_str);
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);

        waitingDialog = new CMProgressDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        adapter = new ClassActionListAdapter(this);
        adapter.setOnMenuClickListener(this);
        list.setAdapter(adapter);
        titleText.setText(R.string.main_menu_class_activity_tag);

        // 默认数据
        Class classObj = Class.getInstance(this);
        // These defaults come from the Class singleton. For parents, teamId is replaced below by
        // the selected child's team.
        teamId = classObj.getCurrentTeamId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();

        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        // The pre* copies hold the last committed grade and team. The grade/team pop-up's dismiss
        // listener restores them.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;

        // The grade/team pop-up is built for every identity, even though only non-parents open it
        // from the first tab.
        initSelectGradeTeamPop(gradeNames, teamNames);

        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        // childSelection starts at 0, so a parent first sees the first child's class.
        childNames = new ArrayList<String>();
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
            childNames = Children.getInstance().getChildNamesList();
            initSelectChildrenPop(childNames);
            if (childNames != null && !childNames.isEmpty()) {
                tvTab1.setText(childNames.get(childSelection));
            } else {
                tvTab1.setText(R.string.child_name_useless);
            }
            // Concatenating with "" turns the child's team id into a String. getAction later
            // parses it back with Integer.parseInt, so it must be a decimal integer.
            teamId = "" + Children.getInstance().getChildTeamId(childSelection);
            // 设置班级名称
            adapter.setTeamName(Children.getInstance().getChildTeamName(childSelection));
        } else {
            // The tab label falls back to a placeholder string when no current class name is
            // available. The adapter still receives the raw name, which may be null.
            String className = classObj.getCurrentClassName(this);
            if (className != null && !TextUtils.isEmpty(className)) {
                tvTab1.setText(className);
            } else {
                tvTab1.setText(getResources().getString(R.string.class_name_useless));
            }
            // 设置班级名称
            adapter.setTeamName(className);
        }

        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        tvCreate.setOnClickListener(this);

        // Students cannot switch class: the first tab gets no click listener and its compound
        // drawables are cleared.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        } else {
            rlTab1.setOnClickListener(null);
            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * initNoticeView
     * 
     * @说明 初始化提示View
     */
    private void initNoticeView() {
        // The error view is inflated separately and appended to the root layout, rather than being
        // declared in the activity layout.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads the first page for the current teamId.
                getAction(PAGE_REFRESH);
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // A height of 0 with weight 1 makes the error view take the remaining vertical space in
        // the root LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * initNoDataView
     * 
     * @说明 初始化空数据View
     */
    private void initNoDataView() {
        // Both images in the no-data view are set and made visible once here. The handler only
        // toggles the visibility of the outer view.
        ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);
        ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
        imageDes.setImageResource(R.drawable.img_no_datas);
        imageDes.setVisibility(View.VISIBLE);
    }

    /**
     * initSelectGradeTeamPop
     * 
     * @说明 初始化年级班级选择弹窗
     */
    public void initSelectGradeTeamPop(final List<String> grades, final List<String> teams) {
        // With a null grade or team list no pop-up is built. onClick's null check then makes a tap
        // on the tab open nothing.
        if (grades != null && teams != null) {
            selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams,
                    // 年级的点击事件监听
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Tapping the grade that is already selected just closes the pop-up.
                            if (gradeSelection == position) {
                                selectGradeTeamPop.dismiss();
                            } else {
                                // isGradeChanged lets the team listener treat the next tap as a
                                // new pick, even when it hits the same index as before.
                                isGradeChanged = true;
                                // 设置当前选择的年级
                                gradeSelection = position;
                                // 设置班级
                                Class classObj = Class.getInstance(ClassActionActivity.this);
                                String gradeId = classObj.getGradeId(gradeSelection);
                                // 设置班级
                                teamNames = classObj.getTeamNames(gradeId);
                                // The team is reset to the first entry of the new grade and the
                                // pop-up stays open. Nothing is loaded until a team is tapped.
                                teamSelection = 0;
                                selectGradeTeamPop.setTeams(teamNames);
                                selectGradeTeamPop.setTeamsClickId(teamSelection);
                            }
                        }
                    },
                    // 班级的点击事件监听
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Tapping the already-selected team with no grade change only closes
                            // the pop-up. After a grade change, tapping index 0 (the reset
                            // default) still counts as a new choice.
                            if (!isGradeChanged && teamSelection == position) {
                                selectGradeTeamPop.dismiss();
                            } else {
                                isGradeChanged = false;
                                teamSelection = position;
                                // Copying into the pre* fields commits the choice, so the dismiss
                                // listener keeps it instead of rolling it back.
                                preGradeSelection = gradeSelection;
                                preTeamSelection = teamSelection;
                                if (!gradeNames.isEmpty() && !teamNames.isEmpty() && gradeSelection >= 0
                                        && gradeSelection < gradeNames.size() && teamSelection >= 0
                                        && teamSelection < teamNames.size()) {
                                    // The label is the grade name followed directly by the team
                                    // name, with no separator.
                                    String name = "";
                                    // 年级
                                    name += gradeNames.get(gradeSelection);
                                    // 班级
                                    name += teamNames.get(teamSelection);
                                    tvTab1.setText(name);
                                    adapter.setTeamName(name);
                                    Class classObject = Class.getInstance(ClassActionActivity.this);
                                    String newId = classObject.getTeamId(teamSelection,
                                            classObject.getGradeId(gradeSelection));
                                    // If the chosen grade and team resolve to the current team id,
                                    // no reload happens.
                                    if (teamId != null && teamId.equals(newId)) {
                                       return;
                                    }
                                    teamId = newId;
                                    getAction(PAGE_REFRESH);
                                    
                                }
                                selectGradeTeamPop.dismiss();

                            }
                        }
                    });
            // Closing the pop-up rolls back any grade change that was not finished with a team
            // tap. For example, with grade 2, team 1 committed, tapping grade 4 loads grade 4's
            // teams and sets team 0; dismissing then reloads grade 2's team names and highlights
            // grade 2, team 1 again.
            selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
                    if (gradeSelection != preGradeSelection) {
                        Class classObj = Class.getInstance(ClassActionActivity.this);
                        teamNames = classObj.getTeamNames(classObj.getGradeId(preGradeSelection));
                        selectGradeTeamPop.setTeams(teamNames);
                    }
                    isGradeChanged = false;
                    // 设置当前选择的年级
                    gradeSelection = preGradeSelection;
                    teamSelection = preTeamSelection;
                    selectGradeTeamPop.setGradesClickId(gradeSelection);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }
            });
            // Highlights the committed grade and team so the pop-up opens on the current choice.
            selectGradeTeamPop.setGradesClickId(gradeSelection);
            selectGradeTeamPop.setTeamsClickId(teamSelection);
        }
    }

    /**
     * initSelectChildrenPop
     * 
     * @说明 初始化选择孩子弹窗
     * @param childNames
     *            孩子名称列表
     */
    public void initSelectChildrenPop(final List<String> childNames) {
        // Child picker for parents. Choosing a different child switches teamId to that child's
        // team and reloads the first page.
        selectChildrenPop = new SelectStringPopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the child who is already selected just closes the pop-up without
                // reloading.
                if (childSelection == position) {
                    selectChildrenPop.dismiss();
                } else {
                    childSelection = position;
                    if (childNames != null && !childNames.isEmpty() && childSelection >= 0
                            && childSelection < childNames.size()) {
                        String name = "";
                        name += childNames.get(childSelection);
                        tvTab1.setText(name);
                        // The adapter's team name is updated together with teamId, so rows show
                        // the new child's class.
                        teamId = "" + Children.getInstance().getChildTeamId(childSelection);
                        // 设置班级名称
                        adapter.setTeamName(Children.getInstance().getChildTeamName(childSelection));
                        getAction(PAGE_REFRESH);
                    }
                    selectChildrenPop.dismiss();
                }
            }
        });
        selectChildrenPop.setTitle("选择孩子");
        // This dismiss listener only clears the tab's selected state. A chosen child is kept as
        // soon as it is tapped, so there is nothing to roll back.
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
        // The pop-up is filled with the same list that the item listener checks bounds against.
        selectChildrenPop.setData(childNames);
    }

    /**
     * getSearchId 获取搜索参照Id
     * 
     * @param searchType
     *            搜索类型：1表示刷新，2表示加载更多
     * @return 搜索参照Id，没有数据时为-1
     */
    private int getSearchId(int searchType) {
        // Only types 1 and 2 choose an anchor. For example, with row ids running from 40 down to
        // 31, type 1 sends 40 and type 2 sends 31. PAGE_REFRESH (0), or an empty adapter, sends
        // -1.
        int lastId = -1;
        if (adapter.getCount() > 0) {
            if (searchType == 1) {
                // 刷新
                lastId = adapter.geMaxId();
            } else if (searchType == 2) {
                // 加载更多
                lastId = adapter.geMinId();
            }
        }
        return lastId;
    }

    /**
     * getAction
     * 
     * @说明 请求活动
     */
    private void getAction(final int searchType) {
        // Posts one request per call. Its callbacks clear or fill the adapter and then post status
        // codes to the handler in a fixed order.
        String url = URLManageUtil.getInstance().getNewRequestClassActionUrl();
        // teamId must be parseable by Integer.parseInt, or this call throws before any request is
        // sent. The page size is fixed at "10".
        RequestParams params = URLManageUtil.getInstance().getNewRequestClassActionParams(
                Integer.parseInt(teamId), getSearchId(searchType), searchType, null, "10");
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] header, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicList<ClassActionBean> object = new BasicList<ClassActionBean>();
                    object.fromJson(response, ClassActionBean.class);
                    String result = object.getResult();
                    // A full-page reload scrolls to the top and clears the old rows before the new
                    // ones are added.
                    if (ServerResult.isRequestSuccess(result)) {
                        // 刷新时（重新请求时）清除之前请求的数据
                        if (searchType == PAGE_REFRESH) {
                            list.getRefreshableView().setSelection(0);
                            adapter.clearData();
                        }
                        datas = (ArrayList<ClassActionBean>) object.getData();
                        if (datas != null && datas.size() > 0) {
                            // Older rows are appended after the existing ones; newer rows and full
                            // reloads go in at index 0. For example, with 10 rows shown, a
                            // load-more of 5 inserts at 10, while a pull-down of 3 inserts at the
                            // front.
                            int addStart = (searchType == LIST_LOAD_MORE ? adapter.getCount() : 0);
                            adapter.addData(datas, addStart);
                            handler.sendEmptyMessage(GET_ACTION_SUCCESS);
                        } else {
                            // A successful but empty answer is reported as GET_DATA_NULL with
                            // RESPONSE_EMPTY, so the handler can tell it apart from a failure.
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = searchType;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // A server-side error shows the server's message when there is one, then
                        // reports failure with RESPONSE_NULL.
                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }
                        Message msg = new Message();
                        msg.what = GET_ACTION_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = searchType;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = GET_ACTION_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = searchType;
                    handler.sendMessage(msg);
                }
                // These arrive after the result code, so the handler shows the data first, then
                // dismisses the dialog, then stops the pull indicator for this searchType.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(searchType);
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                // A transport failure follows the same path as an unparseable or unsuccessful
                // response: failure code, then dialog dismissal, then indicator stop.
                Message msg = new Message();
                msg.what = GET_ACTION_FALSE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = searchType;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(searchType);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The waiting dialog is requested through the handler before the response arrives.
                handler.sendEmptyMessage(SHOW_PRO);
            }
        });
    }

    /**
     * deleteData 删除数据
     * 
     * @param id
     *            活动id
     * @param position
     *            要移除的位置
     */
    private void deleteData(long id, final int position) {
        // Deletes one activity by id on the server. Only a confirmed success removes the row at
        // the given adapter index, through DELETE_DATA_SUCCESS.
        String url = URLManageUtil.getInstance().getDeleteClassActionUrl();
        RequestParams params = URLManageUtil.getInstance().getDeleteClassActionParams(id);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // HIDE_PRO is sent before the result message, so the dialog is closed whether the
                // deletion succeeded or not.
                handler.sendEmptyMessage(HIDE_PRO);
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(response, Object.class);
                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        // arg1 carries the adapter index to remove; arg2 is not read.
                        handler.obtainMessage(DELETE_DATA_SUCCESS, position, -1).sendToTarget();
                    } else {
                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }
                        handler.sendEmptyMessage(DELETE_DATA_FALSE);
                    }
                } else {
                    handler.sendEmptyMessage(DELETE_DATA_FALSE);
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(DELETE_DATA_FALSE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Unlike getAction, this shows the waiting dialog directly rather than posting
                // SHOW_PRO to the handler.
                if (waitingDialog != null && !waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        });
    }

}
