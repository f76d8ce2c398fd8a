/*
 * Lets a user pick which members of a class group are on duty and saves the picks to the server.
 * onCreate reads the group id and the current duty record from the intent. getMember then posts
 * the group id and marks a student as selected when their id appears in the record's list. It
 * gives each student an uppercase pinyin initial or "#", sorts them and hands them to the adapter.
 * Tapping a row toggles it, and the side letter bar scrolls the list. The confirm button runs
 * uploadDutyData, which sends the selected ids and on success returns the rebuilt record as the
 * activity result.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.DutySelectAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.Header;

/**
 * 类描述：值日成员选择
 */
public class DutySelectActivity2 extends Activity {
    public static int TAG = 0x012d;
    // 分组Id
    public static String TEAM_TAG = "team";
    public static String DATE_TAG = "date";
    /**
     * Key for the duty record in the starting intent, the saved state and the result intent.
     */
    public static String DUTY_TAG = "duty";

    // 隐藏进度提示条
    private final int HIDE_PRO = 0x01;
    // 显示进度提示条
    private final int SHOW_PRO = 0x02;
    /**
     * Message codes for mHandler; the three failure codes share one branch that swaps the list for
     * the notice view and picks a matching text.
     */
    private final int NETWORD_ANOMALY = 0x03;
    private final int CONTENT_EMPTY = 0x04;
    private final int UNKNOW_ERROR = 0x05;
    private final int REQUEST_SUCCESS = 0x06;
    private final int UPDATE_SUCCESS = 0x07;
    private final int UPDATE_FALSE = 0x08;
    private final int PSD = 0x09;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    /** 标题栏组件声明 */
    private TextView titleText;
    private ImageButton ivTitleLeft;

    /**排班成员选择*/
    private PullToRefreshListView list;
    /**sidebarview控件*/
    private SideBarView sideBarView;
    /**
     * Filled by getMember and read back by uploadDutyData through getData, so the selection state
     * lives on the adapter's items.
     */
    private DutySelectAdapter adapter;
    private WaveView reconnectBtn;
    private View warmView;
    private TextView warmText;
    private TextView tvTips;
    private View rlList;
    // 值日情况
    private DutyModel2 dutyData;
    // 分组ID
    private String teamId;
    private GridItemClickListener mGridItemClickListener;
    // 进度条
    private CMProgressDialog cmpDialog;

    // 所有班级成员
    private ArrayList<MemberStudent> students;

    /** 全局上下文连接 */
    private Context mContext;

    private LinearLayout llCondition;

    private RelativeLayout rlTab1;

    private RelativeLayout rlTab2;

    private RelativeLayout rlTab3;

    private RelativeLayout rlTab4;

    /**
     * Network callbacks never touch views directly; they post codes to mHandler, which changes the
     * dialog, list and notice view on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duty_select_layout);
        mContext = this;

        // 标题栏组件初始化
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(getResources().getString(R.string.duty_select_title));
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 确认按钮
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadDutyData();
            }
        });

        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        //初始化分区筛选栏滑动控件
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.VISIBLE);
        rlTab3.setVisibility(View.VISIBLE);
        rlTab4.setVisibility(View.GONE);

        list = (PullToRefreshListView) findViewById(R.id.duty_selectors);
        // Pull to refresh is turned off; reloading happens only through the notice view's
        // reconnect button.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        // Stays hidden until REQUEST_SUCCESS; the handler shows either the list or the notice
        // view, never both.
        list.setVisibility(View.GONE);

        // 无内容提示的容器
        warmView = findViewById(R.id.notice_view);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        warmView.setVisibility(View.GONE);

        // 初始化进度条
        cmpDialog = new CMProgressDialog(this);
        // 取消之后不能通过点击屏幕之外的区域
        cmpDialog.setCanceledOnTouchOutside(false);
        // Not cancelable by back either, so the dialog stays up until a HIDE_PRO message arrives.
        cmpDialog.setCancelable(false);

        // Both extras are optional; with no bundle, teamId and dutyData stay null, and an upload
        // is then reported as failed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            teamId = bundle.getString(TEAM_TAG);
        }
        if (bundle != null) {
            dutyData = (DutyModel2) bundle.getSerializable(DUTY_TAG);
        }
        sideBarView = (SideBarView) findViewById(R.id.sideBarView);
        tvTips = (TextView) findViewById(R.id.tvTips);
        // Every letter callback scrolls the list; the tip label is shown on select, updated on
        // change and hidden on release.
        sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {

            @Override
            public void onLetterSelected(String str) {
                setListviewPosition(str);
                tvTips.setText(str);
                tvTips.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLetterChanged(String str) {
                setListviewPosition(str);
                tvTips.setText(str);
            }

            @Override
            public void onLetterReleased(String str) {
                setListviewPosition(str);
                tvTips.setVisibility(View.GONE);
            }
        });

        adapter = new DutySelectAdapter(this);
        list.setAdapter(adapter);
        mGridItemClickListener = new GridItemClickListener();
        list.setOnItemClickListener(mGridItemClickListener);
        // Retry after any load error reruns the whole member request.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {
                getMember();
            }
        });

        getMember();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    // 保存当前选择
    @Override
    protected void onSaveInstanceState(Bundle save) {
        // Only the record and group id are saved; the selection marks on list items are rebuilt
        // from dutyData whenever getMember reloads.
        save.putSerializable(DUTY_TAG, dutyData);
        save.putString(TEAM_TAG, teamId);
        super.onSaveInstanceState(save);
    }

    // 恢复选择
    @Override
    protected void onRestoreInstanceState(Bundle restore) {
        super.onRestoreInstanceState(restore);
        // A missing saved record becomes an empty DutyModel2, so after a restore the null check in
        // uploadDutyData no longer stops the upload.
        dutyData = (DutyModel2) restore.getSerializable(DUTY_TAG);
        if (dutyData == null)
            dutyData = new DutyModel2();
        teamId = restore.getString(TEAM_TAG);
        restore.getString(DATE_TAG);
    }

    /**
     * 描述：获取班级组成员
     */
    private void getMember() {
        // Each path through both callbacks ends with HIDE_PRO, closing the dialog opened here.
        mHandler.sendEmptyMessage(SHOW_PRO);
        String url = URLManageUtil.getInstance().getStudentMemberUrl();
        RequestParams params = new RequestParams();
        // 分组ID
        params.put("teamId", teamId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    // A null or empty body is treated as a network failure, not as an empty class.
                    if (response == null || TextUtils.isEmpty(response)) {
                        mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                    } else {
                        BasicList<MemberStudent> object = new BasicList<MemberStudent>();
                        object.fromJson(response, MemberStudent.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            // The cast expects an ArrayList; any other list type throws and lands
                            // in the catch, showing the network-failure notice.
                            students = (ArrayList<MemberStudent>) object.getData();
                            if (students == null || students.isEmpty()) {
                                mHandler.sendEmptyMessage(CONTENT_EMPTY);
                            } else {

                                // Null entries are skipped here but stay in the list.
                                for (MemberStudent item : students) {
                                    if (item == null) {
                                        continue;
                                    }

                                    // 检测是否被选中
                                    boolean isSelect = false;
                                    // Selected means some duty entry has the same user id; for
                                    // example entries with ids 12 and 30 mark only students 12 and
                                    // 30. No record or an empty list leaves everyone unselected.
                                    if (DutySelectActivity2.this.dutyData != null
                                        && DutySelectActivity2.this.dutyData.getTduList() != null
                                        && DutySelectActivity2.this.dutyData.getTduList().size() > 0) {
                                        for (DutyModel2.TDuList duty : DutySelectActivity2.this.dutyData.getTduList()) {
                                            if (duty.getUserId() == item.getId()) {
                                                isSelect = true;
                                                break;
                                            }
                                        }
                                    }
                                    item.setSelect(isSelect);

                                    // The initial is the first pinyin character uppercased:
                                    // "zhang" gives "Z", while an empty pinyin or one starting
                                    // with a digit fails the A-Z test and gets "#".
                                    String pinyin = CnToSpell.getPinYin(item.getName());
                                    String firstLetter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
                                    if (firstLetter.matches("[A-Z]")) { // 如果符合A-Z
                                        item.setFirstLetter(firstLetter);
                                    } else {
                                        item.setFirstLetter("#");
                                    }
                                }

                                // Sorting happens before setDatas so the adapter's first-letter
                                // positions refer to the sorted order.
                                Collections.sort(students, new CompareSort());
                                adapter.setDatas(students);
                                mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                            }
                        } else {
                            // A rejected request shows the server's own message, then the same
                            // notice as a network failure.
                            Toast.makeText(mContext, object.getInfo().getMsg(), Toast.LENGTH_LONG).show();
                            mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast error falls back to the network-failure notice.
                    mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                }

                mHandler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onFailure(int state, Header[] headers, String content, Throwable throwable) {
                mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                mHandler.sendEmptyMessage(HIDE_PRO);
            }

        });
    }

    /**
     * 上传值日情况
     */
    private void uploadDutyData() {
        mHandler.sendEmptyMessage(SHOW_PRO);

        // Ids of every non-null selected row, in adapter order.
        ArrayList<Integer> ids = new ArrayList<Integer>();

        ArrayList<MemberStudent> source = adapter.getData();
        for (MemberStudent item : source) {
            if (item == null || !item.isSelect())
                continue;
            ids.add(item.getId());
        }

        String url = URLManageUtil.getInstance().getUpdateDutyUrl2();

        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        // The ids go out as one JSON array string; selecting students 12 and 30 sends "[12,30]" as
        // the students field.
        String requestData = gson.toJson(ids);

        params.put("students", requestData);
        params.put("schoolId", User.getInstance().getUserInfo().getSchoolId());
        params.put("teamId", teamId);
        // dutyData is only guaranteed after a restore; without it the upload is reported as failed.
        if (dutyData == null) {
            // Both messages are needed: the first shows the failure toast, the second closes the
            // dialog opened at the start.
            mHandler.sendEmptyMessage(UPDATE_FALSE);
            mHandler.sendEmptyMessage(HIDE_PRO);
            return;
        }
        // The week value comes from the duty record, which is why the record must exist before
        // posting.
        params.put("week", dutyData.getDayOfWeek());
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    if (response == null || TextUtils.isEmpty(response)) {
                        mHandler.sendEmptyMessage(UPDATE_FALSE);
                    } else {
                        BasicObject<String> object = new BasicObject<String>();
                        object.fromJson(response, String.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            // 上传成功 更新本地数据组份
                            dutyData.getTduList().clear();

                            ArrayList<MemberStudent> source = adapter.getData();
                            for (MemberStudent item : source) {
                                if (item == null || !item.isSelect())
                                    continue;

                                // Each new entry carries only name, icon and id from the student;
                                // its other fields keep their defaults.
                                DutyModel2.TDuList duty = new DutyModel2.TDuList();
                                duty.setStudentName(item.getName());
                                duty.setImgUrl(item.getUserIcon());
                                duty.setUserId(item.getId());
                                dutyData.getTduList().add(duty);
                            }

                            // UPDATE_SUCCESS makes the handler return dutyData as the result and
                            // close the screen.
                            mHandler.sendEmptyMessage(UPDATE_SUCCESS);
                        } else
                            mHandler.sendEmptyMessage(UPDATE_FALSE);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(UPDATE_FALSE);
                }

                mHandler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onFailure(int state, Header[] headers, String content, Throwable throwable) {
                mHandler.sendEmptyMessage(UPDATE_FALSE);
                mHandler.sendEmptyMessage(HIDE_PRO);
            }

        });

        // The JSON string was built earlier, so clearing the id list does not change the request
        // already sent.
        ids.clear();
    }

    /**
     * Toggles the tapped student and redraws; the item is read from the AdapterView so its
     * position follows the view's own indexing.
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // 列表选择事件
            if (adapter != null) {
                MemberStudent iDuty = (MemberStudent) adapterView.getItemAtPosition(position);
                iDuty.setSelect(!iDuty.isSelect());
                adapter.notifyDataSetChanged();
            }

        }

    }

    private void setListviewPosition(String sortName) {
        // Nothing to scroll until getMember has filled students.
        if (adapter == null || students == null || students.size() <= 0)
            return;

        int position = adapter.getFirstLetterPosition(sortName);
        // A return of -2 leaves the scroll unchanged; any other position is shifted by one before
        // setSelection on the inner list view.
        if (position != -2) {
            list.getRefreshableView().setSelection(position + 1);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PRO:
                    // The isShowing checks make repeated SHOW_PRO or HIDE_PRO messages do nothing
                    // extra.
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;

                case UNKNOW_ERROR:
                case NETWORD_ANOMALY:
                case CONTENT_EMPTY:
                    Resources res = getResources();
                    if (msg.what == NETWORD_ANOMALY)
                        warmText.setText(res.getString(R.string.prompt_request_falsed));
                    else if (msg.what == CONTENT_EMPTY)
                        warmText.setText(res.getString(R.string.prompt_content_is_empty));
                    else
                        warmText.setText(res.getString(R.string.prompt_unknow_tag));
                    list.setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    break;

                case REQUEST_SUCCESS:
                    list.setVisibility(View.VISIBLE);
                    warmView.setVisibility(View.GONE);

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;

                case UPDATE_FALSE:
                    Toast.makeText(DutySelectActivity2.this, getResources().getString(R.string.upload_false),
                            Toast.LENGTH_SHORT).show();
                    break;

                case UPDATE_SUCCESS:
                    Toast.makeText(DutySelectActivity2.this, getResources().getString(R.string.upload_success),
                            Toast.LENGTH_SHORT).show();

                    // The updated duty record goes back to the caller under DUTY_TAG before the
                    // screen closes.
                    setResult(RESULT_OK, new Intent().putExtra(DUTY_TAG, dutyData));
                    finish();
                    break;

                case PSD:
                    Toast.makeText(DutySelectActivity2.this, getResources().getString(R.string.please_select_duty),
                            Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

}
