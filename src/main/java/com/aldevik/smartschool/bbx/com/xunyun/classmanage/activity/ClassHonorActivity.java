/*
 * Shows the honor records of one class in a pull-to-refresh list, with a popup to switch grade and
 * class, and lets school leaders and head teachers post or delete records. Every network callback
 * reports back by posting Message codes to MyHandler, and only MyHandler switches between the
 * list, the no-data view and the error view and closes the progress dialog and refresh indicator.
 * getHonor sends the team id, a search id, the page size and a view state. A full reload (state 0,
 * search id 0) clears the adapter first, while refresh and load-more pass the first or last row's
 * id and add rows. The chosen team id is shared state read by every request, and a RESULT_OK from
 * the details or create screen triggers a full reload.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.aldevik.common.commhttp.AbsJsonHttpListener;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.list.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassHonorListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CustomDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 班级荣誉
 */
public class ClassHonorActivity extends BaseActivity implements BaleRefreshContrain.OnCircleRefreshListener, View.OnClickListener, WaveView.WaveClickListener {

    private final String TAG = ClassHonorActivity.class.getSimpleName();

    /**
     * Message.what codes posted by the network callbacks. Each must differ from the others and
     * from the view-state codes 0, 1 and 2, since those are also posted as whats.
     */
    private final int QUERY_DATA_SUCCESS = 4000;
    private final int QUERY_DATA_FLASE = 5000;
    private final int DELETE_DATA_SUCCESS = 10003;
    private final int DELETE_DATA_FALSE = 10004;
    private final int GET_DATA_NULL = 20;
    /**
     * RESPONSE_NULL and RESPONSE_EMPTY travel in arg1, not in what. QUERY_DATA_FLASE uses arg1 to
     * pick the error text, and GET_DATA_NULL uses it to decide whether to toast.
     */
    private final int RESPONSE_NULL = 10;
    private final int RESPONSE_EMPTY = 11;
    /**
     * View states sent to the server in getHonor and reposted unchanged as message whats after
     * each response. In the handler, 0 hides the dialog and stops refreshing, while 1 and 2 stop
     * refreshing and then post HIDE_PRO.
     */
    private final int PAGE_REFRESH = 0;
    private final int LIST_REFRESH = 1;
    private final int LIST_LOAD_MORE = 2;
    private final int SHOW_PRO = 13;
    private final int HIDE_PRO = 12;
    private int page = 1;
    /**
     * Rows requested per call, passed to getHonor as pageCount.
     */
    private int pageSize = 10;
    private int eletePosition = 0;

    private Context mContext;

    // controller
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;
    private PullToRefreshListView contentList;
    private WaveView backBtn;
    private ClassHonorListAdapter listAdapter;
    private TextView titleText;
    private TextView tvCreate;
    private LinearLayout llList;
    private LinearLayout llCondition;
    private View noDataView;
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;
    private CMProgressDialog proDialog;
    private ImageButton ivTitleLeft;

    // data
    /** 年级列表*/
    private ArrayList<String> gradeNames;
    /** 班级列表*/
    private ArrayList<String> teamNames;
    /** 班级id*/
    private String teamId;
    /**
     * Rows of the most recent successful response. They are also added to the adapter, and the
     * adapter is what the handler and the refresh methods read.
     */
    private ArrayList<ClassHonorMode> datas;
    /**
     * Set to null in release. getHonor's callbacks test it for null and drop their result after
     * onDestroy.
     */
    private MyHandler handler;

    /**
     * Built only when both name lists are non-null, and onClick checks for null before showing it.
     */
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    /**
     * gradeSelection and teamSelection track what the user is browsing in the open popup, while
     * the pre values hold the last committed choice. Dismissing the popup copies the pre values
     * back.
     */
    private int gradeSelection;
    private int teamSelection;
    private int preGradeSelection;
    private int preTeamSelection;
    /** 区分本次是否点击的是年级列表*/
    private boolean isGradeChanged = false;

    /**
     * Request code for the create screen. Like DETAILS, a RESULT_OK for it reloads the list in
     * onActivityResult.
     */
    public static final int REQUESTCODE = 0x10;

    public static final int DETAILS = 0x11;
    public static final int ADD = 0x0E;
    public static final int EDIT = 0x0F;
    /** 当前选中的筛选Tab*/
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_class_honor_list_layout);
        mContext = this;
        // The handler must exist before initData runs, because initData posts SHOW_PRO and starts
        // the first request.
        handler = new MyHandler(this);

        initView();
        initData();
    }

    /**
     * Applies every UI change that follows a request. Each case touches views only after
     * getActivity returns a non-null activity; otherwise the message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public Activity getActivity() {
            return super.getActivity();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClassHonorActivity activity = (ClassHonorActivity)getActivity();
            if (null != activity) {
                switch (msg.what) {
                    // A full reload's closing message shares the HIDE_PRO path: dismiss the dialog
                    // and end any pull-to-refresh gesture.
                    case PAGE_REFRESH:
                    case HIDE_PRO:
                        // 隐藏进度条
                        if (null != proDialog && proDialog.isShowing()) {
                            proDialog.dismiss();
                        }
                        if (null != contentList) {
                            contentList.onRefreshComplete();
                        }
                        break;
                    case SHOW_PRO:
                        // 显示进度条
                        if (null != proDialog && !proDialog.isShowing()) {
                            proDialog.show();
                        }
                        break;
                    // Refresh and load-more end the gesture, then post HIDE_PRO so the dialog is
                    // closed through the same path.
                    case LIST_REFRESH:
                    case LIST_LOAD_MORE:
                        if (null != contentList) {
                            contentList.onRefreshComplete();
                        }
                        handler.sendEmptyMessage(HIDE_PRO);
                        break;
                    case QUERY_DATA_FLASE:
                        // 隐藏进度条
                        if (null != proDialog && proDialog.isShowing()) {
                            proDialog.dismiss();
                        }
                        if (null != contentList) {
                            contentList.onRefreshComplete();
                        }
                        // When a refresh or load-more fails while rows are already shown, the
                        // current list is kept and no error view appears.
                        if ((msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH)
                                && null != listAdapter && listAdapter.getCount() > 0) {
                            break;
                        }
                        // 显示异常信息
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            warmText.setText(getResources().getString(R.string.error_content_is_empty));
                        } else {
                            warmText.setText(getResources().getString(R.string.error_netword_exception));
                        }
                        // Error state: content and list hidden, and the inflated warm view with
                        // its reconnect button shown.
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
                        if (contentList.isRefreshing()) {
                            contentList.onRefreshComplete();
                        }
                        break;
                    // The adapter already holds the new rows, added in getHonor before this
                    // message was posted, so this case only redraws and shows the list.
                    case QUERY_DATA_SUCCESS:
                        // 刷新数据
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
                        if (contentList.isRefreshing()) {
                            contentList.onRefreshComplete();
                        }
                        break;
                    case GET_DATA_NULL:
                        // Every sender sets arg1 to RESPONSE_EMPTY. So when rows are already on
                        // screen, an empty batch only gives a toast, for example when pulling up
                        // past the last row.
                        if (null != listAdapter && listAdapter.getCount() > 0) {
                            // 显示Toast提示
                            if (msg.arg1 == RESPONSE_EMPTY) {
                                showToast("没有更多数据!");
                            }
                        } else {
                            // With no rows at all, the content area stays visible but shows the
                            // no-data view in place of the list. A successful full reload that
                            // returns nothing reaches here, because getHonor cleared the adapter
                            // first.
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
                            if (contentList.isRefreshing()) {
                                contentList.onRefreshComplete();
                            }
                        }
                        break;
                    case DELETE_DATA_SUCCESS:
                        // 删除数据成功
                        int deletePosition = msg.arg1;
                        if (null != listAdapter && deletePosition >=0 && deletePosition < listAdapter.getCount()) {
                            listAdapter.deleteData(deletePosition);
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
                        // This toast sits outside the range check, so it appears whenever the
                        // server confirmed the delete.
                        showToast(getResources().getString(R.string.delete_success));
                        break;
                    case DELETE_DATA_FALSE:
                        showToast(getResources().getString(R.string.delete_false));
                        break;
                }
            }
        }
    }

    /**
     * Binds views and wires all listeners. Only the first filter tab is made visible, and the post
     * button and long-press delete are limited to school leaders and head teachers.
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
        contentList = (PullToRefreshListView) findViewById(R.id.honor_list);
        // Mode BOTH enables pull-down, which refreshes from the first row, and pull-up, which
        // loads more after the last row.
        contentList.setMode(PullToRefreshBase.Mode.BOTH);
        contentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listRefresh(teamId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listLoadMore(teamId);
            }
        });

        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null == listAdapter) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(ClassHonorActivity.this, ClassHonorDetailsActivity.class);
                // The pull-to-refresh list puts its own header row at position 0, so position - 1
                // is the adapter index. The details screen receives that row and the current team
                // id.
                intent.putExtra("honor_model", listAdapter.getItem(position - 1));
                intent.putExtra("team_id", teamId);
                startActivityForResult(intent, DETAILS);
            }
        });
        titleText.setText(R.string.main_menu_class_honor_tag);
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
            tvCreate.setVisibility(View.VISIBLE);
        } else {
            tvCreate.setVisibility(View.GONE);
        }

        tvCreate.setText(R.string.post_str);
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
        contentList = (PullToRefreshListView) findViewById(R.id.honor_list);
        listAdapter = new ClassHonorListAdapter(mContext);
        contentList.setAdapter(listAdapter);
        // Long-press delete is offered only to the same two roles. For anyone else the listener
        // still returns true and consumes the press without acting.
        contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                        || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
                    if (null != listAdapter) {
                        final long itemId = listAdapter.getItemId(position - 1);
                        // A negative item id is rejected with a toast, and the press is not
                        // consumed.
                        if (itemId < 0) {
                            showToast("无效数据!");
                            return false;
                        } else {
                            showDialog(itemId, position - 1);
                        }
                    }
                }
                return true;
            }

            // Confirmation dialog. Only the confirm button calls deleteData, passing the item id
            // and the adapter index so the handler can later remove the right row.
            private void showDialog(final long id, final int position) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确认删除该条内容?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteData(id, position);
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
        noDataView = findViewById(R.id.view_no_data);
        initNoticeView();
        initNoDataView();

        // The dialog can't be dismissed by touch or back, so it stays up until the handler
        // dismisses it.
        proDialog = new CMProgressDialog(this);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);

        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
        // Students can't open the class picker: the click listener is removed and the tab's
        // compound drawables are cleared.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        } else {
            rlTab1.setOnClickListener(null);
            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Loads the current team and the picker state from the shared class model, then starts the
     * first full reload with search id 0 and the progress dialog shown.
     */
    private void initData() {
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class clazz = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        teamId = clazz.getCurrentTeamId();
        // 初始化班级筛选
        gradeNames = clazz.getGradeNames();
        teamNames = clazz.getCurreamTeamNames();
        gradeSelection = clazz.getGradeSelection();
        teamSelection = clazz.getTeamSelection();
        // The starting selection counts as committed, so dismissing the popup without a choice
        // returns to it.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        initSelectGradeTeamPop(gradeNames, teamNames);
        String currentTeamName = clazz.getCurrentClassName(this);
        // Falls back to a placeholder label when the model has no current class name.
        if (null != currentTeamName && !TextUtils.isEmpty(currentTeamName)) {
            tvTab1.setText(currentTeamName);
        } else {
            tvTab1.setText(R.string.class_name_useless);
        }
        // 请求网络
        handler.sendEmptyMessage(SHOW_PRO);
        getHonor(teamId, PAGE_REFRESH, pageSize, PAGE_REFRESH);
    }

    /**
     * The warm view is inflated outside the layout and appended to the root LinearLayout. Height 0
     * with weight 1 lets it fill the space left by the other children.
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resets page to 1 and repeats the first full reload, with the progress
                // dialog shown.
                handler.sendEmptyMessage(SHOW_PRO);
                page = 1;
                getHonor(teamId, PAGE_REFRESH, pageSize, PAGE_REFRESH);
            }
        });

        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout)findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Fills the shared no-data layout with an icon and a fixed message. GET_DATA_NULL shows this
     * view when no rows exist.
     */
    private void initNoDataView() {
        ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        // 显示无数据图标
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);
        // 内容描述
        TextView title = (TextView)noDataView.findViewById(R.id.tv_common_no_data_des);
        title.setVisibility(View.VISIBLE);
        title.setText("暂无内容!");
    }

    /**
     * Both arguments must be non-null; otherwise no popup is built and tapping the tab does
     * nothing.
     */
    public void initSelectGradeTeamPop(final List<String> grades, final List<String> teams) {
        if (null == grades || null == teams) {
            return;
        }
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current grade closes the popup. Another grade only loads its classes
                // into the popup and selects the first one, without changing teamId or sending a
                // request.
                if (gradeSelection == position) {
                    selectGradeTeamPop.dismiss();
                } else {
                    // Marks that the class list was replaced, so the next class tap commits even
                    // at the same index. Example: committed grade 0, class 0; tap grade 1
                    // (teamSelection becomes 0), then tap class 0. Without the flag that tap would
                    // match teamSelection and just dismiss.
                    isGradeChanged = true;
                    gradeSelection = position;
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class clazz = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassHonorActivity.this);
                    String gradeId = clazz.getGradeId(gradeSelection);
                    teamNames = clazz.getTeamNames(gradeId);
                    teamSelection = 0;
                    selectGradeTeamPop.setTeams(teamNames);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }

            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A class tap commits. The picks become the new pre values, the tab label becomes
                // grade name plus class name, and the list reloads if the team id changed.
                if (!isGradeChanged && teamSelection == position) {
                    selectGradeTeamPop.dismiss();
                } else {
                    isGradeChanged = false;
                    teamSelection = position;
                    preGradeSelection = gradeSelection;
                    preTeamSelection = teamSelection;
                    if (!gradeNames.isEmpty() && !teamNames.isEmpty()) {
                        if (gradeSelection >= 0 && gradeSelection < gradeNames.size()) {
                            if (teamSelection >= 0 && teamSelection < teamNames.size()) {
                                String name = "";
                                name += gradeNames.get(gradeSelection);
                                name += teamNames.get(teamSelection);
                                tvTab1.setText(name);
                                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class clazz = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassHonorActivity.this);
                                String newId = clazz.getTeamId(teamSelection, clazz.getGradeId(gradeSelection));
                                // An unchanged team id returns here, before the reload and before
                                // the dismiss call below.
                                if (null != teamId && teamId.equals(newId)) {
                                    return;
                                }
                                // A new team id starts a full reload, which clears the adapter
                                // when it succeeds.
                                teamId = newId;
                                page = 1;
                                getHonor(teamId, PAGE_REFRESH, pageSize, PAGE_REFRESH);
                            }
                        }
                    }
                    selectGradeTeamPop.dismiss();
                }
            }
        });


        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the selected look of whichever tab opened the popup; a currentTab of -1
                // means none.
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
                // Reverts browsing that was not committed. Example: committed grade 1, class 2;
                // the user taps grade 3 (teamSelection becomes 0), then closes the popup. The
                // class list is reloaded for grade 1 and the selections go back to 1 and 2. After
                // a commit the pre values equal the current ones, so nothing changes.
                if (gradeSelection != preGradeSelection) {
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class clazz = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassHonorActivity.this);
                    teamNames = clazz.getTeamNames(clazz.getGradeId(preGradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                isGradeChanged = false;
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
        // Highlights the committed grade and class when the popup first opens.
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);
    }

    /**
     * BaleRefreshContrain callback. It allows load-more only when Tool.isNetworkAvailable returns
     * true; otherwise it toasts and refuses.
     */
    @Override
    public boolean checkLoadMore() {
        if (Tool.isNetworkAvailable(this)) {
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Same network test as checkLoadMore, applied before a refresh.
     */
    @Override
    public boolean checkRefresh() {
        if (Tool.isNetworkAvailable(this)) {
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Left empty; the pull-to-refresh list is finished by the handler instead.
     */
    @Override
    public void completeRefresh() {

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        listLoadMore(teamId);
    }

    /**
     * 下拉刷新回调方法
     */
    @Override
    public void onRefresh() {
        listRefresh(teamId);
    }

    /**
     * 下拉刷新列表
     */
    public void listRefresh(String teamId) {
        // Requires a non-empty team id. The first row's id is sent as the search id with view
        // state 1, so returned rows are added without clearing. With an empty adapter no request
        // is made, and a null first row falls back to a full reload.
        if (null != teamId && !TextUtils.isEmpty(teamId)) {
            page = 1;
            ClassHonorMode mode;
            if (listAdapter.getCount() > 0) {
                mode = listAdapter.getItem(0);
                if (null != mode) {
                    Integer id = mode.getId();
                    getHonor(teamId, id, pageSize, LIST_REFRESH);
                } else {
                    getHonor(teamId, PAGE_REFRESH, pageSize, PAGE_REFRESH);
                }
            }
        }
    }

    /**
     * 上拉加载
     */
    public void listLoadMore(String teamId) {
        // The last row's id is sent as the search id with view state 2, so new rows are appended.
        // A null last row falls back to a full reload, which clears the adapter before adding rows.
        if (null != teamId && !TextUtils.isEmpty(teamId)) {
            ClassHonorMode mode = listAdapter.getItem(listAdapter.getCount() - 1);
            if (null != mode) {
                Integer id = mode.getId();
                getHonor(teamId, id, pageSize, LIST_LOAD_MORE);
            } else {
                getHonor(teamId, PAGE_REFRESH, pageSize, PAGE_REFRESH);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:
                // currentTab records the opener so the dismiss listener can reset its selected
                // state. The popup drops down under the condition bar.
                currentTab = 1;
                rlTab1.setSelected(true);
                if (null != selectGradeTeamPop && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.tvTitleRight:
                // Opens the create screen with the current team id; a RESULT_OK brings a full
                // reload in onActivityResult.
                Intent intent = new Intent();
                intent.setClass(this, ClassHonorCreateActivity.class);
                intent.putExtra("team", teamId);
                startActivityForResult(intent, REQUESTCODE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Drops pending messages and sets the handler to null. getHonor's callbacks then see the null
     * and return without touching views.
     */
    private void release() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 获取班级荣誉
     *
     * @param teamId
     * @param searchId
     * @param pageCount
     * @param viewState
     *          0：首次加载数据，1：下拉刷新，2：上拉加载
     */
    private void getHonor(final String teamId, final int searchId, final int pageCount, final int viewState) {
        // Reports back only through the handler. With a success result code, state 0 scrolls to
        // the top and clears the adapter, then each non-null row is appended and
        // QUERY_DATA_SUCCESS is posted. An empty batch, an empty body or a failure code posts
        // GET_DATA_NULL, and a network failure posts QUERY_DATA_FLASE. In each case the view state
        // itself is then posted to close the dialog and the refresh indicator.
        String url = URLManageUtil.getInstance().getClassGetHonorListUrl();
        RequestParams params = URLManageUtil.getInstance().getClassGetHonorListUrlParams(teamId, searchId, pageCount, viewState);
        HttpUtil.post(mContext, url, params, new AbsJsonHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, JSONObject response) {
                // Stops once release has run, so no view is touched after onDestroy.
                if (null == handler) {
                    return;
                }
                if (null == response || TextUtils.isEmpty(response.toString())) {
                    Message msg = new Message();
                    msg.what = GET_DATA_NULL;
                    msg.arg1 = RESPONSE_EMPTY;
                    msg.arg2 = viewState;
                    handler.sendMessage(msg);
                } else {
                    BasicList<ClassHonorMode> object = new BasicList<>();
                    object.fromJson(response.toString(), ClassHonorMode.class);
                    String code = object.getResult();
                    // The result code decides success; the parsed rows are used only when
                    // ServerResult accepts that code.
                    if (ServerResult.isRequestSuccess(code)) {
                        // 刷新数据
                        if (viewState == PAGE_REFRESH) {
                            // Only a full reload starts over; refresh and load-more keep the
                            // current rows and add to them.
                            contentList.getRefreshableView().setSelection(0);
                            listAdapter.clearData();
                        }
                        datas = (ArrayList<ClassHonorMode>) object.getData();
                        if (null != datas && datas.size() > 0) {
                            for (ClassHonorMode data : datas) {
                                if (null != data && null != listAdapter) {
                                    // Index getCount() appends each row at the end, in the order
                                    // the server returned them.
                                    listAdapter.addData(data, listAdapter.getCount());
                                }
                            }
                            handler.sendEmptyMessage(QUERY_DATA_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // 显示错误码
                        if (null != object && null != object.getInfo()) {
                            // The server's message, if any, is toasted before the empty-result
                            // handling.
                            if (!TextUtils.isEmpty(object.getInfo().getMsg())) {
                                showToast(object.getInfo().getMsg());
                            }
                        }
                        Message msg = new Message();
                        msg.what = GET_DATA_NULL;
                        msg.arg1 = RESPONSE_EMPTY;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);
                    }
                }
                // Posted after the outcome message, so the view state has been chosen before the
                // dialog and refresh indicator are closed.
                handler.sendEmptyMessage(viewState);
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                if (null == handler) {
                    return;
                }
                Message msg = new Message();
                // arg2 carries the view state, so the handler can keep existing rows when a
                // refresh or load-more fails.
                msg.what = QUERY_DATA_FLASE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = viewState;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(viewState);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the create or details screen reloads; any other result leaves the
        // list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                case DETAILS:
                    // 重新加载列表
                    getHonor(teamId, PAGE_REFRESH, pageSize, PAGE_REFRESH);
                    break;
            }
        }
    }

    /**
     * 删除数据
     *
     * @param honorId
     *          荣誉id
     * @param position
     *          列表position
     */
    private void deleteData(final long honorId, final int position) {
        // Asks the server to delete one honor record. Once the server confirms,
        // DELETE_DATA_SUCCESS removes the row at position from the adapter. The progress dialog is
        // shown in onStart, and each outcome posts HIDE_PRO first.
        String url = URLManageUtil.getInstance().getClassDeleteHonorUrl();
        RequestParams params = URLManageUtil.getInstance().getClassDeleteHonorUrlParams(honorId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                handler.sendEmptyMessage(HIDE_PRO);
                if (null != response && !TextUtils.isEmpty(response)) {
                    BasicObject<Object> object = new BasicObject<>();
                    // The data part is parsed as a plain Object; only the result code and the info
                    // message are read.
                    object.fromJson(response, Object.class);
                    String code = object.getResult();
                    // On success the adapter index travels in arg1; the arg2 value of -1 is not
                    // read by the handler.
                    if (ServerResult.isRequestSuccess(code)) {
                        // 删除数据成功
                        handler.obtainMessage(DELETE_DATA_SUCCESS, position, -1).sendToTarget();
                    } else {
                        // 显示错误信息
                        if (null != object && null != object.getInfo()) {
                            if (!TextUtils.isEmpty(object.getInfo().getMsg())) {
                                showToast(object.getInfo().getMsg());
                            }
                        }
                        handler.sendEmptyMessage(DELETE_DATA_FALSE);
                    }
                } else {
                    // An empty body counts as a failed delete.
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
                if (null != proDialog && !proDialog.isShowing()) {
                    proDialog.show();
                }
            }
        });
    }
}
