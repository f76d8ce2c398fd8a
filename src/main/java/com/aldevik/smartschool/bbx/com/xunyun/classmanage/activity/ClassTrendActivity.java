/*
 * Shows a pull-to-refresh list of class trend posts for one team, and lets the user switch team,
 * post, open details, like and delete. initView reads the team id from the Class singleton or, for
 * parents, from the selected child, then builds the selection popups and the adapter; onCreate
 * then loads the first page with getTrends. The fetch and delete callbacks change the adapter and
 * post integer codes to MyHandler. handleMessage toggles the progress dialog, ends the pull
 * gesture and chooses whether the list, the no-data view or the warning view is shown. The shared
 * teamId field keys every fetch, and both selection popups rewrite it.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassTrendAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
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
import org.json.JSONObject;

/**
 * 班级动态列表
 */
public class ClassTrendActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    /**
     * Request code for both the edit and the details screen; onActivityResult reloads only when a
     * result with this code comes back as RESULT_OK.
     */
    public static final int TAG_INT = 101;
    public static final String TAG = "ClassTrend";
    public static final String CONTENT_TAG = "content";
    /**
     * Intent extra key under which teamId is handed to EditTrendActivity and
     * ClassTrendDetailsActivity.
     */
    public static final String TEAM_TAG = "team";//team，传递团队id
    public static final String UPDATE_CLASS_TREND = "UPDATE_CLASS_TREND";
    private WaveView backBtn;//返回按钮
    private TextView titleText;//标题
    private ImageButton ivTitleLeft;
    private TextView tvCreate;//发表按钮
    private LinearLayout llCondition;//筛选条件布局
    private RelativeLayout rlTab1;//筛选条件班级
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;
    private LinearLayout llList;//班级动态列表布局
    private PullToRefreshListView contentList;//班级动态内容
    private ClassTrendAdapter listAdapter;//适配器
    private View noDataView;//没有数据布局
    private View warmView;//网络异常，未获取数据布局
    private TextView warmText;//显示网络异常或者数据为空文字
    private WaveView reconnectBtn;//重新连接按钮
    /**
     * These three values are both the searchType sent to the server and message codes: getTrends
     * posts searchType itself to the handler, so 0, 1 and 2 must stay distinct from the
     * 10000-range and 30000-range codes.
     */
    private final int PAGE_REFRESH = 0;//页面刷新
    private final int LIST_REFRESH = 1;//列表下拉刷新
    private final int LIST_LOAD_MORE = 2;//列表加载更多
    /**
     * Message what codes posted by the request callbacks and dispatched in
     * MyHandler.handleMessage.
     */
    private final int GET_DATA_SUCCESS = 10000;//获取数据成功
    private final int GET_DATA_FALSE = 10001;//获取数据失败
    private final int GET_DATA_NULL = 10002;//获取数据为空
    private final int DELETE_DATA_SUCCESS = 10003;//删除数据成功
    private final int DELETE_DATA_FALSE = 10004;//删除数据失败
    /**
     * Sent in Message.arg1 with GET_DATA_FALSE or GET_DATA_NULL; in handleMessage RESPONSE_EMPTY
     * selects the empty-content text or the no-more-data toast, and any other value selects the
     * network-error text.
     */
    private final int RESPONSE_NULL = 90001;//响应为空
    private final int RESPONSE_EMPTY = 90002;//数据为空
    private final int UPDATE_DATA_SUCCESS = 10006;//更新数据成功
    private final int UPDATE_DATA_FLASE = 10007;//更新数据失败
    private int page = 1;//请求页
    private int pageSize = 10;//每页内容条数
    /**
     * Key for every fetch, delete-free post and detail screen; a null or empty value makes
     * listRefresh, listLoadMore and the post button do nothing but return or toast.
     */
    private String teamId;//班级id
    private MyHandler handler;//自定义handler
    private int deletePosition = 0;//要删除内容的position

    /**
     * 选择年级/班级
     */
    private int gradeSelection;//所选年级
    /**
     * gradeSelection and teamSelection are indices into gradeNames and teamNames; a grade tap
     * changes them only tentatively, and onDismiss rolls them back to the pre values unless a team
     * tap confirmed them.
     */
    private int teamSelection;//所选班级
    private ArrayList<String> gradeNames;//年级
    private ArrayList<String> teamNames;//班级
    private SelectGradeTeamPopupWindow selectGradeTeamPop;

    /**
     * 家长选择孩子
     */
    private int childSelection;//所选孩子
    /**
     * childSelection starts at 0, so initView uses the first child's team until another child is
     * picked.
     */
    private ArrayList<String> childNames;//孩子姓名
    private SelectStringPopupWindow selectChildrenPop;//选择孩子popupWindow

    /**
     * 上次确认的selection，弹窗关闭时恢复，
     * 而不是保留未确认的Selection
     */
    private int preGradeSelection;
    private int preTeamSelection;

    /**
     * Set by a grade tap and cleared by a confirmed team tap or by dismissal; while it is true,
     * tapping the same team index still counts as a new choice, because that index now refers to
     * another grade's team list.
     */
    private boolean isGradeChanged = false;//是否年级发生了改变
    private CMProgressDialog proDialog;//进度框
    /**
     * Remembers which filter tab (1 to 4) opened the current popup, so each onDismiss listener can
     * clear that tab's selected state; -1 means none.
     */
    private int currentTab = -1;//选中的tab
    /**
     * SHOW_PRO and HIDE_PRO let the request callbacks drive proDialog through the handler.
     */
    private final int SHOW_PRO = 30001;//显示进度框
    private final int HIDE_PRO = 30002;//隐藏进度框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_class_trend_list_layout);

        // The handler is created before getTrends runs, because every request callback posts its
        // codes to it.
        handler = new MyHandler(this);

        /**
         * 初始化布局
         */
        initView();
        /**
         * 获取数据
         */
        getTrends(PAGE_REFRESH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the team id chosen on this screen into the saved state under the key teamId.
        outState.putString("teamId", teamId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the edit or details screen starts LIST_REFRESH, which asks only for
        // items newer than the adapter's max id (see getSearchId) and inserts them at the top.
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
        // Tab 1 opens the child picker for parents and the grade/team picker for everyone else,
        // dropped below llCondition; the null and isShowing checks prevent opening a popup that is
        // missing or already shown. Students never reach this case because initView removes the
        // tab's listener.
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:
                currentTab = 1;
                rlTab1.setSelected(true);
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
                    if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
                        selectChildrenPop.showAsDropDown(llCondition);
                    }
                } else {
                    if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                        selectGradeTeamPop.showAsDropDown(llCondition);
                    }
                }
                break;
            case R.id.tvTitleRight:
                // Posting needs a non-empty teamId; without one, only a toast is shown.
                if (teamId != null && !TextUtils.isEmpty(teamId)) {
                    Intent intent = new Intent(ClassTrendActivity.this, EditTrendActivity.class);
                    intent.putExtra(TEAM_TAG, teamId);
                    startActivityForResult(intent, TAG_INT);
                } else {
                    Toast.makeText(ClassTrendActivity.this, getResources().getString(R.string.params_useless), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Finds the views, wires the list gestures, and resolves teamId and the tab label by
        // identity. listAdapter is created at the end, and getSearchId and the handler read it, so
        // this must run before getTrends.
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

        // Mode BOTH enables both gestures: pull down calls listRefresh for newer items and pull up
        // calls listLoadMore for older ones, each with the current teamId.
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


		/*
         * 详情的点击事件
		 */
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of adapter indices, so the code subtracts one, e.g.
                // row 1 opens item 0; the item and teamId go to the details screen under TAG_INT
                // so a RESULT_OK refreshes the list.
                if (listAdapter != null) {
                    startActivityForResult(new Intent
                                            (ClassTrendActivity.this, ClassTrendDetailsActivity.class).
                                            putExtra("class_trend_data", (ClassTrendData) listAdapter.getItem(position - 1)).
                                            putExtra(TEAM_TAG, teamId)
                            , TAG_INT);
                }
            }
        });

		/*
		 * 假如是学校领导，班主任，具有删除所必要权限，实现长条目点击删除
		 */
        contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only school leaders and head teachers can delete. For them, an item id below
                // zero shows a toast and returns false, leaving the long press unconsumed;
                // otherwise a confirmation dialog opens. Every other path returns true.
                if ((Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                        || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER)
                        && listAdapter != null) {
                    long itemId = listAdapter.getItemId(position - 1);
                    if (itemId < 0) {
                        showToast("无效数据!");
                        return false;
                    }
                    showDialog(itemId, position - 1);
                }
                return true;
            }

            // The adapter index, not the row position, is carried into deleteData so that
            // DELETE_DATA_SUCCESS removes the matching item.
            private void showDialog(final long itemId, final int position) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确认删除该条内容?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request starts only after confirmation; the dialog closes
                        // right after it is issued.
                        deleteData(itemId, position);//删除动态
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

        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        tvCreate.setText(R.string.post_str);
        // Places the edit icon above the post label.
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
        /**
         * 发表按钮显示问题
         */
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
            tvCreate.setVisibility(View.VISIBLE);
        } else {
            tvCreate.setVisibility(View.GONE);
        }

        proDialog = new CMProgressDialog(ClassTrendActivity.this);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);

        titleText.setText(R.string.main_menu_class_trend_tag);

        // Default team id from the Class singleton; for parents it is replaced below by the
        // selected child's team.
        teamId = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassTrendActivity.this).getCurrentTeamId();
        /**
         * 初始化年级/班级
         */
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassTrendActivity.this);
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        // The pre values start equal to the current ones, so closing the popup before any tap
        // restores the same selection.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        // initSelectGradeTeamPop returns without building the popup when either list is null,
        // leaving selectGradeTeamPop null; onClick checks for that.
        initSelectGradeTeamPop(gradeNames, teamNames);

        // Only the first filter tab is used on this screen; tabs 2 to 4 stay hidden.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        String className = classObj.getCurrentClassName(ClassTrendActivity.this);
        /**
         * 假如是家长身份，teamId需从孩子身上获取
         */
        childNames = new ArrayList<String>();
        // Parents get the child's name as the label, the child's team id turned into a String by
        // concatenation, and the child's team name for the adapter. With no children the label
        // shows a placeholder, but the team id and name are still read for index childSelection.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
            childNames = Children.getInstance().getChildNamesList();
            initSelectChildrenPop(childNames);
            if (childNames == null || childNames.isEmpty()) {
                tvTab1.setText(R.string.child_name_useless);
            } else {
                tvTab1.setText(childNames.get(childSelection));
            }
            teamId = Children.getInstance().getChildTeamId(childSelection) + "";
            className = Children.getInstance().getChildTeamName(childSelection);
        } else {
            // Other roles show the current class name, or a placeholder string when it is null or
            // empty.
            if (className == null || TextUtils.isEmpty(className)) {
                tvTab1.setText(getResources().getString(R.string.class_name_useless));
            } else {
                tvTab1.setText(className);
            }
        }
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);

        tvCreate.setOnClickListener(this);

        /**
         * 如果不是学生身份可以选择班级名称
         */
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        } else {
            rlTab1.setOnClickListener(null);
            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The adapter receives the team name shown on its items; like taps come back through
        // OnLikeClickListener.
        listAdapter = new ClassTrendAdapter(this);
        listAdapter.setTeamName(className);
        listAdapter.setListener(new ClassTrendAdapter.OnLikeClickListener() {

            @Override
            public void onLikeClick(int id, int type) {
                // The flag sent is the opposite of type: type 1 sends 0, and 0 or any other value
                // sends 1.
                likeItOrNot(id, (type == 1 ? 0 : 1));
            }
        });
        contentList.setAdapter(listAdapter);
    }

    /**
     * 初始化提示布局（warnView）
     */
    private void initNoticeView() {
        // The warning view is inflated without a parent, holds the message text and the reconnect
        // button, and is appended to the root layout below.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);

        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                // Reconnect shows the dialog directly and then reloads the first page, which
                // replaces the list contents.
                if (proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
                getTrends(PAGE_REFRESH);
            }
        });

        warmView.setVisibility(View.GONE);

        LinearLayout root = (LinearLayout) findViewById(R.id.root);

        // Zero height with weight 1 makes the warning view take the root's remaining height
        // whenever it becomes visible.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0);
        params.weight = 1.0f;

        warmView.setVisibility(View.GONE);

        root.addView(warmView, params);
    }

    /**
     * 初始化没有数据布局（noDataView）
     */
    private void initNoDataView() {
        // noDataView comes from the activity layout; this only sets its two images, and
        // handleMessage controls its visibility.
        ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);

        ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
        imageDes.setImageResource(R.drawable.img_no_datas);
        imageDes.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化选择第一个tab 年级和班级列表popupWindow
     */
    public void initSelectGradeTeamPop(final List<String> grades, final List<String> teams) {
        // A null list means no popup is built; an empty but non-null list still builds one.
        if (grades == null || teams == null) {
            return;
        }
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(
                ClassTrendActivity.this, grades, teams,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the current grade just closes the popup. Another grade sets
                        // isGradeChanged, loads that grade's team names by its grade id, resets
                        // the team to index 0 and keeps the popup open so a team can be chosen;
                        // nothing is fetched yet.
                        if (gradeSelection == position) {
                            selectGradeTeamPop.dismiss();
                        } else {
                            isGradeChanged = true;
                            gradeSelection = position;
                            String gradeId = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassTrendActivity.this).getGradeId(gradeSelection);
                            teamNames = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassTrendActivity.this).getTeamNames(gradeId);
                            teamSelection = 0;
                            selectGradeTeamPop.setTeams(teamNames);
                            selectGradeTeamPop.setTeamsClickId(teamSelection);
                        }
                    }
                },
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        //年级未改变，班级位置相同，直接dismiss
                        if (!isGradeChanged && teamSelection == position) {
                            selectGradeTeamPop.dismiss();
                            return;
                        }

                        //年级改变了，班级位置有变化
                        isGradeChanged = false;
                        teamSelection = position;
                        preGradeSelection = gradeSelection;
                        preTeamSelection = teamSelection;
                        // All indices must fall inside their lists; otherwise the label and teamId
                        // stay unchanged and the popup just closes.
                        if (!gradeNames.isEmpty() && !teamNames.isEmpty() && gradeSelection >= 0 && gradeSelection < gradeNames.size()
                                && teamSelection >= 0 && teamSelection < teamNames.size()) {
                            // The label is the grade name and team name joined with no separator,
                            // e.g. "Grade 3" and "Class 2" give "Grade 3Class 2".
                            String name = "";
                            name += gradeNames.get(gradeSelection);
                            name += teamNames.get(teamSelection);

                            tvTab1.setText(name);
                            listAdapter.setTeamName(name);
                            com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassTrendActivity.this);
                            // The team id is looked up by team index within the selected grade's
                            // id.
                            String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                            // When the resolved id equals the current teamId, the method returns
                            // here, skipping both the fetch and the dismiss call below.
                            if (teamId != null && teamId.equals(newId)) {
                                return;
                            } else {
                                teamId = newId;
                            }
                            // The dialog is shown before PAGE_REFRESH, which scrolls to the top,
                            // clears the adapter and loads the new team's first page.
                            if (proDialog != null && !proDialog.isShowing()) {
                                proDialog.show();
                            }
                            getTrends(PAGE_REFRESH);
                        }
                        selectGradeTeamPop.dismiss();
                    }
                });
        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the selected state of whichever tab opened the popup, then resets
                // currentTab.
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
                    default:
                        break;
                }
                currentTab = -1;
                // If a grade was tapped but no team was confirmed, the popup's team list still
                // belongs to that grade, so it is reloaded for the confirmed grade. E.g. confirmed
                // grade 2 and team 1, user taps grade 0 and closes: the teams of grade 2 are
                // reloaded and the selections return to 2 and 1.
                if (gradeSelection != preGradeSelection) {
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassTrendActivity.this);
                    teamNames = classObject.getTeamNames(classObject.getGradeId(preGradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                // Restores the confirmed selections and the popup's highlighted rows; after a
                // confirmed team tap these equal the current values.
                isGradeChanged = false;
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
        //默认班级名称
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);
    }

    /**
     * 初始化选择第一个tab 孩子列表popupWindow
     */
    public void initSelectChildrenPop(final List<String> childNames) {
        selectChildrenPop = new SelectStringPopupWindow(
                ClassTrendActivity.this,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the current child closes the popup. Another child commits at
                        // once: the label, teamId and adapter team name switch, and the first page
                        // is reloaded, provided the index is inside childNames.
                        if (childSelection == position) {
                            selectChildrenPop.dismiss();
                        } else {
                            childSelection = position;
                            if (childNames != null && !childNames.isEmpty() && childSelection >= 0 && childSelection < childNames.size()) {
                                String name = "";
                                name += childNames.get(childSelection);
                                tvTab1.setText(name);
                                // The child's team id becomes the key for every later fetch, pull
                                // gesture and post.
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
                });
        selectChildrenPop.setTitle("选择孩子");
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Only clears the tab's selected state; a child tap commits immediately, so there
                // is no tentative selection to roll back here.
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
                    default:
                        break;
                }
                currentTab = -1;
            }
        });
        //孩子姓名列表
        selectChildrenPop.setData(childNames);
    }

    /**
     * 列表下拉刷新
     */
    public void listRefresh(String teamId) {
        // Both pull handlers fetch only when teamId is non-empty.
        if (teamId != null && !TextUtils.isEmpty(teamId)) {
            getTrends(LIST_REFRESH);
        }
    }

    /**
     * 列表加载更多
     */
    public void listLoadMore(String teamId) {
        if (teamId != null && !TextUtils.isEmpty(teamId)) {
            getTrends(LIST_LOAD_MORE);
        }
    }

    /**
     * description： 获取班级动态
     */
    private void getTrends(final int searchType) {
        // Posts the team id, a search id derived from the current list (see getSearchId),
        // searchType, a page size of 10 and the logged-in user id.
        URLManageUtil urlManager = URLManageUtil.getInstance();
        String url = urlManager.getQueryClassTrendUrl();
        RequestParams params = urlManager.getQueryClassTrendParams(teamId, getSearchId(searchType), searchType, 10, User.getInstance().getLoginInfo().getUserId());
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // An empty body is treated like a failed request: GET_DATA_FALSE with
                // RESPONSE_NULL and the searchType in arg2.
                if (response == null || TextUtils.isEmpty(response)) {
                    Message msg = new Message();
                    msg.what = GET_DATA_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = searchType;
                    handler.sendMessage(msg);
                } else {
                    // Parses the body into a list of ClassTrendData; the result code decides
                    // between success and error.
                    BasicList<ClassTrendData> object = new BasicList<ClassTrendData>();
                    object.fromJson(response, ClassTrendData.class);

                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        ArrayList<ClassTrendData> datas = (ArrayList<ClassTrendData>) object.getData();
                        // PAGE_REFRESH scrolls to the top and clears the adapter before adding, so
                        // the list is replaced. This also happens when no data comes back, and
                        // then GET_DATA_NULL finds a count of 0 and shows the no-data view.
                        if (searchType == PAGE_REFRESH) {
                            contentList.getRefreshableView().setSelection(0);
                            listAdapter.clearData();
                        }
                        if (datas != null && datas.size() > 0) {
                            // Insertion index: 0 for a page refresh (adapter already cleared) and
                            // for a list refresh (newer items go on top), and the current count
                            // for load more, e.g. with 10 items loaded the older batch is inserted
                            // from index 10.
                            int addIndex = 0;
                            if (searchType == LIST_LOAD_MORE) {
                                addIndex = listAdapter.getCount();
                            }
                            listAdapter.addData(datas, addIndex);
                            // The adapter is changed here, but notifyDataSetChanged and the view
                            // switching happen in the handler.
                            handler.sendEmptyMessage(GET_DATA_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = searchType;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // On an error result code the server's message, when present, is toasted
                        // before taking the failure path.
                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }

                        Message msg = new Message();
                        msg.what = GET_DATA_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = searchType;
                        handler.sendMessage(msg);
                    }
                }
                // On every success path HIDE_PRO follows the result code, and then searchType
                // itself is posted, so the handler closes the dialog for PAGE_REFRESH or ends the
                // pull animation for the two list modes.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(searchType);
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                // A network failure follows the same message sequence as an error response.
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
                // Request start is signalled as SHOW_PRO so the dialog appears for every fetch,
                // including pull gestures.
                handler.sendEmptyMessage(SHOW_PRO);
            }
        });
    }

    /**
     * description： 根据刷新方式获取搜索id
     */
    private int getSearchId(int searchType) {
        // An empty list, or PAGE_REFRESH, gives -1. Otherwise a list refresh sends the largest id
        // and load more sends the smallest, e.g. ids 42 down to 33 give 42 and 33 respectively.
        if (listAdapter.getCount() > 0) {
            if (searchType == LIST_REFRESH) {
                return listAdapter.geMaxId();
            } else if (searchType == LIST_LOAD_MORE) {
                return listAdapter.geMinId();
            }
        }

        return -1;
    }


    /**
     * description：删除班级动态
     *
     * @param position 要删除数据的位置
     */
    private void deleteData(final long itemId, final int position) {
        // The delete request carries only the item id; position is kept for removing the row
        // locally.
        String url = URLManageUtil.getInstance().getDeleteClassTrendUrl();
        RequestParams params = URLManageUtil.getInstance().getDeleteClassTrendParams(itemId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // The dialog is hidden first on every success outcome, before the body is checked.
                handler.sendEmptyMessage(HIDE_PRO);
                if (response == null || TextUtils.isEmpty(response)) {
                    handler.sendEmptyMessage(DELETE_DATA_FALSE);
                } else {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(response, Object.class);

                    String code = object.getResult();
                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                        // The adapter index travels in arg1 and arg2 is unused; the handler checks
                        // the index against the current count.
                        handler.obtainMessage(DELETE_DATA_SUCCESS, position, -1).sendToTarget();
                    } else {
                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }

                        handler.sendEmptyMessage(DELETE_DATA_FALSE);
                    }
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
                // Unlike getTrends, the dialog is shown directly here rather than through
                // SHOW_PRO.
                if (proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
            }
        });
    }


    /**
     * 点赞，或取消点赞
     */
    private void likeItOrNot(final int newsletters_id, final int likeFlag) {
        String url = URLManageUtil.getInstance().getLikeClassTrendUrl();
        // Sends the item id, the logged-in user id and the flag chosen in onLikeClick.
        RequestParams params = URLManageUtil.getInstance().getLikeClassTrendParams(newsletters_id, User.getInstance().getLoginInfo().getUserId(), likeFlag);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    // Any non-empty body that parses as JSON reloads the first page, which clears
                    // and refetches the list to show the new like state; a parse failure only
                    // prints the stack trace.
                    try {
                        JSONObject jsonObj = new JSONObject(responseString);
                        getTrends(PAGE_REFRESH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body only shows a toast, and the list is left as it is.
                    Toast.makeText(mContext, "响应是空。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, "responseString", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * description: 自定义Handler
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler {
        /**
         * Receives the codes posted by the request callbacks; handleMessage does nothing when
         * getActivity returns null.
         */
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
            ClassTrendActivity activity = (ClassTrendActivity) getActivity();
            if (activity != null) {
                // Dispatches on the code: dialog control, ending the pull gesture, data results
                // and delete results.
                switch (msg.what) {
                    case SHOW_PRO:
                        if (proDialog != null && !proDialog.isShowing()) {
                            proDialog.show();
                        }
                        break;
                    case HIDE_PRO:
                    // PAGE_REFRESH shares the HIDE_PRO branch, so a first-page load only closes
                    // the dialog, while LIST_REFRESH and LIST_LOAD_MORE end the pull-to-refresh
                    // animation.
                    case PAGE_REFRESH:
                        if (proDialog != null && proDialog.isShowing()) {
                            proDialog.dismiss();
                        }
                        break;
                    case LIST_REFRESH:
                    case LIST_LOAD_MORE:
                        if (contentList != null) {
                            contentList.onRefreshComplete();
                        }
                        break;
                    case GET_DATA_SUCCESS:
                        // Redraws the list from the data that was already added in the callback,
                        // then shows the content area and list and hides the two other views.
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
                        break;
                    case GET_DATA_FALSE:
                        // Items that are already shown are kept, and only RESPONSE_EMPTY shows a
                        // toast. With an empty list, the content area, list and no-data view are
                        // hidden and the warning view shows the text matching arg1.
                        if (listAdapter != null && listAdapter.getCount() > 0) {
                            if (msg.arg1 == RESPONSE_EMPTY) {
                                showToast("没有更多数据!");
                            }
                        } else {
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
                        }
                        break;
                    case GET_DATA_NULL:
                        // getTrends always pairs GET_DATA_NULL with RESPONSE_EMPTY. If items
                        // remain, for example when load more returns nothing, only a no-more-data
                        // toast appears; with an empty list the content area stays visible and
                        // noDataView replaces the list.
                        if (listAdapter != null && listAdapter.getCount() > 0) {
                            if (msg.arg1 == RESPONSE_EMPTY) {
                                showToast("没有更多数据!");
                            }
                        } else {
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
                        break;
                    case DELETE_DATA_SUCCESS:
                        // The index comes from arg1 and shadows the field; it is bounds-checked
                        // because the adapter may have been reloaded since the delete started.
                        int deletePosition = msg.arg1;
                        if (listAdapter != null && deletePosition >= 0 && deletePosition < listAdapter.getCount()) {
                            listAdapter.deleteData(deletePosition);
                            // Removing the last item hides the content area and list and shows the
                            // warning view with the empty-content text.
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
                        // The success toast appears whether or not the index was still valid.
                        showToast(getResources().getString(R.string.delete_success));
                        break;
                    case DELETE_DATA_FALSE:
                        // Both a failed response and a network failure end here with a single
                        // failure toast.
                        showToast(getResources().getString(R.string.delete_false));
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
