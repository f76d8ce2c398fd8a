/*
 * Loads the members of one team from the server and shows them as a single-choice list, sorted by
 * the first pinyin letter of each name, with a side letter bar for jumping. The network callbacks
 * post message codes to a handler, and the handler switches between the list, the failure view
 * with its retry button, and the no-data view, and shows or hides the waiting dialog. A tapped row
 * is stored in clickId. The confirm button reads that index from the adapter and passes the member
 * and the team id to the publish screen. It either returns them to the caller or starts that
 * screen.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PraiseChooseStudentAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

/**
 * 点赞栏目 - 成员选择
 */


public class PraiseSelectStudentActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PraiseSelectStudentActivity.class.getSimpleName();
    private ImageButton ivTitleLeft;
    private TextView titleText;
    private WaveView backBtn;
    private GridView grid;
    private PullToRefreshListView list;
    private PraiseChooseStudentAdapter adapter;
    private SideBarView sideBarView;
    private TextView tvTips;
    private String teamId;

    /**
     * Message codes for the handler below. The values only need to be distinct; they are not in
     * order (NULL is 5).
     */
    private static final int GET_STUDENT_SUCCESS = 1;//查询成员成功
    private static final int GET_STUDENT_FALSE = 2;//查询成员失败
    private static final int GET_STUDENT_NULL = 5;//查询成员无数据
    private static final int SHOW_WAITTING_DAILOG = 3;//显示等待对话框
    private static final int HIDE_WAITTING_DAILOG = 4;//隐藏等待对话框
    /**
     * Shown by the request's onStart and hidden through HIDE_WAITTING_DAILOG once a response is
     * handled.
     */
    private CMProgressDialog waitingDialog;//正在加载
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;
    private View rlList;
    private View noDataView;//无数据
    private ArrayList<StudentInfoModel> datas = new ArrayList<>();
    private Button btnSure;
    /**
     * Adapter index of the chosen row, or -1 while no row has been tapped. The confirm button
     * refuses to act while it is -1.
     */
    private int clickId = -1;

    /**
     * Intent extra keys: TEAM_TAG is read from the starting intent and written again with
     * ENTITY_TAG when the choice is passed on.
     */
    public static final String ENTITY_TAG = "entity", TEAM_TAG = "team";


    /**
     * Created on the thread that builds the activity, so each view change below runs there,
     * whichever thread sent the message. Every case dereferences views bound in initView, so
     * initView must run before any message is sent.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_STUDENT_SUCCESS:
                    // After a successful load the list scrolls back to its first row, so a retry
                    // does not keep an old scroll offset.
                    list.getRefreshableView().setSelection(0);
                    // R.id.content is shown on success and hidden on failure, but the no-data case
                    // leaves it as it is.
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    rlList.setVisibility(View.VISIBLE);
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;
                case GET_STUDENT_FALSE:
                    if (rlList.getVisibility() == View.VISIBLE) {
                        rlList.setVisibility(View.GONE);
                    }
                    findViewById(R.id.content).setVisibility(View.GONE);
                    if (warmView.getVisibility() != View.VISIBLE) {
                        warmView.setVisibility(View.VISIBLE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;

                case GET_STUDENT_NULL:
                    if (rlList.getVisibility() == View.VISIBLE) {
                        rlList.setVisibility(View.GONE);
                    }
                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (noDataView.getVisibility() != View.VISIBLE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;

                case SHOW_WAITTING_DAILOG:
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
                case HIDE_WAITTING_DAILOG:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praise_select_student_layout);
        // Views are bound before the team id is checked, so the handler can already use them when
        // the request answers.
        initView();

        teamId = getIntent().getStringExtra(TEAM_TAG);
        // A missing or empty team id ends the screen with a toast before any request is sent.
        if (teamId == null || TextUtils.isEmpty(teamId)) {
            Toast.makeText(PraiseSelectStudentActivity.this, getResources().getString(R.string.student_selector_taem_data_useless), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        queryClassData(teamId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.wait_warm_reconnect_btn:
                queryClassData(teamId);
                break;
            case R.id.btnSure:
                if (adapter != null) {
                    if (clickId == -1) {
                        Toast.makeText(PraiseSelectStudentActivity.this, getResources().getString(R.string.no_student_data_cannot_operate), Toast.LENGTH_SHORT).show();
                    } else {
                        // clickId is an adapter index, already shifted by the list's header row in
                        // the item click listener.
                        StudentInfoModel entity = (StudentInfoModel) adapter.getItem(clickId);
                        // Fills the icon URL field from the user icon before the member is sent
                        // on.
                        entity.setIconUrl(entity.getUserIcon());
                        Intent intent = new Intent(PraiseSelectStudentActivity.this, PraiseColumPublishActivity.class);
                        // Putting the member into the intent requires StudentInfoModel to be
                        // Serializable or Parcelable.
                        intent.putExtra(ENTITY_TAG, entity);
                        intent.putExtra(TEAM_TAG, teamId);
                        // Opened by the publish screen to choose or change its student: the
                        // choice goes back to that screen instead of opening a new one.
                        if (getCallingActivity() != null) {
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The title bar uses the image back button; the wave back button is hidden a few lines
        // below.
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        this.list = (PullToRefreshListView) findViewById(R.id.notice_list);
        rlList = findViewById(R.id.rlList);
        sideBarView = (SideBarView) findViewById(R.id.sideBarView);
        tvTips = (TextView) findViewById(R.id.tvTips);
        btnSure = (Button) findViewById(R.id.btnSure);
        noDataView = findViewById(R.id.view_no_data);
        // Must run before warmText is set further down, because warmText is only bound inside
        // initNoticeView.
        initNoticeView();
        initNoDataView();
        // Pull-to-refresh is switched off, so the list reloads only through the retry button.
        this.list.setMode(PullToRefreshBase.Mode.DISABLED);
        // Each letter event jumps the list. Selecting a letter shows the large letter tip,
        // dragging updates it, and releasing hides it.
        sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {
            @Override
            public void onLetterSelected(String letter) {
                setListviewPosition(letter);
                tvTips.setText(letter);
                tvTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLetterChanged(String letter) {
                setListviewPosition(letter);
                tvTips.setText(letter);
            }

            @Override
            public void onLetterReleased(String character) {
                setListviewPosition(character);
                tvTips.setVisibility(View.GONE);
            }
        });
        waitingDialog = new CMProgressDialog(this);
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);

        ivTitleLeft.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.praise_column_choose_student_title));
        warmText.setText(getResources().getString(R.string.prompt_request_falsed));
        adapter = new PraiseChooseStudentAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // The pull-to-refresh list counts a header row as position 0, so tapping the
                    // first member gives position 1 and index 0. Both the adapter's highlight and
                    // clickId use the shifted index.
                    adapter.setClickId(position - 1);
                    clickId = position - 1;
                }
            }
        });
    }

    private void initNoticeView() {
        // The failure view is inflated without a parent and added to the root layout by hand,
        // starting hidden.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                //重新请求接口
                handler.sendEmptyMessage(SHOW_WAITTING_DAILOG);
                queryClassData(teamId);
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Zero height with weight 1 lets the failure view fill whatever height the root layout has
        // left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Shows the no-data description text, which the common layout may otherwise keep hidden.
     */
    private void initNoDataView() {
        TextView title = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.no_related_data));
    }

    /**
     * 查询班圈成员
     */
    private void queryClassData(String teamId) {
        // Posts the team id to the member endpoint. onStart shows the dialog. A body whose result
        // code is a success and whose list is not empty fills the list; an empty list leads to the
        // no-data view; a failure result code or a network failure leads to the failure view. A
        // null or empty body sends no message, so the dialog and views stay as they were.
        String url = URLManageUtil.getInstance().getStudentMemberUrl();
        RequestParams params = URLManageUtil.getInstance().getStudentMemberParams(teamId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicList<StudentInfoModel> objectList = new BasicList<>();
                    objectList.fromJson(s, StudentInfoModel.class);
                    if (ServerResult.isRequestSuccess(objectList.getResult())) {
                        // Replaces the stored list. setListviewPosition checks this field before
                        // it jumps.
                        datas = (ArrayList<StudentInfoModel>) objectList.getData();
                        if (datas != null && datas.size() > 0) {
                            // Fills the adapter before the success message, so the list already
                            // holds data when it becomes visible.
                            setListData(datas);
                            handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                            handler.sendEmptyMessage(GET_STUDENT_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                            handler.sendEmptyMessage(GET_STUDENT_NULL);
                        }
                    } else {
                        handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                        handler.sendEmptyMessage(GET_STUDENT_FALSE);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                handler.sendEmptyMessage(GET_STUDENT_FALSE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown directly instead of through the handler.
                if (waitingDialog != null && !waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        });

    }


    /**
     * Gives each member a first letter taken from the pinyin of the name, sorts the members with
     * CompareSort, and hands them to the adapter as a new list. The list itself keeps its order,
     * but the same member objects gain their letters. A null or empty list, or a missing adapter,
     * changes nothing apart from hiding the dialog.
     */
    public void setListData(ArrayList<StudentInfoModel> list) {
        // Hiding again after the caller is harmless, because the handler checks isShowing first.
        handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
        if (adapter != null && list != null && list.size() > 0) {
            ArrayList<StudentInfoModel> data = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                StudentInfoModel m = list.get(i);
                String pinyin = CnToSpell.getPinYin(m.getName());
                String sortString = "";
                // Empty pinyin leaves sortString as "", which fails the match below and gives "#".
                if (pinyin.length() > 0) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }
                // Only a single letter A to Z is kept. For example, pinyin "zhang" gives "Z",
                // while pinyin starting with "3" gives "#".
                if (sortString.matches("[A-Z]")) {
                    m.setFirstLetter(sortString);
                } else {
                    m.setFirstLetter("#");
                }
                data.add(m);
            }
            Collections.sort(data, new CompareSort());
            adapter.setData(data);
        }
    }

    /**
     * 快速侧滑 列表定位
     */
    private void setListviewPosition(String key) {
        // Nothing is done before the first non-empty load, because datas is empty then.
        if (adapter != null && (datas != null && datas.size() > 0)) {
            // The adapter returns the first row with this letter, and -2 means no row has it, so
            // the list does not move.
            int position = adapter.getFirstLetterPosition(key);
            if (position != -2) {
                // Adds 1 for the header row. For example, if letter "B" first appears at adapter
                // index 3, the list selects position 4.
                list.getRefreshableView().setSelection(position + 1);
            }
        }
    }
}
