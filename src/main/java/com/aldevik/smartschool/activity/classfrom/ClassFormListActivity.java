/*
 * Shows the class form record for the currently chosen class (team) and lets users other than
 * students pick another grade and team from a drop-down popup to load that team's record. onCreate
 * reads the team id, the grade and team name lists and the starting selections from the Class
 * singleton, builds the popup, shows a blocking progress dialog and posts the request. The HTTP
 * callback parses the JSON reply, puts at most one record into the adapter and sends a message to
 * MyHandler, which switches the screen between the list, the no-data view and the warning view
 * with its retry button. gradeSelection and teamSelection track picks while the popup is open; the
 * pre* fields hold the last committed pick, which onDismiss restores.
 */
package com.aldevik.smartschool.activity.classfrom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classfrom.main.ClassFormActivity;
import com.aldevik.smartschool.adapter.ClassFromListAdapter;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.classform.ClassFormInfo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Screen state lives in fields shared by the click handlers, the popup listeners, the HTTP
 * callback and MyHandler, all of which run on the main thread.
 */
public class ClassFormListActivity extends AppCompatActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private Context mContext;
    private WaveView backBtn;
    private ImageView ivBack;
    private TextView titletxt, editTxt;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private RecyclerView mRecyclerView;
    private ClassFromListAdapter classFromListAdapter;

    /**
     * Indexes into gradeNames and teamNames for the pick being made in the popup; they can differ
     * from the committed pick until a team is tapped.
     */
    private int gradeSelection;
    private int teamSelection;

    /**
     * Last committed grade and team indexes; onDismiss copies them back into gradeSelection and
     * teamSelection, so browsing without tapping a team is undone.
     */
    private int preGradeSelection;
    private int preTeamSelection;

    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    /**
     * Which tab row opened the popup, so onDismiss can clear its selected state; -1 means none,
     * and only onClick sets it, always to 1.
     */
    private int currentTab = -1;

    /**
     * Team id sent with each request and passed to ClassFormActivity; the team listener compares
     * it with the newly chosen id to skip reloading the same team.
     */
    private String teamId;

    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;

    private View noDataView, warmView;
    private LinearLayout llCondition;

    /**
     * Backing list handed to the adapter; it holds at most one record because each reply carries a
     * single ClassFormInfo.
     */
    private ArrayList<ClassFormInfo> datas = new ArrayList<ClassFormInfo>();
    private TextView warmText;
    private WaveView reconnectBtn;

    /**
     * Set when a different grade is tapped, so the next team tap counts as a change even at the
     * same index, and onDismiss knows to reload the old grade's team names.
     */
    private boolean isGradeChanged = false;
    private CMProgressDialog cmpDialog;

    /**
     * Passed to startActivityForResult and also compared with the result code in onActivityResult.
     */
    public static final int REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_form_list);
        mContext = this;

        // Must run before the Class reads below, because it creates tvTab1 and cmpDialog, which
        // onCreate uses next.
        initView();

        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        teamId = classObj.getCurrentTeamId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        // The starting selection also counts as committed, so a popup dismissed before any team
        // pick falls back to it.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        String className = classObj.getCurrentClassName(this);
        tvTab1.setText(className);
        // The popup is built only when both name lists are non-null; the team list is the current
        // grade's teams.
        initSelectGradeTeamPop(gradeNames, teamNames);

        // The dialog cannot be cancelled; every branch of getClassFormInfo's callback dismisses it
        // if showing.
        cmpDialog.show();
        getClassFormInfo();
    }

    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        backBtn.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.ivTitleLeft);
        ivBack.setVisibility(View.VISIBLE);
        titletxt = (TextView) findViewById(R.id.tvTitle);
        editTxt = (TextView) findViewById(R.id.tvTitleRight);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        classFromListAdapter = new ClassFromListAdapter(this);
        mRecyclerView.setAdapter(classFromListAdapter);

        titletxt.setText(R.string.class_form);
        // Only school leaders and head teachers see the post/edit button that opens
        // ClassFormActivity.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
                || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
            editTxt.setVisibility(View.VISIBLE);
        } else {
            editTxt.setVisibility(View.GONE);
        }
        editTxt.setText(R.string.post_str);
        editTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);

        editTxt.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Students cannot open the grade/team picker: the tab gets no click listener and loses its
        // drop-down drawable.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        } else {
            rlTab1.setOnClickListener(null);
            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        noDataView = findViewById(R.id.view_no_data);
        initNoticeView();
        initNoDataView();

        // Not cancellable by touch or back, so the user waits for the reply before interacting.
        cmpDialog = new CMProgressDialog(this);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:
                // The selected look is undone in the popup's dismiss listener, which reads
                // currentTab to know which row to clear.
                rlTab1.setSelected(true);
                currentTab = 1;
                selectGradeTeamPop.showAsDropDown(llCondition);
                break;
            case R.id.tvTitleRight:
                // The form screen receives the current team id; coming back triggers
                // onActivityResult, which may reload the record.
                startActivityForResult(new Intent(ClassFormListActivity.this, ClassFormActivity.class).
                        putExtra("teamId", teamId), REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the request for the current teamId and ends in one handler message: a reply with a
     * signature and id > 0 gives GET_DATA_SUCCESS; a reply with no record, an empty signature or
     * id <= 0 gives GET_DATA_NULL with RESPONSE_EMPTY; a server error code, an empty body or a
     * network failure gives GET_DATA_FALSE with RESPONSE_NULL.
     */
    private void getClassFormInfo() {
        String Url = URLManageUtil.getInstance().getClassFormUrl();
        RequestParams params = URLManageUtil.getInstance().getClassFormParams(teamId);
        HttpUtil.post(this, Url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<ClassFormInfo> object = new BasicObject<ClassFormInfo>();
                    object.fromJson(responseString, ClassFormInfo.class);
                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        ClassFormInfo classFormInfo = object.getData();
                        // A record counts as present only if its signature is non-empty; among
                        // those, an id of 0 or less is still treated as no form.
                        if (classFormInfo != null && !TextUtils.isEmpty(classFormInfo.getSignature())) {
                            if (cmpDialog != null && cmpDialog.isShowing()) {
                                cmpDialog.dismiss();
                            }
                            if (classFormInfo.getId() <= 0) {
                                // Clearing first makes the adapter count 0, so MyHandler shows the
                                // no-data view instead of a toast over the old record.
                                classFromListAdapter.clear();

                                android.os.Message msg = new android.os.Message();
                                msg.what = GET_DATA_NULL;
                                msg.arg1 = RESPONSE_EMPTY;
                                handler.sendMessage(msg);
                            } else {
                                // Replaces rather than appends, so switching teams never shows two
                                // records.
                                datas.clear();
                                datas.add(classFormInfo);
                                classFromListAdapter.setData(datas);

                                // View visibility changes go through the handler in one place
                                // rather than being done here.
                                handler.sendEmptyMessage(GET_DATA_SUCCESS);
                            }
                        } else {
                            if (cmpDialog != null && cmpDialog.isShowing()) {
                                cmpDialog.dismiss();
                            }
                            // Here the adapter is not cleared, so if an earlier record is still
                            // listed, MyHandler shows a toast and keeps it instead of the no-data
                            // view.
                            android.os.Message msg = new android.os.Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // The server's own message, if any, is shown before the generic failure
                        // handling.
                        if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            Toast.makeText(mContext, object.getInfo().getMsg(), Toast.LENGTH_LONG).show();
                        }
                        if (cmpDialog != null && cmpDialog.isShowing()) {
                            cmpDialog.dismiss();
                        }
                        // RESPONSE_NULL makes MyHandler, on an empty list, show the network-error
                        // text in the warning view.
                        android.os.Message msg = new android.os.Message();
                        msg.what = GET_DATA_FALSE;
                        msg.arg1 = RESPONSE_NULL;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    android.os.Message msg = new android.os.Message();
                    msg.what = GET_DATA_FALSE;
                    msg.arg1 = RESPONSE_NULL;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (cmpDialog != null && cmpDialog.isShowing()) {
                    cmpDialog.dismiss();
                }
                // Network or HTTP failure is handled the same way as an unreadable or empty reply.
                android.os.Message msg = new android.os.Message();
                msg.what = GET_DATA_FALSE;
                msg.arg1 = RESPONSE_NULL;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * Wires the two lists in the popup: tapping a grade only loads that grade's team names into
     * the popup, and tapping a team commits both picks, updates the tab label and loads the record
     * when the team id changed.
     */
    public void initSelectGradeTeamPop(final List<String> grades,
                                       final List<String> teams) {
        if (grades != null && teams != null) {
            selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the already-selected grade just closes the popup; a new grade resets
                    // the team highlight to 0 and waits for a team tap before requesting anything.
                    if (gradeSelection == position) {
                        selectGradeTeamPop.dismiss();
                    } else {
                        isGradeChanged = true;

                        gradeSelection = position;
                        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassFormListActivity.this);
                        String gradeId = classObj.getGradeId(gradeSelection);
                        teamNames = classObj.getTeamNames(gradeId);
                        teamSelection = 0;
                        selectGradeTeamPop.setTeams(teamNames);
                        selectGradeTeamPop.setTeamsClickId(teamSelection);
                    }
                }
            }, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: committed grade 0 team 0, user taps grade 1 then team 0; position 0
                    // equals teamSelection, but isGradeChanged is true, so the pick is still
                    // committed.
                    if (isGradeChanged || teamSelection != position) {
                        isGradeChanged = false;

                        teamSelection = position;
                        // Committing before dismiss matters: onDismiss restores from the pre*
                        // fields, so setting them here keeps the new pick instead of rolling it
                        // back.
                        preGradeSelection = gradeSelection;
                        preTeamSelection = teamSelection;
                        // Guards the get calls below against empty lists and out-of-range indexes.
                        if (!gradeNames.isEmpty() && !teamNames.isEmpty()) {
                            if (gradeSelection >= 0 && gradeSelection < gradeNames.size()
                                    && teamSelection >= 0 && teamSelection < teamNames.size()) {
                                // The tab label is the grade name followed directly by the team
                                // name, with no separator.
                                String name = "";
                                name += gradeNames.get(gradeSelection);
                                name += teamNames.get(teamSelection);
                                tvTab1.setText(name);

                                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassFormListActivity.this);
                                String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                                // Same team id means the shown record is already right; this
                                // return also skips the dismiss call below, so the popup stays
                                // open.
                                if (teamId != null && teamId.equals(newId)) {
                                    return;
                                } else {
                                    teamId = newId;

                                    // Cleared before the request so a stale record is not shown
                                    // while the new one loads; the progress dialog is not shown
                                    // for this reload.
                                    classFromListAdapter.clear();

                                    getClassFormInfo();
                                }
                            }
                        }
                        selectGradeTeamPop.dismiss();
                    } else {
                        selectGradeTeamPop.dismiss();
                    }
                }
            });
            // The popup starts with the first grade and first team highlighted.
            selectGradeTeamPop.setGradesClickId(0);
            selectGradeTeamPop.setTeamsClickId(0);

            selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the selected look of whichever tab opened the popup, then marks no
                    // tab as open.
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

                    // Rolls back any uncommitted browsing; after a team tap these already equal
                    // the new pick.
                    gradeSelection = preGradeSelection;
                    teamSelection = preTeamSelection;
                    // A grade was tapped but no team committed, so the popup still lists the other
                    // grade's teams; reload the committed grade's team names so the next opening
                    // matches.
                    if (isGradeChanged) {
                        isGradeChanged = false;
                        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(ClassFormListActivity.this);
                        teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
                        selectGradeTeamPop.setTeams(teamNames);
                    }
                    // Re-highlights the committed pick so the popup opens on it next time.
                    selectGradeTeamPop.setGradesClickId(gradeSelection);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }
            });
        }
    }

    /**
     * Reloads the record after returning from ClassFormActivity, but only when it set a result
     * code equal to REQUEST_CODE and returned an intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_CODE && requestCode == requestCode && data != null) {
            getClassFormInfo();
        }
    }

    /**
     * Builds the warning view shown on failure; its retry button calls getClassFormInfo again
     * without showing the progress dialog.
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView
                .findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView
                .findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                getClassFormInfo();
            }
        });

        warmView.setVisibility(View.GONE);

        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Height 0 with weight 1 lets the warning view fill the space left in the root layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Sets the images of the no-data view that MyHandler shows for GET_DATA_NULL.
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
     * The GET_DATA_* values are used as Message.what and the RESPONSE_* values as Message.arg1 to
     * tell an empty reply from a failed one.
     */
    private final int GET_DATA_SUCCESS = 10000;
    private final int GET_DATA_FALSE = 10001;
    private final int GET_DATA_NULL = 10002;
    private final int DELETE_DATA_SUCCESS = 10003;
    private final int DELETE_DATA_FALSE = 10004;
    private final int RESPONSE_NULL = 90001;
    private final int RESPONSE_EMPTY = 90002;
    private final int PAGE_REFRESH = 0;
    private final int LIST_REFRESH = 1;
    private final int LIST_LOAD_MORE = 2;
    private final int SHOW_PRO = 30001;
    private final int HIDE_PRO = 30002;

    /**
     * Created on the main thread as a field initializer, so the no-argument Handler binds to the
     * main looper and handleMessage may touch views.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A record was loaded: show the content container and list, hide both the no-data
                // and warning views.
                case GET_DATA_SUCCESS:
                    classFromListAdapter.notifyDataSetChanged();

                    if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                    }

                    if (mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }

                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }

                    break;

                case GET_DATA_FALSE:
                    // With a record already listed, a failure leaves the screen as it is; a toast
                    // appears only for RESPONSE_EMPTY, while the shown callers always send
                    // RESPONSE_NULL with GET_DATA_FALSE.
                    if (classFromListAdapter != null && classFromListAdapter.getItemCount() > 0) {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            Toast.makeText(mContext, "没有更多数据!\"", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The warning text depends on arg1: RESPONSE_EMPTY gives the empty-content
                        // text, anything else the network-error text.
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            // 服务器数据为空
                            warmText.setText(getResources().getString(R.string.error_content_is_empty));
                        } else {
                            // 连网失败
                            warmText.setText(getResources().getString(R.string.error_netword_exception));
                        }
                        // On failure with nothing listed, the whole content container is hidden
                        // and the warning view, a sibling in the root layout, takes its place.
                        if (findViewById(R.id.content).getVisibility() != View.GONE) {
                            findViewById(R.id.content).setVisibility(View.GONE);
                        }

                        if (mRecyclerView.getVisibility() == View.VISIBLE) {
                            mRecyclerView.setVisibility(View.GONE);
                        }

                        if (noDataView.getVisibility() == View.VISIBLE) {
                            noDataView.setVisibility(View.GONE);
                        }

                        if (warmView.getVisibility() != View.VISIBLE) {
                            warmView.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                // No record for this team: with an empty list, the content container stays visible
                // but shows the no-data view in place of the list; with a record still listed,
                // only a toast appears.
                case GET_DATA_NULL:
                    if (classFromListAdapter != null && classFromListAdapter.getItemCount() > 0) {
                        if (msg.arg1 == RESPONSE_EMPTY) {
                            Toast.makeText(mContext, "没有更多数据!\"", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                        }

                        if (mRecyclerView.getVisibility() == View.VISIBLE) {
                            mRecyclerView.setVisibility(View.GONE);
                        }

                        if (noDataView.getVisibility() != View.VISIBLE) {
                            noDataView.setVisibility(View.VISIBLE);
                        }

                        if (warmView.getVisibility() == View.VISIBLE) {
                            warmView.setVisibility(View.GONE);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Single handler instance used by every getClassFormInfo callback.
     */
    private MyHandler handler = new MyHandler();
}
