/*
 * Shows a class's notice list, fetched page by page from the server, with pull-down refresh and
 * pull-up load-more. A drop-down popup picks a grade and class, and school leaders and head
 * teachers can post a notice or long-press one to delete it. getData and deleteData post HTTP
 * requests and fill the adapter in their callbacks. They then send codes to MyHandler, which
 * switches between the list, the no-data view and the failure view and shows or hides the waiting
 * dialog. teamId, the grade/team selections and their committed copies, and currentTab are shared
 * by the popup callbacks, the click handlers and the requests. initView must run before initData,
 * because initData writes into views that initView looks up.
 */
package com.aldevik.smartschool.activity.anynotice;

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
import com.aldevik.smartschool.adapter.AnyNoticeAdapter;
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
 * Acts as the click listener for the back icon, the class tab and the post button, and dispatches
 * on the view id in onClick.
 */
public class AnyNoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept for inflating the failure view and building the delete confirmation dialog from inside
     * anonymous listeners.
     */
    private Context mContext;
    /**
     * 版块2：内容
     */
    private LinearLayout llList;
    /**
     * 无数据
     */
    private View noDataView;
    /**
     * 网络异常
     */
    private View warmView;
    /**
     * Text inside warmView, rewritten by the handler to say whether the content is empty or the
     * network failed.
     */
    private TextView warmText;
    /**
     * Retry button on the failure view; it reloads the first page.
     */
    private WaveView reconnectBtn;
    /**
     * Holds the loaded notices; its item ids drive deletion and its max and min ids drive paging.
     */
    private AnyNoticeAdapter adatper;
    /**
     * 列表:下拉刷新
     */
    private PullToRefreshListView prListView;
    /**
     * 等待提示框
     */
    private CMProgressDialog waitingDialog;
    /**
     * 版块1:查询
     */
    private LinearLayout llCondition;
    /**
     * Shows the current grade and class name; tabs 2 to 4 are hidden in initView but still handled
     * when the popup closes.
     */
    private TextView tvTab1;
    private RelativeLayout rlTab1;
    private TextView tvTab2;
    private RelativeLayout rlTab2;
    private TextView tvTab3;
    private RelativeLayout rlTab3;
    private TextView tvTab4;
    private RelativeLayout rlTab4;
    /**
     * Grade and class picker shown below llCondition; it stays null when the grade or team list is
     * null.
     */
    private SelectGradeTeamPopupWindow selectGradeTeamPop;

    /**
     * 当前选中的Tab，1:班级
     */
    private int currentTab = -1;
    /**
     * 上次确认的年级、班级选中位置
     */
    private int preGradeSelection, preTeamSelection;
    /**
     * 标题栏
     */
    private WaveView backBtn;
    /**
     * Post button on the right of the title bar, shown only to school leaders and head teachers.
     */
    private TextView tvCreate;
    private TextView titleText;
    /**
     * Grade names for the picker; teamNames is replaced with the chosen grade's classes each time
     * a grade is tapped.
     */
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    /**
     * ********************Handler常量 start************************
     */
    private final int GET_DATA_SUCCESS = 10000;
    private final int GET_DATA_FALSE = 10001;
    private final int GET_DATA_NULL = 10002;
    private final int DELETE_DATA_SUCCESS = 10003;
    private final int DELETE_DATA_FALSE = 10004;

    /**
     * arg1 values that tell the handler why a load produced nothing, which selects the toast or
     * the failure text.
     */
    private final int RESPONSE_NULL = 90001;
    private final int RESPONSE_EMPTY = 90002;

    /**
     * Page types are sent to the server, choose the paging id, and are also posted as what codes
     * after each request to end the refresh animation; values 0 to 2 do not clash with the other
     * codes.
     */
    private final int PAGE_REFRESH = 0;
    private final int LIST_REFRESH = 1;
    private final int LIST_LOAD_MORE = 2;
    private final int SHOW_PRO = 30001;
    private final int HIDE_PRO = 30002;

    /**
     * Intent extra key under which the current class id is handed to the add screen.
     */
    public static final String TEAM_TAG = "team";

    /**
     * Working grade selection while the popup is open; on dismiss it is reset to
     * preGradeSelection.
     */
    private int gradeSelection;
    /**
     * Working class selection, reset to 0 whenever a different grade is tapped.
     */
    private int teamSelection;

    /**
     * Request code for the add screen, matched in onActivityResult.
     */
    private static final int REQUEST_CREATE_NEW_DATA = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electron_paper);
        mContext = this;
        initView();
        // Runs after initView because it sets tvTab1's text and puts the adapter on prListView.
        initData();
    }

    /**
     * Image back button that closes the screen; the WaveView back button is hidden in favour of
     * it.
     */
    private ImageButton ivTitleLeft;

    private void initView() {
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.any_notice_title);
        //版块1：查询
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        //版块2用于展示内容
        llList = (LinearLayout) findViewById(R.id.llList);
        //无数据界面
        noDataView = findViewById(R.id.view_no_data);
        // Needs mContext, which is already set; it adds the hidden failure view to the root
        // layout.
        initNoticeView();
        initNoDataView();
        //等待提示框
        waitingDialog = new CMProgressDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        //列表:下拉刷新
        prListView = (PullToRefreshListView) findViewById(R.id.lv_prListView);
        // BOTH enables pull-down to fetch newer items and pull-up to load older ones.
        prListView.setMode(PullToRefreshBase.Mode.BOTH);
        prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no class id no request is made, so the pull gesture does not start a load.
                if (AnyNoticeActivity.this.teamId != null && !TextUtils.isEmpty(AnyNoticeActivity.this.teamId)) {
                    getData(LIST_REFRESH);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (AnyNoticeActivity.this.teamId != null && !TextUtils.isEmpty(AnyNoticeActivity.this.teamId)) {
                    getData(LIST_LOAD_MORE);
                }
            }
        });


        prListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adatper != null) {
                }
            }
        });
        prListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only school leaders and head teachers may delete; returning true consumes the
                // long press for everyone else without opening a dialog.
                if (Identity.getInstance().getIdentity() != Identity.IdentityType.SCHOOL_LEADER
                        && Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
                    return true;
                }
                if (adatper != null) {
                    // Subtracts one to skip the header row that the pull-to-refresh list places
                    // before the adapter items, so position 1 maps to adapter item 0.
                    long dataid = adatper.getItemId(position - 1);
                    // A negative id means the row has no valid server id; returning false leaves
                    // the long press unconsumed.
                    if (dataid < 0) {
                        showToast("无效数据!");
                        return false;
                    }
                    showDialog(dataid, position - 1);
                }
                return true;
            }

            // Asks for confirmation; confirming sends the server id and the adapter position to
            // deleteData, so the row can be removed locally once the server agrees.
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
        // Only the class tab is offered on this screen.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        tvCreate = (TextView) findViewById(R.id.tvTitleRight);

        // Same role check as for deletion: only leaders and head teachers see the post button.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.SCHOOL_LEADER
                && Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
            tvCreate.setVisibility(View.GONE);
        } else {
            tvCreate.setVisibility(View.VISIBLE);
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

        // Students cannot open the class picker; their tab gets no listener and loses its compound
        // drawable.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        } else {
            rlTab1.setOnClickListener(null);
            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Posts a delete for one notice. onStart shows the waiting dialog, and both outcomes first
     * send HIDE_PRO and then a result code. On success the adapter position travels in arg1, so
     * the handler can remove that row.
     */
    private void deleteData(final long itemId, final int position) {
        String url = URLManageUtil.getInstance().getDeleteFindTipsUrl();
        RequestParams params = URLManageUtil.getInstance().getDeleteFindTipsParams(itemId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                handler.sendEmptyMessage(HIDE_PRO);
                // A null or empty body counts as a failed delete.
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicObject<Object> object = new BasicObject<>();
                    object.fromJson(response, Object.class);
                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        handler.obtainMessage(DELETE_DATA_SUCCESS, position, -1).sendToTarget();
                    } else {
                        // Shows the server's own message, when there is one, before the generic
                        // failure toast.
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
                if (waitingDialog != null && !waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        });
    }

    /**
     * Inflates the failure view with a zero height and a weight of 1, so it fills the space left
     * in the vertical root layout. It stays hidden until a load fails.
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                // PAGE_REFRESH clears the adapter and starts again from the first page.
                getData(PAGE_REFRESH);
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1.0f;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }


    /**
     * 初始化无数据View
     */
    private void initNoDataView() {
        // Sets the images on the no-data view that the handler shows when the first page comes
        // back empty.
        ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);
        ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
        imageDes.setImageResource(R.drawable.img_no_datas);
        imageDes.setVisibility(View.VISIBLE);
    }

    /**
     * Class id sent with every list request and passed to the add screen; while it is null or
     * empty, pull gestures do nothing.
     */
    private String teamId;

    /**
     * Reads the current class from the shared Class object. It seeds the committed selections so
     * the popup's dismiss handler has a baseline, builds the popup, names the tab and adapter, and
     * then loads the first page.
     */
    private void initData() {
        Class classObj = Class.getInstance(this);
        teamId = classObj.getCurrentTeamId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        initSelectGradeTeamPop(gradeNames, teamNames);
        String className = classObj.getCurrentClassName(this);
        // Falls back to a fixed string resource when no class name is available.
        if (className != null && !TextUtils.isEmpty(className)) {
            tvTab1.setText(className);
        } else {
            tvTab1.setText(R.string.class_name_useless);
        }
        adatper = new AnyNoticeAdapter(this);
        adatper.setTeamName(className);
        prListView.setAdapter(adatper);
        getData(PAGE_REFRESH);
    }

    /**
     * Set when a different grade is tapped, so that tapping the class at the same index still
     * commits. With grade 0 and class 2 selected, tapping grade 1 resets teamSelection to 0;
     * tapping class 0 then matches teamSelection but still goes through.
     */
    private boolean isGradeChanged = false;

    /**
     * Wires the two lists of the picker: a grade tap only browses, and a class tap commits. It
     * returns without building the popup when either list is null, which onClick allows for.
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        if (grades == null || teams == null) {
            return;
        }
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the grade that is already selected just closes the popup, and dismiss
                // restores the committed state.
                if (gradeSelection == position) {
                    selectGradeTeamPop.dismiss();
                    return;
                } else {
                    isGradeChanged = true;
                }
                gradeSelection = position;
                Class classObject = Class.getInstance(AnyNoticeActivity.this);
                String gradeId = classObject.getGradeId(gradeSelection);
                teamNames = classObject.getTeamNames(gradeId);
                // A new grade swaps in its classes and highlights the first one, but the popup
                // stays open until a class is tapped.
                teamSelection = 0;
                selectGradeTeamPop.setTeams(teamNames);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        }, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((!isGradeChanged) && teamSelection == position) {
                    selectGradeTeamPop.dismiss();
                    return;
                } else {
                    isGradeChanged = false;
                }
                // Commits the choice before dismissing, so the dismiss listener restores to these
                // values rather than the old ones.
                teamSelection = position;
                preGradeSelection = gradeSelection;
                preTeamSelection = teamSelection;
                // Index bounds are checked before any name is built or the class id is looked up.
                if (gradeNames.isEmpty() || teamNames.isEmpty()
                        || gradeSelection < 0 || gradeSelection >= gradeNames.size()
                        || teamSelection < 0 || teamSelection >= teamNames.size()) {
                } else {
                    // The tab label is the grade name followed directly by the class name.
                    String name = "";
                    name = name + gradeNames.get(gradeSelection);
                    name = name + teamNames.get(teamSelection);
                    tvTab1.setText(name);
                    adatper.setTeamName(name);
                    Class classObject = Class.getInstance(AnyNoticeActivity.this);
                    // Looks up the class id from the grade's id and the class index; if it matches
                    // the current teamId, no reload is made.
                    String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                    if (teamId != null && teamId.equals(newId)) {
                        return;
                    }
                    teamId = newId;
                    getData(PAGE_REFRESH);
                }
                selectGradeTeamPop.dismiss();
            }
        });

        // Clears the highlight of the open tab, then rolls back any browsing that was not
        // committed. Example: committed grade 0, class 1; the user taps grade 2 and closes the
        // popup. gradeSelection 2 differs from 0, so grade 0's classes are reloaded and the
        // selections return to 0 and 1.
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
                    Class classObject = Class.getInstance(AnyNoticeActivity.this);
                    teamNames = classObject.getTeamNames(classObject.getGradeId(preGradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                isGradeChanged = false;
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
        // Highlights the initial selection when the popup is first built.
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:
                // Remembered so the dismiss listener knows which tab to un-highlight.
                currentTab = 1;
                rlTab1.setSelected(true);
                // Guards against a popup that was never built and against opening it twice.
                if (null != selectGradeTeamPop && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.tvTitleRight:
                // Opens the add screen for the current class and waits for its result.
                Intent intent = new Intent(this, AddAnyNoticeActivity.class);
                intent.putExtra(TEAM_TAG, teamId);
                startActivityForResult(intent, REQUEST_CREATE_NEW_DATA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CREATE_NEW_DATA:
                // After a successful post, LIST_REFRESH asks for items newer than the adapter's
                // maximum id and inserts them at the top.
                if (resultCode == RESULT_OK) {
                    getData(LIST_REFRESH);
                }
                break;
        }
    }


    /**
     * Loads up to 10 notices for teamId, starting from the id chosen by getSearchId. onStart shows
     * the dialog. Every outcome posts its result code, then HIDE_PRO, then pageType, which the
     * handler processes in that order.
     */
    public void getData(int pageType) {
        String url = URLManageUtil.getInstance().getFindTipsListUrl();
        RequestParams params = URLManageUtil.getInstance().getFindTipsListParams(teamId, getSearchId(pageType), pageType, 10);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicList<BpBwInfoMore> object = new BasicList<BpBwInfoMore>();
                    object.fromJson(response, BpBwInfoMore.class);
                    String code = object.getResult();
                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                        ArrayList<BpBwInfoMore> datas = (ArrayList<BpBwInfoMore>) object.getData();
                        // The adapter is cleared before the data is checked, so an empty first
                        // page leaves it empty and the handler shows the no-data view.
                        if (pageType == PAGE_REFRESH) {
                            prListView.getRefreshableView().setSelection(0);
                            adatper.clearData();
                        }
                        if (datas != null && datas.size() > 0) {
                            // Refresh results are inserted at index 0, while load-more results are
                            // appended after the current count, so 10 loaded items plus 10 more go
                            // in at index 10.
                            int addPosition = 0;
                            if (pageType == LIST_LOAD_MORE) {
                                addPosition = adatper.getCount();
                            }
                            adatper.addData(datas, addPosition);
                            handler.sendEmptyMessage(GET_DATA_SUCCESS);
                        } else {
                            // arg1 marks an empty result and arg2 carries the page type.
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = pageType;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // Shows the server's message, if any, before reporting the failure.
                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }
                        Message msg = new Message();
                        msg.what = GET_DATA_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = pageType;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = GET_DATA_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = pageType;
                    handler.sendMessage(msg);
                }
                // Always sent after the result message, so the dialog closes and the pull
                // animation stops whatever the outcome.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(pageType);
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                // A network failure is reported like an unsuccessful result code, followed by the
                // same dialog and refresh cleanup.
                Message msg = new Message();
                msg.what = GET_DATA_FALSE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = pageType;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(pageType);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown through the handler so that the view change happens on the
                // handler's thread.
                handler.sendEmptyMessage(SHOW_PRO);
            }
        });
    }

    /**
     * 获取查询起点id：刷新取最大id，加载更多取最小id，其余为-1
     */
    private int getSearchId(int pageType) {
        if (adatper.getCount() > 0) {
            if (pageType == LIST_REFRESH) {
                return adatper.geMaxId();
            } else if (pageType == LIST_LOAD_MORE) {
                return adatper.geMinId();
            }
        }
        return -1;
    }

    /**
     * ********************MyHandler**********************
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    // New rows are already in the adapter; this redraws them and shows the list in
                    // place of the no-data and failure views.
                    adatper.notifyDataSetChanged();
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
                case GET_DATA_NULL:
                    // If rows are already loaded, an empty refresh or load-more only shows a
                    // toast; otherwise the no-data view replaces the list.
                    if (adatper != null && adatper.getCount() > 0) {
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
                case GET_DATA_FALSE:
                    // Existing rows stay visible after a failed load; only with an empty adapter
                    // is the content hidden and the failure view shown, with its text chosen by
                    // arg1.
                    if (adatper != null && adatper.getCount() > 0) {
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
                case DELETE_DATA_SUCCESS:
                    int deletePosition = msg.arg1;
                    // The position is checked against the current count before removing the row.
                    if (adatper != null && deletePosition >= 0 && deletePosition < adatper.getCount()) {
                        adatper.deleteData(deletePosition);
                        // Deleting the last row switches to the failure view with the
                        // empty-content text, not to the no-data view.
                        if (adatper.getCount() > 0) {
                            adatper.notifyDataSetChanged();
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
                    // The success toast is shown even when the position was out of range and no
                    // row was removed.
                    showToast(getResources().getString(R.string.delete_success));
                    break;
                case DELETE_DATA_FALSE:
                    showToast(getResources().getString(R.string.delete_false));
                    break;
                // The two pull modes first stop the refresh animation and then fall into the
                // dialog dismissal; PAGE_REFRESH only dismisses the dialog.
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                    if (prListView != null) {
                        prListView.onRefreshComplete();
                    }
                    // falls through to hide the waiting dialog
                case HIDE_PRO:
                case PAGE_REFRESH:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * Initialized when the activity is constructed, before onCreate, so every request callback can
     * post to it.
     */
    private MyHandler handler = new MyHandler();

}
