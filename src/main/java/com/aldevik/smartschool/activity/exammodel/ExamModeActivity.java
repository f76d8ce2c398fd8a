/*
 * Shows a list of exam items for one class and lets the user refresh it, page through it, switch
 * class, add items and delete them. Each request goes through `getData` or `deleteData` as an HTTP
 * post. Their callbacks change the adapter's data and then post message codes to `MyHandler`.
 * `MyHandler` updates the views: it shows the list, the no-data view or the retry notice, and
 * hides the progress dialog or pull indicator. The grade and class popup keeps a "current"
 * selection and a "previous" selection. Confirming a class copies the current selection into the
 * previous one. Closing the popup rolls back anything not confirmed. `teamId` is shared by all
 * requests and decides which class is loaded.
 */
package com.aldevik.smartschool.activity.exammodel;

import android.app.Activity;
import android.content.Context;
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
import com.aldevik.smartschool.adapter.ExamModeAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.exam.BpBwExamInfo;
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
 * Stores both the class picker state and the list state in fields. These fields are read and
 * written by the network callbacks, the popup listeners and `MyHandler`.
 */
public class ExamModeActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CREATE_NEW_DATA = 1001;//"新建试题"界面
    // 返回
    private ImageButton ivTitleLeft;
    /**
     * Hidden in `initView`; the `ivTitleLeft` image button is used as the back control instead.
     */
    private WaveView backBtn;
    // 标题
    private TextView titleText;
    private TextView tvCreate;
    /**
     * There are four tab slots, but `initView` leaves only the first one visible. That first tab
     * opens the class picker.
     */
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private LinearLayout llCondition, llList;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private Context mContext;

    // 试卷列表
    private PullToRefreshListView prListView;
    private ExamModeAdapter adatper;
    /**
     * These are message `what` codes for `MyHandler`. The 100xx codes report the result of a load
     * or a delete. The 300xx codes show or hide the progress dialog.
     */
    private final int GET_DATA_SUCCESS = 10000;
    private final int GET_DATA_FALSE = 10001;
    private final int GET_DATA_NULL = 10002;
    private final int DELETE_DATA_SUCCESS = 10003;
    private final int DELETE_DATA_FALSE = 10004;
    /**
     * These values are never used as `what` codes. They travel in `arg1` of a failure message to
     * tell "empty result" apart from "failed request".
     */
    private final int RESPONSE_NULL = 90001;
    private final int RESPONSE_EMPTY = 90002;
    /**
     * These are the search types passed to `getData`. After each request they are also sent to
     * `MyHandler` as `what` codes. Value 0 only dismisses the progress dialog. Values 1 and 2 also
     * end the pull-to-refresh animation.
     */
    private final int PAGE_REFRESH = 0;
    private final int LIST_REFRESH = 1;
    private final int LIST_LOAD_MORE = 2;

    // 页面背景及提示语
    private CMProgressDialog waitingDialog;
    /**
     * Only one of these should be visible at a time. `warmView` is the error and retry notice
     * added at runtime; `noDataView` is the empty-list picture.
     */
    private View noDataView, warmView;
    private TextView warmText;
    private WaveView reconnectBtn;

    // 选择年级班级相关属性
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    private int gradeSelection;   // 当前选择的年级
    private int teamSelection;    // 当前选择的班级
    private int preGradeSelection;   // 之前选择的年级
    private int preTeamSelection;    // 之前选择的班级
    /**
     * Set when the user picks a different grade but has not yet picked a class. It tells the team
     * click handler and the dismiss handler that the team list shown belongs to an unconfirmed
     * grade.
     */
    private boolean isGradeChanged = false; // 年级是否触发过改变
    /**
     * Holds 1 to 4 while a tab's popup is open, and -1 otherwise. The dismiss listener uses it to
     * clear the right tab's selected state.
     */
    private int currentTab = -1; //当前分页页签
    // 当前班级id
    private String teamId;

    // 进度框
    private final int SHOW_PRO = 30001;
    private final int HIDE_PRO = 30002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_model);
        mContext = this;
        // `initView` must run before `initData`. `initData` sets `tvTab1` and attaches the adapter
        // to `prListView`, and both of these are looked up in `initView`.
        initView();
        initData();
    }

    private void initView() {
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.exm_mode_title);
        // 栏目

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

        // 样卷列表相关
        noDataView = findViewById(R.id.view_no_data);
        initNoticeView();
        initNoDataView();

        waitingDialog = new CMProgressDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);

        prListView = (PullToRefreshListView) findViewById(R.id.lv_prListView);
        // `BOTH` enables pull-down and pull-up. Pull-down asks for items newer than the adapter's
        // largest id. Pull-up asks for older items below the smallest id (see `getSearchId`).
        prListView.setMode(PullToRefreshBase.Mode.BOTH);
        prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a selected class no request is sent.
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

        /**
         * 试卷列表点击事件
         */
        prListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item taps do nothing here. The listener only guards against a missing adapter.
                if (null == adatper)
                    return;

            }
        });

        /**
         * 试卷列表长按事件
         */
        prListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 权限控制
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                        || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
                    if (null == adatper)
                        return true;
                    // The list view's position is one ahead of the adapter index, so subtracting 1
                    // maps position 1 to adapter item 0. The same shifted index is later used to
                    // remove the row after a successful delete.
                    final long itemId = adatper.getItemId(position - 1);
                    // A negative id returns `false`, so the long press is not consumed. Users who
                    // are neither school leader nor head teacher fall through to `return true`
                    // with no action.
                    if (itemId < 0) {
                        showToast("无效数据!");
                        return false;
                    }
                    showDialog(itemId, position - 1);
                }
                return true;
            }

            // Asks for confirmation before deleting. Only the positive button calls `deleteData`,
            // passing the item id for the server and the adapter index for removing the row
            // locally.
            private void showDialog(final long itemId, final int position) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确认删除该条内容?");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        deleteData(itemId, position);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Only the class tab is shown; tabs 2 to 4 stay hidden.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        // 管理权限
        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        // Only school leaders and head teachers see the create button. The same two roles are the
        // only ones allowed to long-press delete.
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
        // Students cannot open the class picker. Their tab gets no listener, and its dropdown
        // arrow drawable is removed.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        } else {
            // 学生身份，设置班级按钮失效
            rlTab1.setOnClickListener(null);
            // 去掉右边的下拉箭头
            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


    }

    private void initData() {
        Class classObj = Class.getInstance(this);
        // The starting class, the name lists and the selected indexes all come from the shared
        // `Class` instance. The picker therefore opens on the class already in use.
        teamId = classObj.getCurrentTeamId();
        // 班级
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        // 当前的索引
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        // Current and previous selections start equal. The dismiss listener restores the previous
        // pair, so closing the popup right away leaves everything unchanged.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        initSelectGradeTeamPop(gradeNames, teamNames);

        String className = classObj.getCurrentClassName(this);
        if (className != null && !TextUtils.isEmpty(className)) {
            tvTab1.setText(className);
        } else {
            tvTab1.setText(R.string.class_name_useless);
        }

        // 获取数据
        adatper = new ExamModeAdapter(this);
        adatper.setTeamName(className);
        prListView.setAdapter(adatper);

        // 0 is `PAGE_REFRESH`. Any existing rows are cleared and the first page is loaded with
        // search id -1.
        getData(0);
    }


    /**
     * @param grades
     * @param teams  筛选面板
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        // If either list is null, the popup is never built and `selectGradeTeamPop` stays null.
        // The `rlTab1` click checks for null before showing it.
        if (grades == null || teams == null) {
            return;
        }

        // 当选择的年级改变时变成true，年级选择改变后，默认的班级选择为0，所以班级选择相同并且年级选择不同，也应该重新加载数据。
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this,
                grades, teams, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the grade that is already selected just closes the popup.
                if (gradeSelection == position) {
                    selectGradeTeamPop.dismiss();
                    return;
                }

                // A new grade only changes the working selection. It reloads that grade's classes,
                // selects class 0 and keeps the popup open. Nothing is fetched until a class is
                // tapped.
                isGradeChanged = true;
                gradeSelection = position;
                Class classObj = Class.getInstance(ExamModeActivity.this);
                String gradeId = classObj.getGradeId(gradeSelection);
                teamNames = classObj.getTeamNames(gradeId);
                teamSelection = 0;

                selectGradeTeamPop.setTeams(teamNames);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the already-selected class closes the popup, but only if the grade did
                // not change. After a grade change, class index 0 of the new grade is a different
                // class, even when it matches the old index.
                if (!isGradeChanged && teamSelection == position) {
                    selectGradeTeamPop.dismiss();
                    return;
                }
                isGradeChanged = false;
                teamSelection = position;
                // Confirming a class copies the working selection into the previous selection. The
                // dismiss listener then restores this same confirmed choice instead of rolling it
                // back.
                preGradeSelection = gradeSelection;
                preTeamSelection = teamSelection;
                // If either index is out of range for its list, the popup closes without renaming
                // the tab or loading data.
                if (gradeNames.isEmpty() || teamNames.isEmpty() || gradeSelection < 0
                        || gradeSelection >= gradeNames.size() || teamSelection < 0
                        || teamSelection >= teamNames.size()) {
                    selectGradeTeamPop.dismiss();
                    return;
                }
                // The tab label is the grade name followed by the class name. For example, grade
                // "Grade 3" and class "Class 2" show as "Grade 3Class 2".
                String name = "";
                name += gradeNames.get(gradeSelection);
                name += teamNames.get(teamSelection);
                tvTab1.setText(name);
                adatper.setTeamName(name);

                // 记录当前选中的班级的id
                Class classObject = Class.getInstance(ExamModeActivity.this);
                String gradeId = classObject.getGradeId(gradeSelection);
                String newId = classObject.getTeamId(teamSelection, gradeId);
                // If the chosen class resolves to the same id already loaded, no new request is
                // sent. This early return also skips the `dismiss` call below.
                if (teamId != null && teamId.equals(newId)) {// 当前请求的班级和上次的班级相同时，不进行重新的请求
                    return;
                }
                teamId = newId;

                // Reloads from scratch with `PAGE_REFRESH` so the old class's rows are cleared.
                // `teamId` must be set first, because `getData` reads it when building the
                // request.
                getData(0);

                selectGradeTeamPop.dismiss();
            }
        });
        // Runs on every close, including after a confirmed class. It clears the highlighted tab
        // and resets both working indexes to the previous pair.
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
                // A grade change left unconfirmed means the popup is still listing the new grade's
                // classes. Those names are swapped back to the previous grade's list. Example:
                // confirmed grade 2, class 3; the user taps grade 4 and closes. Grade 2's classes
                // come back and the selection returns to 2 and 3.
                if (isGradeChanged) {
                    isGradeChanged = false;
                    Class classObj = Class.getInstance(ExamModeActivity.this);
                    teamNames = classObj.getTeamNames(classObj.getGradeId(preGradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
        // Highlights the starting selection so the first opening shows the current class.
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
                // Marks which tab owns the open popup so the dismiss listener can clear its
                // selected state.
                currentTab = 1;
                rlTab1.setSelected(true);
                if (selectGradeTeamPop != null
                        && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;

            case R.id.tvTitleRight:
                // The create screen receives the current class id. Returning with `RESULT_OK`
                // triggers a `LIST_REFRESH` in `onActivityResult`.
                Intent intent = new Intent(this, AddExamModeActivity.class).putExtra("teamId", teamId);
                startActivityForResult(intent, REQUEST_CREATE_NEW_DATA);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A list refresh sends the largest loaded id, so only items after it are requested. These
        // are inserted at the top rather than reloading the whole list.
        if (requestCode == REQUEST_CREATE_NEW_DATA && resultCode == Activity.RESULT_OK) {
            // 刷新例表
            getData(LIST_REFRESH);
        }
    }

    /**
     * 加载试卷列表的试卷
     */
    public void getData(final int searchType) {
        // One method serves all three search types. The type decides the cursor id sent to the
        // server and how the result is merged into the adapter.
        String url = URLManageUtil.getInstance().getQueryExamModeListUrl();
        RequestParams params = URLManageUtil.getInstance().getQueryExamModeListParams(teamId, getSearchId(searchType), searchType, 10);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<BpBwExamInfo> object = new BasicList<>();
                    object.fromJson(s, BpBwExamInfo.class);
                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        // Only a page refresh clears the adapter and scrolls to the top. A refresh
                        // or load-more keeps the existing rows.
                        if (searchType == 0) {
                            prListView.getRefreshableView().setSelection(0);
                            adatper.clearData();
                        }
                        ArrayList<BpBwExamInfo> datas = (ArrayList<BpBwExamInfo>) object.getData();
                        if (datas != null && datas.size() > 0) {
                            // Load-more appends at the adapter's current count. Page refresh and
                            // pull-down refresh pass position 0. For example, with 10 rows,
                            // load-more inserts at index 10.
                            int position = (searchType == 2) ? adatper.getCount() : 0;
                            adatper.addData(datas, position);
                            // The adapter data has already changed at this point. The message
                            // makes `MyHandler` call `notifyDataSetChanged` and switch to the list
                            // view.
                            handler.sendEmptyMessage(GET_DATA_SUCCESS);
                        } else {
                            // An empty successful page is reported as `GET_DATA_NULL`. `MyHandler`
                            // then either toasts that there is no more data or, if the adapter has
                            // no rows, shows the no-data picture.
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = searchType;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // A rejected request first shows the server's message if it has one, then
                        // reports `GET_DATA_FALSE` like a network failure.
                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }
                        Message msg = new Message();
                        msg.what = GET_DATA_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = searchType;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = GET_DATA_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = searchType;
                    handler.sendMessage(msg);
                }
                // The order matters: first the result message, then `HIDE_PRO`, then the search
                // type. The search type message ends the pull animation for types 1 and 2.
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(searchType);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed request takes the same path as a rejected one. With rows already loaded
                // the list stays as it is; with none, the retry notice appears.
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
                // `onStart` posts `SHOW_PRO` on every load. Every success or failure path posts
                // `HIDE_PRO` to close the dialog again.
                handler.sendEmptyMessage(SHOW_PRO);
            }
        });
    }

    /**
     * 获取下拉刷新的id或分页追加的id属性
     *
     * @param type
     * @return
     */
    private int getSearchId(int type) {
        // Returns -1 for a page refresh or when the adapter is empty. Example: with loaded ids 40
        // down to 31, pull-down sends 40 and pull-up sends 31.
        int id = -1;
        if (adatper.getCount() > 0) {
            if (type == LIST_REFRESH) {
                id = adatper.geMaxId();
            } else if (type == LIST_LOAD_MORE) {
                id = adatper.geMinId();
            }
        }
        return id;
    }

    private void initNoticeView() {
        // The notice is inflated without a parent and added to `root` below. Its retry button
        // repeats a full page load.
        warmView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));

        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        // Retry uses `PAGE_REFRESH`, so any rows are cleared and the first page is fetched again.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                getData(PAGE_REFRESH);
            }
        });

        warmView.setVisibility(View.GONE);

        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        //重要：这里的权重记得要设置成1，否则，遮罩层的高度会失效。
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        warmView.setVisibility(View.GONE);
        // Added last, so it sits after the existing children of `root`. With height 0 and weight 1
        // it takes the remaining vertical space when visible.
        root.addView(warmView, layoutParams);
    }

    private void initNoDataView() {
        // Sets the images on the no-data view. `MyHandler` shows this view for an empty first
        // page.
        ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
        imageHead.setImageResource(R.drawable.img_boy_student);
        imageHead.setVisibility(View.VISIBLE);

        ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
        imageDes.setImageResource(R.drawable.img_no_datas);
        imageDes.setVisibility(View.VISIBLE);
    }

    /**
     * `position` is the adapter index already shifted by the long-press handler. It travels in
     * `arg1` of `DELETE_DATA_SUCCESS` so the row can be removed locally without reloading.
     */
    private void deleteData(final long itemId, final int position) {
        String url = URLManageUtil.getInstance().getDeleteExamItemUrl();
        RequestParams params = URLManageUtil.getInstance().getDeleteExamItemParams(itemId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The dialog is hidden before parsing, so any later message only has to handle the
                // result.
                handler.sendEmptyMessage(HIDE_PRO);
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicObject<Object> object = new BasicObject<>();
                    object.fromJson(s, Object.class);
                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        handler.obtainMessage(DELETE_DATA_SUCCESS, position,
                                -1).sendToTarget();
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
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                handler.sendEmptyMessage(HIDE_PRO);
                handler.sendEmptyMessage(DELETE_DATA_FALSE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Unlike `getData`, this shows the dialog directly instead of posting `SHOW_PRO`.
                if (waitingDialog != null && !waitingDialog.isShowing())
                    waitingDialog.show();
            }
        });
    }

    /**
     * All view changes after a network result happen here. Each case sets the content area, the
     * list, the no-data view and the notice so that only the right one shows.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0, 1 and 2 are the search types from `getData`. They share this switch with
            // the 10000-range and 30000-range codes without overlapping them.
            switch (msg.what) {
                case GET_DATA_SUCCESS:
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
                case GET_DATA_FALSE:
                    // Every `GET_DATA_FALSE` sent by `getData` carries `RESPONSE_NULL`. So with
                    // rows loaded, the list is simply kept. With no rows, the content area and
                    // list are hidden and the notice shows a network error.
                    if (null != adatper && adatper.getCount() > 0) {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            showToast("没有更多数据!");
                        }
                    } else {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            warmText.setText(getResources().getString(
                                    R.string.error_content_is_empty));
                        } else {
                            warmText.setText(getResources().getString(
                                    R.string.error_netword_exception));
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
                    // After a page refresh the adapter was cleared before this message, so an
                    // empty first page always reaches the no-data branch. An empty load-more with
                    // rows present only toasts.
                    if (null != adatper && adatper.getCount() > 0) {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            showToast("没有更多数据!");
                        }
                    } else {
                        // Unlike the failure case, the content area stays visible here and only
                        // the list inside it is swapped for the no-data view.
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
                    int deletePosition = msg.arg1;
                    // The index is checked against the current count because the list may have
                    // changed since the dialog opened. The success toast below is shown even when
                    // no row is removed.
                    if (null != adatper && (deletePosition >= 0 && deletePosition < adatper.getCount())) {
                        adatper.deleteData(deletePosition);
                        if (adatper.getCount() > 0) {
                            adatper.notifyDataSetChanged();
                        } else {
                            // Deleting the last row shows the retry notice with the empty-content
                            // text, not the no-data picture.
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
                    showToast(getResources().getString(R.string.delete_success));
                    break;
                case DELETE_DATA_FALSE:
                    showToast(getResources().getString(R.string.delete_false));
                    break;
                // `PAGE_REFRESH` (0) has no pull animation to stop, so it only closes the progress
                // dialog, the same as `HIDE_PRO`.
                case PAGE_REFRESH://页面刷新
                case HIDE_PRO:
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    break;
                // Pull-down and pull-up finish here by ending the refresh animation; without this
                // the indicator keeps spinning.
                case LIST_REFRESH://列表刷新
                case LIST_LOAD_MORE://列表加载更多
                    if (null != prListView) {
                        prListView.onRefreshComplete();
                    }
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    break;
                case SHOW_PRO:
                    if (waitingDialog != null && !waitingDialog.isShowing())
                        waitingDialog.show();
                    break;
            }
        }
    }


    /**
     * Created as a field initializer, so it exists before `onCreate` runs. It is built with the
     * no-argument `Handler` constructor on the thread that constructs the activity, and messages
     * are handled on that thread's looper.
     */
    private MyHandler handler = new MyHandler();
}
