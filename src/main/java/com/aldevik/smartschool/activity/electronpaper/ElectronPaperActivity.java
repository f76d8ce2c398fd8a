/*
 * Lists electronic papers for one school class and lets leaders and head teachers post new ones or
 * delete existing ones. A grade/class drop-down picks the team id; getData posts the team id, a
 * paging anchor id from getSearchId and a page size of 10, then fills ElectronPaperAdapter inside
 * the HTTP callback. Results and progress changes travel as messages to MyHandler, which switches
 * between the list, the no-data view and the inflated warning view. The popup edits tentative
 * selections, commits them to the pre* fields on a class pick, and restores the committed pair on
 * every dismiss.
 */
package com.aldevik.smartschool.activity.electronpaper;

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

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ElectronPaperAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.AnyNotice.BpBwInfoMore;
import com.aldevik.smartschool.entity.Identity;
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

/**
 * 电子试卷
 */

public class ElectronPaperActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;

    /**
     * Request code for AddElectronPaperActivity; onActivityResult matches it to pull newer items
     * after a successful post.
     */
    private static final int REQUEST_CREATE_NEW_DATA = 1001;

    private ImageButton ivTitleLeft;
    private WaveView backBtn;
    private TextView titleText;
    private TextView tvCreate;

    /**
     * Filter bar that the grade/class popup drops down from; rlTab1 holds the current class name
     * and the other three tabs are hidden in initView.
     */
    private LinearLayout llCondition;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;

    private LinearLayout llList;
    private View noDataView;
    private TextView warmText;
    private WaveView reconnectBtn;
    private View warmView;
    private PullToRefreshListView prListView; //通知列表
    private ElectronPaperAdapter adatper; //数据适配器
    private CMProgressDialog waitingDialog; //等待窗口

    /**
     * Built in initSelectGradeTeamPop and stays null when the grade or team lists are null, which
     * is why onClick checks it before showing.
     */
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    /**
     * Tentative indexes changed by clicks while the popup is open; the dismiss listener resets
     * them to preGradeSelection and preTeamSelection.
     */
    private int gradeSelection; //年级选择
    private int teamSelection; //班级选择
    /**
     * Committed indexes, written only when a class is picked in the popup; they are what the popup
     * falls back to on dismiss.
     */
    private int preGradeSelection; //记录之前选择的年级ID
    private int preTeamSelection; //记录之前选择的班级ID
    /**
     * Set when a different grade is tapped, so that tapping team 0 of the new grade still counts
     * as a change even though teamSelection is already 0.
     */
    private boolean isGradeChanged = false;
    /**
     * Intent extra key under which the current teamId is passed to AddElectronPaperActivity.
     */
    public static final String TEAM_TAG = "team";
    /**
     * Tab whose selected state the dismiss listener must clear: 1 after tapping rlTab1, -1 when no
     * popup is open.
     */
    private int currentTab = -1; //点击执行

    /**
     * Team the list is queried for; pull-to-refresh does nothing while it is null or empty.
     */
    private String teamId;

    /**
     * Message codes in the 10000 range report request outcomes and go in Message.what.
     */
    private final int GET_DATA_SUCCESS = 10000; // 获取数据成功
    private final int GET_DATA_FALSE = 10001; // 获取数据失败
    private final int GET_DATA_NULL = 10002; // 数据为空
    private final int DELETE_DATA_SUCCESS = 10003;//删除成功
    private final int DELETE_DATA_FALSE = 10004;//删除失败
    /**
     * Reason codes carried in Message.arg1; GET_DATA_NULL sends RESPONSE_EMPTY, while every
     * GET_DATA_FALSE sent by getData carries RESPONSE_NULL.
     */
    private final int RESPONSE_NULL = 90001; // 返回数据为空
    private final int RESPONSE_EMPTY = 90002; //返回列表为空

    /**
     * Request types passed to getData and to the server; the same values are also sent as
     * Message.what after each request, so MyHandler ends the pull animation for 1 and 2 and only
     * hides the dialog for 0.
     */
    private final int PAGE_REFRESH = 0; // 刷新页面
    private final int LIST_REFRESH = 1; // 刷新列表
    private final int LIST_LOAD_MORE = 2; // 列表加载更多

    /**
     * Progress-dialog codes, kept apart from the 0 to 2 request types that share the same handler.
     */
    private final int SHOW_PRO = 30001; //显示滚动条
    private final int HIDE_PRO = 30002; //隐藏滚动条

    /**
     * Created during activity construction with no Looper argument, so it binds to the main
     * thread's looper and its handleMessage runs on the UI thread.
     */
    private MyHandler handler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electron_paper);

        mContext = this;

        // initView must run first, because initData sets the text of tvTab1 and hands the adapter
        // to prListView, both looked up there.
        initView();
        initData();
    }

    /**
     * Finds the views, builds the warning view and the dialogs, and sets list gestures and title
     * buttons according to the user's identity.
     */
    private void initView(){
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.electron_paper_title);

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

        waitingDialog = new CMProgressDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);

        //通知列表视图
        prListView = (PullToRefreshListView) findViewById(R.id.lv_prListView);
        // BOTH enables pull-down, which fetches items newer than the largest id, and pull-up,
        // which fetches items older than the smallest id.
        prListView.setMode(PullToRefreshBase.Mode.BOTH);
        prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (teamId == null || TextUtils.isEmpty(teamId)) {
                    return;
                }

                getData(LIST_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (teamId == null || TextUtils.isEmpty(teamId)) {
                    return;
                }

                getData(LIST_LOAD_MORE);
            }
        });

        prListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adatper != null) {
                }
            }
        });

        // A long press offers deletion to school leaders and head teachers; for others it still
        // returns true, so the press is consumed without any action.
        prListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                        || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
                    if (adatper != null) {
                        //数据删除，作为班主任或者管理员才有权限删除
                        final long itemId = adatper.getItemId(position - 1);
                        // Adapter position is list position minus one, because the list reports
                        // one extra leading row; tapping list row 3 targets adapter item 2. A
                        // negative id is rejected with a toast.
                        if (itemId < 0) {
                            showToast("无效数据!");
                            return false;
                        }
                        // The adjusted position goes along so DELETE_DATA_SUCCESS can remove that
                        // adapter row once the server confirms.
                        showDialog(itemId, position-1);
                    }
                }
                return true;
            }

            // Confirmation dialog; only the positive button sends the delete request, and both
            // buttons dismiss it.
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

        // Only the first tab, the class selector, is shown.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        //标题
        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        // The post button is visible only to school leaders and head teachers, who are the same
        // roles allowed to delete.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {//管理员和班主任
            tvCreate.setVisibility(View.VISIBLE);
        } else {
            tvCreate.setVisibility(View.GONE);
        }
        tvCreate.setText(R.string.post_str);
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);

        if (llList.getVisibility() == View.GONE) {
            llList.setVisibility(View.VISIBLE);
        }

        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);

        ivTitleLeft.setOnClickListener(this);
        tvCreate.setOnClickListener(this);

        // Students cannot open the class picker, and the drop-down arrow drawable on the tab is
        // removed so the tab does not look clickable.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        } else {
            rlTab1.setOnClickListener(null);

            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Sends a delete request for one item id and reports the outcome to MyHandler, passing the
     * adapter position in arg1 on success.
     */
    private void deleteData(long id, final int position) {
        String url = URLManageUtil.getInstance().getDeleteFindTipsUrl();
        RequestParams params = URLManageUtil.getInstance().getDeleteFindTipsParams(id);
        // onStart shows the waiting dialog directly, and both onSuccess and onFailure post
        // HIDE_PRO before the outcome message.
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handler.sendEmptyMessage(HIDE_PRO);
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    handler.sendEmptyMessage(DELETE_DATA_FALSE);
                    return;
                }

                // The response is parsed with Object as the data type because only the result code
                // and the optional info message are read.
                BasicObject<Object> object = new BasicObject<Object>();
                object.fromJson(responseString, Object.class);
                String result = object.getResult();

                // On a server-side failure the server's message, if present, is toasted before the
                // generic delete-failed toast from DELETE_DATA_FALSE.
                if (ServerResult.isRequestSuccess(result)) {
                    handler.obtainMessage(DELETE_DATA_SUCCESS, position, -1).sendToTarget();
                } else {
                    if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                        showToast(object.getInfo().getMsg());
                    }
                    handler.sendEmptyMessage(DELETE_DATA_FALSE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(DELETE_DATA_FALSE);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (waitingDialog != null && !waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }

        });
    }

    /**
     * Inflates the warning layout used for request failures and empty results, and attaches it to
     * the root layout hidden.
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        // The reconnect button reloads the whole page with the current teamId.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {
                getData(PAGE_REFRESH);
            }
        });

        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Height 0 with weight 1 lets the warning view take the space the root has left when it is
        // shown in place of the list.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Sets the images of the empty-list view that GET_DATA_NULL shows when a first load returns
     * nothing.
     */
    private void initNoDataView() {
        ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);
        ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
        imageDes.setImageResource(R.drawable.img_no_datas);
        imageDes.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the current team id, grade and team names and selection indexes from the shared class
     * data, builds the picker, shows the class name and starts the first page load.
     */
    private void initData(){
        Class classObj = Class.getInstance(this);
        teamId = classObj.getCurrentTeamId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        // The starting selection counts as committed, so dismissing the popup without a pick
        // returns to it.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        initSelectGradeTeamPop(gradeNames, teamNames);

        String className = classObj.getCurrentClassName(this);
        // An empty or null class name falls back to the class_name_useless string on the tab.
        if (className != null && !TextUtils.isEmpty(className)) {
            tvTab1.setText(className);
        } else {
            tvTab1.setText(R.string.class_name_useless);
        }

        adatper = new ElectronPaperAdapter(this);
        adatper.setTeamName(className);
        prListView.setAdapter(adatper);
        // 0 is PAGE_REFRESH, so the list starts cleared and getSearchId returns -1.
        getData(0);
    }

    /**
     * Wires the two columns of the picker: a grade click only reloads the team column, and a team
     * click commits the pair, relabels the tab and reloads if the team id changed.
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        // With either list null no popup is built and tapping the tab does nothing.
        if (grades == null || teams == null) {
            return;
        }
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping the grade that is already chosen just closes the popup.
                        if (gradeSelection == position) {
                            selectGradeTeamPop.dismiss();
                        } else {
                            isGradeChanged = true;
                            gradeSelection = position;
                            Class classObj = Class.getInstance(ElectronPaperActivity.this);
                            String gradeId = classObj.getGradeId(gradeSelection);
                            teamNames = classObj.getTeamNames(gradeId);
                            // A new grade resets the team choice to its first entry; this stays
                            // tentative until a team is tapped.
                            teamSelection = 0;
                            selectGradeTeamPop.setTeams(teamNames);
                            selectGradeTeamPop.setTeamsClickId(teamSelection);
                        }
                    }
                },
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Example: committed grade 1 team 2, user taps grade 3 then team 0.
                        // teamSelection is already 0, but isGradeChanged is true, so the pick is
                        // committed as grade 3 team 0.
                        if (!isGradeChanged && teamSelection == position) {
                            selectGradeTeamPop.dismiss();
                        } else {
                            isGradeChanged = false;
                            teamSelection = position;
                            // Committing here makes the dismiss listener restore this new pair
                            // instead of the old one.
                            preGradeSelection = gradeSelection;
                            preTeamSelection = teamSelection;

                            // Both indexes are range-checked against the name lists before
                            // building the label, which is the grade name followed by the team
                            // name.
                            if (!gradeNames.isEmpty() && !teamNames.isEmpty()
                                    && gradeSelection >= 0 && gradeSelection < gradeNames.size()
                                    && teamSelection >= 0 && teamSelection < teamNames.size()) {
                                String name = "";
                                name += gradeNames.get(gradeSelection);
                                name += teamNames.get(teamSelection);
                                tvTab1.setText(name);
                                adatper.setTeamName(name);
                                Class classObject = Class.getInstance(ElectronPaperActivity.this);
                                String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                                // Choosing a class that maps to the current team id does not
                                // reload the list.
                                if (teamId != null && teamId.equals(newId)) {
                                    return;
                                }
                                teamId = newId;

                                // A new team starts from an empty page, since ids from the old
                                // team's list must not be used as paging anchors.
                                getData(PAGE_REFRESH);
                            }
                            selectGradeTeamPop.dismiss();
                        }
                    }
                });
        // Runs on every close: clears the highlighted tab, reloads the committed grade's teams if
        // a new grade was browsed without a team pick, and restores the committed indexes.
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
                    default:
                        break;
                }
                currentTab = -1;
                // Without this the team column would keep listing the browsed grade's teams while
                // the committed grade is a different one.
                if (isGradeChanged) {
                    isGradeChanged = false;
                    Class classObj = Class.getInstance(ElectronPaperActivity.this);
                    teamNames = classObj.getTeamNames(classObj.getGradeId(preGradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
        // Highlights the starting selection before the popup is first opened.
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);
    }

    @Override
    public void onClick(View view) {
        // Handles the back icon, the class tab and the post button.
        switch (view.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            // The tab stays selected while the popup is open; the dismiss listener unselects it
            // through currentTab.
            case R.id.rlTab1:
                currentTab = 1;
                rlTab1.setSelected(true);
                if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.tvTitleRight:
                //去发布电子试卷
                Intent intent = new Intent(this, AddElectronPaperActivity.class);
                // The current team id is passed so the new paper is posted for the class being
                // viewed.
                intent.putExtra(TEAM_TAG, teamId);
                startActivityForResult(intent, REQUEST_CREATE_NEW_DATA);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CREATE_NEW_DATA:
                // After a successful post, LIST_REFRESH asks for items newer than the adapter's
                // largest id and adds them at the top.
                if (resultCode == RESULT_OK) {
                    //刷新数据
                    getData(LIST_REFRESH);
                }
                break;
            default:
                break;
        }
    }

    /***
     * 获取列表
     *
     * @param type 类型
     */
    public void getData(final int type) {
        String url = URLManageUtil.getInstance().getQueryAnyNoticeUrl();
        // Page size is 10; the anchor id depends on the type, e.g. a load-more with ids 40 to 31
        // shown sends 31.
        RequestParams params = URLManageUtil.getInstance().getQueryAnyNoticeParams(teamId, getSearchId(type), type, 10);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty body is treated the same as a failed request.
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    Message msg = new Message();
                    msg.what = GET_DATA_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = type;
                    handler.sendMessage(msg);
                } else {
                    BasicList<BpBwInfoMore> object = new BasicList<BpBwInfoMore>();
                    object.fromJson(responseString, BpBwInfoMore.class);
                    String code = object.getResult();

                    // Only a successful result code changes the adapter; otherwise the server
                    // message is toasted and a failure is reported.
                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {

                        //不能是加载更多的请求下来数据
                        if (type == PAGE_REFRESH) {
                            // A full page refresh scrolls to the top and drops old rows before the
                            // new page is added.
                            prListView.getRefreshableView().setSelection(0);
                            adatper.clearData();
                        }

                        ArrayList<BpBwInfoMore> likeList = (ArrayList<BpBwInfoMore>) object.getData();
                        // Non-empty data is added to the adapter here, before GET_DATA_SUCCESS
                        // posts the notifyDataSetChanged call.
                        if (likeList != null && likeList.size() > 0) {
                            int addPosition = 0;
                            // Load-more appends at the end, e.g. 10 rows shown puts the new rows
                            // at index 10; page and list refreshes insert at index 0, so newer
                            // items go above the rest.
                            if (type == LIST_LOAD_MORE) {
                                addPosition = adatper.getCount();
                            }
                            adatper.addData(likeList, addPosition);
                            handler.sendEmptyMessage(GET_DATA_SUCCESS);

                        } else {
                            // An empty page becomes GET_DATA_NULL with RESPONSE_EMPTY: a no-data
                            // view for an empty list, or a no-more-data toast otherwise.
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = type;
                            handler.sendMessage(msg);
                        }

                    } else {

                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }

                        Message msg = new Message();
                        msg.what = GET_DATA_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = type;
                        handler.sendMessage(msg);
                    }
                }

                // These are posted after the result message, so the handler updates the views
                // before it hides the dialog and ends the pull animation for this request type.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network failure follows the same order as a success: result message, then
                // HIDE_PRO, then the request type.
                Message msg = new Message();
                msg.what = GET_DATA_FALSE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = type;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(type);

            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown through the handler, so it comes from the same queue that
                // later dismisses it.
                handler.sendEmptyMessage(SHOW_PRO);
            }
        });

    }

    /**
     * Returns the paging anchor: the largest id for LIST_REFRESH and the smallest for
     * LIST_LOAD_MORE while the adapter has rows; -1 for PAGE_REFRESH or an empty adapter.
     */
    private int getSearchId(final int type) {
        if (adatper.getCount() > 0) {
            if (type == LIST_REFRESH) {
                return adatper.geMaxId();  //刷新的话取最大ID

            } else if (type == LIST_LOAD_MORE) {
                return adatper.geMinId();

            }
        }
        return -1;
    }

    /**
     * Applies the request outcomes posted by the HTTP callbacks to the views and the waiting
     * dialog.
     */
    private class MyHandler extends Handler {

        public MyHandler() {
            super();
        }

        // 接收到消息后处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_DATA_SUCCESS: // 请求成功
                    adatper.notifyDataSetChanged();
                    // Success makes the content and list visible and hides both the no-data and
                    // the warning views.
                    if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                    }
                    if (llList.getVisibility() != View.VISIBLE) llList.setVisibility(View.VISIBLE);
                    if (noDataView.getVisibility() == View.VISIBLE)
                        noDataView.setVisibility(View.GONE);
                    if (warmView.getVisibility() == View.VISIBLE)
                        warmView.setVisibility(View.GONE);
                    break;
                case GET_DATA_FALSE: // 请求失败或者没有数据
                    // A failure with no rows replaces the content with the warning view; when rows
                    // already exist they stay on screen, and only RESPONSE_EMPTY adds a toast.
                    if (adatper == null || adatper.getCount() <= 0) { // 为空的时候
                        // The warning text depends on arg1: RESPONSE_EMPTY gives the empty-content
                        // text and any other reason gives the network error text.
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            warmText.setText(getResources().getString(R.string.error_content_is_empty));
                        } else {
                            warmText.setText(getResources().getString(R.string.error_netword_exception));
                        }
                        if (findViewById(R.id.content).getVisibility() != View.GONE) {
                            findViewById(R.id.content).setVisibility(View.GONE);
                        }
                        if (llList.getVisibility() == View.VISIBLE) llList.setVisibility(View.GONE);
                        if (noDataView.getVisibility() == View.VISIBLE)
                            noDataView.setVisibility(View.GONE);
                        if (warmView.getVisibility() != View.VISIBLE)
                            warmView.setVisibility(View.VISIBLE);
                    } else {
                        if (msg.arg1 == RESPONSE_EMPTY) { // 加载更多
                            showToast("没有更多数据!");
                        }
                    }
                    break;
                case GET_DATA_NULL:
                    // An empty result on an empty list keeps the content area but shows the
                    // no-data view instead of the list; with rows present only a toast is shown.
                    if (adatper == null || adatper.getCount() <= 0) { // 为空的时候
                        if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                        }
                        if (llList.getVisibility() == View.VISIBLE) llList.setVisibility(View.GONE);
                        if (noDataView.getVisibility() != View.VISIBLE)
                            noDataView.setVisibility(View.VISIBLE);
                        if (warmView.getVisibility() == View.VISIBLE)
                            warmView.setVisibility(View.GONE);
                    } else {
                        if (msg.arg1 == RESPONSE_EMPTY) { // 加载更多
                            showToast("没有更多数据!");
                        }
                    }
                    break;
                case DELETE_DATA_SUCCESS:
                    // arg1 carries the adapter position from deleteData; it is range-checked
                    // because the list may have changed while the request was running.
                    int deletePosition = msg.arg1;
                    if (adatper != null && deletePosition >= 0 && deletePosition < adatper.getCount()) {
                        adatper.deleteData(deletePosition);
                        if (adatper.getCount() > 0) {
                            adatper.notifyDataSetChanged();
                        } else {
                            // Deleting the last row shows the warning view with the empty-content
                            // text rather than the no-data view.
                            if (findViewById(R.id.content).getVisibility() != View.GONE) {
                                findViewById(R.id.content).setVisibility(View.GONE);
                            }
                            if (llList.getVisibility() == View.VISIBLE) llList.setVisibility(View.GONE);
                            if (noDataView.getVisibility() == View.VISIBLE)
                                noDataView.setVisibility(View.GONE);
                            if (warmView.getVisibility() != View.VISIBLE)
                                warmView.setVisibility(View.VISIBLE);
                            warmText.setText(getString(R.string.error_content_is_empty));
                        }
                    }

                    // The success toast appears even if the position was out of range and no row
                    // was removed.
                    showToast(getResources().getString(R.string.delete_success));
                    break;
                case DELETE_DATA_FALSE:
                    showToast(getResources().getString(R.string.delete_false));
                    break;
                // Sent as the request type after each getData response, this ends the
                // pull-to-refresh animation and closes the dialog.
                case LIST_REFRESH:  //刷新
                case LIST_LOAD_MORE:
                    if (prListView != null) {
                        prListView.onRefreshComplete();
                    }
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                // SHOW_PRO opens the dialog unless it is already showing.
                case SHOW_PRO:
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
                case HIDE_PRO:
                // A page refresh sends 0 after its result message, so it only closes the dialog
                // and shares this branch with HIDE_PRO.
                case PAGE_REFRESH:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
            }
        }
    }
}
