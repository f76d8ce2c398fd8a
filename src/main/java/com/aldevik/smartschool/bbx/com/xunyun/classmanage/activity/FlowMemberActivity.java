/*
 * Shows which students turned up for one lesson in a chosen teaching week, with counts by sex, an
 * A–Z side index over the names and a link to the students who did not sign in. The lesson id
 * arrives as the "SyllabusId" intent extra. initData then fetches the school's terms,
 * initWeekForTerm derives the current week, and getMember posts the lesson id and week number.
 * sortStudentData counts the returned students and setListData sorts them into the adapter, while
 * visibility and the progress dialog are switched through mHandler messages. A head teacher can
 * replace a student's icon through camera or gallery, the system crop screen, a background
 * compression step, an upload and an icon-change request, which ends with the list being reloaded.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.FlowMemberAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.FlowMemberAdapter.WindowClickInterFace;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowMember;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowMemberList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.mine.ChangeIcon;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.DateTimeUtil;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.aldevik.smartschool.view.sidebarview.SideBarView.LetterSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class FlowMemberActivity extends BaseActivity implements OnClickListener {
    private WaveView backBtn;
    private PullToRefreshListView list;
    private View rlList;
    private TextView tvTotalMember;
    private TextView tv_flow_member_absence;
    private TextView tvBoyCount;
    private TextView tvGirlCount;
    /**
     * Running totals over the turned-up students only; sortStudentData recounts them from zero on
     * each response and clearCount zeroes them when an error or empty state is shown.
     */
    private int memberTotal;
    private int manCount;
    private int womanCount;
    private int unknownCount;
    private SideBarView sideBarView;

    private FlowMemberAdapter adapter;

    private TextView tvTips;
    private View llUnknownCount;
    private TextView tvUnknownCount;

    private TextView tvTitle;// 标题
    private ImageButton ivTitleLeft;
    private LinearLayout llCondition;// 条件区域
    private RelativeLayout rlTab1;// 学生
    private RelativeLayout rlTab2;// 角色
    private RelativeLayout rlTab3;// 选择时间区域左右布局的空白处
    private RelativeLayout rlTab4;// 时间
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;

    /**
     * Read once in initView; PARENT makes the first tab open the child picker, any other identity
     * opens the grade/team picker, and only HEAD_TEACHER gets the photo and gallery callbacks on
     * list rows.
     */
    private Identity.IdentityType mIdentity;
    /**
     * Indices into gradeNames, teamNames, the role list and the child list; a tap on the index
     * already held closes the popup without a new request.
     */
    private int gradeSelection;
    private int teamSelection;
    private int roleSelection;
    private int childSelection;

    private SelectStringPopupWindow selectChildrenPop;// 选择学生pop
    private ArrayList<String> childNames;// 选择学生name
    private SelectGradeTeamPopupWindow selectGradeTeamPop;// 选择班级pop
    private ArrayList<String> gradeNames;// 选择年级name
    private ArrayList<String> teamNames;// 选择班级name
    private SelectStringPopupWindow selectRolePop;// 选择角色pop

    /**
     * teamId is the team whose members are requested; the team picker compares a newly resolved id
     * against it to skip an identical request, and the child picker overwrites it from the chosen
     * child.
     */
    private String gradeId;
    private String teamId;
    private View noDataView;
    private WaveView reconnectBtn;
    private TextView warmText;

    private CMProgressDialog cmpDialog;// 正在加载
    /**
     * Camera output file, or the gallery pick, that is handed to the crop screen; it is kept in
     * the saved-instance bundle so a recreated activity can still find it when the result arrives.
     */
    private File uploadFile;
    private File uploadCroppedFile;
    /**
     * Id of the member whose icon is being replaced; set when a row's photo or gallery action is
     * chosen and sent as "userId" by changeIcon.
     */
    private String iconUserId;
    /**
     * True after a grade was tapped in the grade/team popup but no team has been confirmed yet; it
     * forces the next team tap through even if its index equals teamSelection, and tells the
     * dismiss listener to reload the committed grade's teams.
     */
    private boolean isGradeChanged = false;// 年级是否已切换

    private View warmView;// 网络异常或服务器数据不正常提示内容

    /**
     * Which condition tab is highlighted: 1 or 2 from onClick, -1 for none; each popup's dismiss
     * listener clears the highlight of that tab and resets this to -1.
     */
    private int currentTab = -1;

    /**
     * what codes for mHandler messages; they are separate from the request codes below, though
     * both are plain ints, so a new code should not reuse a value handled by the switch.
     */
    private final int HIDE_PRO = 1;
    private final int SHOW_PRO = 2;
    private final int NETWORD_ANOMALY = 3;// 网络异常
    private final int CONTENT_EMPTY = 4;// 结果为空
    private final int UNKNOW_ERROR = 5;// 未知错误
    private final int GET_DATA_NULL = 20;// 数据为空
    private final int REQUEST_SUCCESS = 6;
    private final int UPLOAD_SUCCESS = 7;
    private final int UPLOAD_FALSE = 8;

    /**
     * Request codes for startActivityForResult: camera capture, gallery pick, and the crop screen
     * (ICON_PHOTO_OK).
     */
    private final int ICON_FROM_PHOTO = 200;
    private final int ICON_FROM_GALLERY = 201;

    private final int LIST_REFRESH = 9;
    private final int LIST_LOAD_MORE = 10;
    private final int PAGE_REFRESH = 11;
    private final int CROP_FALSE = 12;
    private final int ICON_PHOTO_OK = 202;
    
    /**
     * Request code for the absence screen; an OK result reloads the member list.
     */
    private final int ATTANCE_CODE = 999;

    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate.
     */
    private final String SAVE_INSTANCE_ICON_ID = "icon_id";
    private final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";

    /**
     * Working copy of the turned-up students, cleared and refilled by sortStudentData;
     * setListviewPosition skips jumping when it is empty.
     */
    private ArrayList<FlowMember> listData = new ArrayList<FlowMember>();
    /**
     * One worker thread, so compression jobs queued from onActivityResult run one at a time and
     * off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Called from the executor thread by ZoomRunnable; zoomStart only sends a message, and
     * zoomFinish posts the upload to mHandler so the HTTP request is started from the main thread.
     */
    private ZoomListener zoomListener = new ZoomListener() {

        @Override
        public void zoomStart() {
            mHandler.sendEmptyMessage(SHOW_PRO);
        }

        @Override
        public void zoomFinish(final File zoomFile) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    uploadIconFile(zoomFile);
                }
            });

        }
    };

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * every view change below runs there, whichever thread sent the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            switch (msg.what) {
                case HIDE_PRO:
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;
                // All three failure codes end in the same state: counts zeroed, list and content
                // area hidden, the retry view from initNoticeView shown and the no-data view
                // hidden.
                case NETWORD_ANOMALY:
                case CONTENT_EMPTY:
                case UNKNOW_ERROR:
                    getResources();
                    clearCount();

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
                // Shown after sortStudentData has already filled the adapter and counters; the
                // list is scrolled back to its first row so a new week or class starts at the top.
                case REQUEST_SUCCESS:

                    list.getRefreshableView().setSelection(0);
                    rlList.setVisibility(View.VISIBLE);
                    findViewById(R.id.content).setVisibility(View.VISIBLE);

                    if (warmView.getVisibility() == View.VISIBLE) {
                        warmView.setVisibility(View.GONE);
                    }

                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }

                    break;
                // Ends a pull-to-refresh gesture and drops the progress dialog.
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                    if (list != null) {
                        list.onRefreshComplete();
                    }

                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                case PAGE_REFRESH:

                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }

                    break;
                // Unlike the failure codes, this keeps the content area visible and shows the
                // no-data view in place of the list, so an empty answer is told apart from a
                // failed one.
                case GET_DATA_NULL:

                    clearCount();
                    findViewById(R.id.content).setVisibility(View.VISIBLE);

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
                default:
                    break;
            }
        }
    };

    /**
     * Offset in weeks from the week of mTodayDate; the arrow buttons move it together with
     * mCurWeek4Term.
     */
    private int weekDistance = 0;

    private ArrayList<SchoolYear> yearDatas;
    public SchoolTerm curTerm;
    public SchoolYear curSchoolYear;

    /**
     * Monday and Sunday of the shown week, from getDateDistance; getMember sends only the week
     * number, not these dates. mTodayDate is the Sunday that ends the current week and stays null
     * until term data has loaded.
     */
    private Date mStartDate;
    private Date mEndDate;
    private Date mTodayDate;
    private String mTodayStr;

    /**
     * Filled by initWeekForTerm from the widened term bounds; the week fields stay 0 if term data
     * never loads, and mCurWeek4Term is then changed by the arrow buttons.
     */
    private int mCurDays4Term;// 当前学期所在天数
    private int mCurWeek4Term;// 当前学期所在周次
    private int mTotalDays4Term;// 当前学期总天数
    private int mTotalWeek4Term;// 当前学期总周数

    /**
     * After initWeekForTerm these hold the term's first Monday and last Sunday as yyyy-MM-dd
     * strings, not the raw dates from the server.
     */
    private String mBeginStr;// 学期开始时间
    private String mFinishStr;// 学期结束时间

    /**
     * Comes from the intent; zero or below stops loading in initData.
     */
    private int mSyllabusId;// 课程节Id

    @SuppressLint("SimpleDateFormat")
    private DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");// 格式
    /**
     * Last non-null absence list received; it stays from an earlier response when a newer one
     * carries none, and is passed to the absence screen.
     */
    private List<FlowMember> mAbsenceList;
    private TextView tvCurWeek;
    private int mBeginDay4DayForWeek;

    /**
     * The saved icon id and camera file are restored before the layout is built, so a result
     * arriving after the activity was recreated can still be matched in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            iconUserId = savedInstanceState.getString(SAVE_INSTANCE_ICON_ID);
            uploadFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
        }
        setContentView(R.layout.activity_flow_member);
        initView();
    }

    /**
     * Only the two values the icon-change flow needs across recreation are saved; list data is
     * fetched again by initView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (iconUserId != null) {
            outState.putString(SAVE_INSTANCE_ICON_ID, iconUserId);
        }

        if (uploadFile != null) {
            outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, uploadFile);
        }

    }

    /**
     * 初始化控件，并注册监听器
     */
    public void initView() {
        // Must run after setContentView; initNoticeView adds its view to the root layout, and
        // initData at the end needs the dialog, adapter and views found here.
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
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

        list = (PullToRefreshListView) findViewById(R.id.notice_list);

        rlList = findViewById(R.id.rlList);
        tvTotalMember = (TextView) findViewById(R.id.tvTotalMember);
        tv_flow_member_absence = (TextView) findViewById(R.id.tv_flow_member_absence);
        tv_flow_member_absence.setOnClickListener(this);
        
        tvBoyCount = (TextView) findViewById(R.id.tvBoyCount);
        tvGirlCount = (TextView) findViewById(R.id.tvGirlCount);

        sideBarView = (SideBarView) findViewById(R.id.sideBarView);
        tvTips = (TextView) findViewById(R.id.tvTips);
        llUnknownCount = findViewById(R.id.llUnknownCount);
        tvUnknownCount = (TextView) findViewById(R.id.tvUnknownCount);
        noDataView = findViewById(R.id.view_no_data);

        initNoticeView();
        initNoDataView();

        // All three letter events move the list; selected shows the letter bubble, changed updates
        // its text and released hides it.
        sideBarView.setOnLetterSelectListen(new LetterSelectListener() {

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
            public void onLetterReleased(String letter) {
                setListviewPosition(letter);
                tvTips.setVisibility(View.GONE);
            }
        });

        adapter = new FlowMemberAdapter(mContext);
        list.setAdapter(adapter);

        // Neither back nor outside touch can cancel the dialog, so it goes away only through
        // HIDE_PRO, PAGE_REFRESH, the list-refresh codes or the direct dismiss calls in
        // getSchoolYearData.
        cmpDialog = new CMProgressDialog(this);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        // Grade and team names, ids and selections come from the shared class model; the current
        // selections are copied into preGradeSelection and preTeamSelection so the grade/team
        // popup can roll back to them when closed without a confirmed team.
        mIdentity = Identity.getInstance().getIdentity();
        Class classObj = Class.getInstance(this);// 班级model
        teamId = classObj.getCurrentTeamId();
        gradeId = classObj.getCurrentGradeId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;

        // With null names the popup is not built, and the null check in onClick then makes the
        // first tab do nothing.
        initSelectGradeTeamPop(gradeNames, teamNames);// 初始化年级班级选择

        childNames = new ArrayList<String>();
        findViewById(R.id.selector_left_btn).setOnClickListener(this);
        findViewById(R.id.selector_right_btn).setOnClickListener(this);
        tvCurWeek = (TextView) findViewById(R.id.this_week_btn);

        // Only the first condition tab is shown; tab 2's text is still rewritten by
        // sortStudentData.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        if (mIdentity != IdentityType.PARENT) {
            String className = classObj.getCurrentClassName(this);
            // Falls back to a resource string when the class model has no name.
            if (className == null || TextUtils.isEmpty(className)) {
                tvTab1.setText(getResources().getString(R.string.class_name_useless));
            } else {
                tvTab1.setText(className);
            }

            // Only a head teacher gets the photo and gallery actions on rows; for other roles the
            // adapter has no window click listener.
            if (mIdentity == IdentityType.HEAD_TEACHER) {
                adapter.setWindowClickListener(new WindowClickInterFace() {
                    @Override
                    public void onPhoto(FlowMember data) {
                        if (data != null) {
                            // Remembered for changeIcon, which runs several asynchronous steps
                            // later.
                            iconUserId = data.getId() + "";
                            // The camera writes to this file through EXTRA_OUTPUT, so its parent
                            // folder and an empty file are created first; if creation fails the
                            // camera is not started and the id set above stays as it is.
                            uploadFile = new File(Constants.FILE_ZOOM_DIR, System.currentTimeMillis() + ".png");
                            if (!uploadFile.getParentFile().exists()) {
                                uploadFile.getParentFile().mkdirs();
                            }

                            if (!uploadFile.exists()) {
                                try {
                                    uploadFile.createNewFile();
                                } catch (IOException e) {
                                    Log.e("onPhoto error", e.toString());
                                    return;
                                }
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uploadFile));
                            startActivityForResult(intent, ICON_FROM_PHOTO);
                        }
                    }

                    @Override
                    public void onGallery(FlowMember data) {
                        if (data != null) {
                            iconUserId = data.getId() + "";
                            // The chosen paths come back in the "urls" extra, handled under
                            // ICON_FROM_GALLERY in onActivityResult.
                            Intent intent = new Intent(FlowMemberActivity.this, SelectMoreImageActivity.class);
                            intent.putExtra("selectMode", 0);
                            startActivityForResult(intent, ICON_FROM_GALLERY);
                        }
                    }
                });
            }
        }

        // Pulling is turned off, so the list only changes through the requests in this class.
        list.setMode(PullToRefreshBase.Mode.DISABLED);

        tvTitle.setText(getResources().getString(R.string.flow_member_title));
        // The image button replaces the WaveView back button; onClick finishes the activity for
        // it.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);

        ivTitleLeft.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);

        // Last, because the term request shows cmpDialog and its result fills views set up above.
        initData();
    }

    public void initData() {
        // 获取课程节Id
        mSyllabusId = getIntent().getIntExtra("SyllabusId", -1);
        // A missing extra gives -1; zero or below shows a toast and nothing is requested, so the
        // screen stays without data.
        if (mSyllabusId <= 0) {
            showToast("本节课信息有误!");
        } else {
            getSchoolYearData();
        }
    }

    private void initNoticeView() {
        // The retry view is inflated and added to the root layout with height 0 and weight 1, so
        // when shown it takes the space left by the other children; it starts hidden.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveClickListener() {

            @Override
            public void onClick(View v) {
                // Retries only the member request, with the week values already in place; the term
                // data is not fetched again.
                getMember();// 网络异常，点击重连
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    private void initNoDataView() {
        TextView title = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.no_related_data));
    }

    /**
     * Builds the role picker; a different row updates tab 2's label and requests again, and
     * getMember only parses the response while roleSelection is 0.
     */
    public void initSelectRolePop(final List<String> roles) {
        selectRolePop = new SelectStringPopupWindow(this, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (roleSelection == position) {
                    selectRolePop.dismiss();
                } else {
                    roleSelection = position;
                    tvTab2.setText(roles.get(roleSelection));
                    getMember();
                    selectRolePop.dismiss();
                }
            }
        });

        selectRolePop.setTitle("选择角色");
        selectRolePop.setOnDismissListener(new OnDismissListener() {

            // Clears the highlight of the tab that opened the popup, as recorded in currentTab by
            // onClick.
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
            }
        });

        selectRolePop.setData(roles);
    }

    /**
     * Builds the child picker for a parent; picking another child takes that child's team id from
     * the children model by the same index and requests again.
     */
    public void initSelectChildrenPop(final List<String> childNames) {
        selectChildrenPop = new SelectStringPopupWindow(this, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (childSelection == position) {
                    selectChildrenPop.dismiss();
                } else {
                    childSelection = position;
                    tvTab1.setText(childNames.get(childSelection));

                    teamId = "" + Children.getInstance().getChildTeamId(childSelection);

                    getMember();
                    selectChildrenPop.dismiss();
                }
            }
        });

        selectChildrenPop.setTitle("选择孩子");
        selectChildrenPop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Same highlight reset as the role popup.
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

        selectChildrenPop.setData(childNames);
    }

    /**
     * Grade and team indices last confirmed by a team tap; the grade/team popup's dismiss listener
     * restores them so browsing grades without choosing a team changes nothing.
     */
    private int preGradeSelection;
    private int preTeamSelection;

    /**
     * Two lists in one popup: a grade tap only swaps in that grade's teams and keeps the popup
     * open, while a team tap confirms both indices, updates the label, resolves the team id and
     * requests members.
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        if (grades == null || teams == null) {
            return;
        }

        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the grade already selected closes the popup; any other grade loads its
                // team names, highlights team 0 and marks isGradeChanged, without any request.
                if (gradeSelection == position) {
                    selectGradeTeamPop.dismiss();
                } else {
                    isGradeChanged = true;
                    gradeSelection = position;
                    Class classObj = Class.getInstance(FlowMemberActivity.this);
                    // This local shadows the field gradeId, so the field keeps the value read in
                    // initView.
                    String gradeId = classObj.getGradeId(gradeSelection);
                    teamNames = classObj.getTeamNames(gradeId);

                    teamSelection = 0;

                    selectGradeTeamPop.setTeams(teamNames);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }
            }
        }, new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A team tap is ignored only when the grade was not just changed and the same team
                // is tapped again; after a grade change even team 0 must be confirmed.
                if (!isGradeChanged && teamSelection == position) {
                    selectGradeTeamPop.dismiss();
                    return;
                }

                isGradeChanged = false;
                teamSelection = position;
                // The tapped indices become the committed ones that the dismiss listener restores.
                preGradeSelection = gradeSelection;
                preTeamSelection = teamSelection;

                if (!gradeNames.isEmpty() && !FlowMemberActivity.this.teamNames.isEmpty()) {

                    // ---不排除数组越界情况，健壮程序---
                    if (gradeSelection < 0 || gradeSelection >= gradeNames.size() || teamSelection < 0
                            || teamSelection >= FlowMemberActivity.this.teamNames.size()) {
                    } else {

                        // Label is the grade name followed by the team name, both taken from the
                        // lists the popup was showing.
                        String name = "";
                        name += gradeNames.get(gradeSelection);
                        name += FlowMemberActivity.this.teamNames.get(teamSelection);

                        tvTab1.setText(name);

                        Class classObject = Class.getInstance(FlowMemberActivity.this);
                        String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                        // Same team id as the one already shown means no new request.
                        if (teamId != null && teamId.equals(newId)) {
                            return;
                        }

                        teamId = newId;

                        getMember();
                    }
                    // ---不排除数组越界情况，健壮程序---

                }
                selectGradeTeamPop.dismiss();
            }
        });

        selectGradeTeamPop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Same highlight reset as the other popups.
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

                // Rolls back to the committed indices. Example: committed grade 2, team 1; the
                // user taps grade 4, which shows grade 4's teams with team 0 highlighted, then
                // closes the popup; gradeSelection goes back to 2, teamSelection to 1 and grade
                // 2's team names are reloaded.
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;

                if (isGradeChanged) {
                    isGradeChanged = false;
                    Class classObj = Class.getInstance(FlowMemberActivity.this);
                    teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }

                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });

        // Highlights the grade and team read from the class model.
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:// 学生
                currentTab = 1;
                rlTab1.setSelected(true);
                if (mIdentity == IdentityType.PARENT) {
                    if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
                        selectChildrenPop.showAsDropDown(llCondition);
                    }
                } else {
                    if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                        selectGradeTeamPop.showAsDropDown(llCondition);
                    }
                }

                break;
            case R.id.rlTab2:// 角色
                currentTab = 2;
                rlTab2.setSelected(true);
                if (selectRolePop != null && !selectRolePop.isShowing()) {
                    selectRolePop.showAsDropDown(llCondition);
                }
                break;
            case R.id.selector_left_btn:
            case R.id.selector_right_btn:
                // Arrows do nothing until initWeekForTerm has set mTodayDate, which only happens
                // after the term request succeeds with a current term.
                if (mTodayDate == null) {
                    break;
                }
                // Both counters move together. Example: in week 5 with weekDistance 0, two taps on
                // the left arrow give week 3 and weekDistance -2. No bound is applied; getMember
                // shows the term-ended label for a week outside 1 to the total.
                if (v.getId() == R.id.selector_left_btn) {
                    weekDistance--;
                    mCurWeek4Term--;
                } else if (v.getId() == R.id.selector_right_btn) {
                    weekDistance++;
                    mCurWeek4Term++;
                } else {
                    showToast("无效周数！");
                    break;
                }

                Date[] distances = getDateDistance(mTodayDate, weekDistance);
                mStartDate = distances[0];
                mEndDate = distances[1];

                getMember();
                break;
            case R.id.tv_flow_member_absence:// 未签到学生
                // Opens only when the last response listed at least one absent student; the list
                // is passed as a Serializable extra along with the week number.
                if (mAbsenceList != null && mAbsenceList.size() > 0) {
                    startActivityForResult(
                            new Intent(FlowMemberActivity.this, FlowAttanceActivity.class)
                                    .putExtra("curWeek", mCurWeek4Term)
                                    .putExtra("mAbsenceList", (Serializable) mAbsenceList),
                            ATTANCE_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ICON_FROM_PHOTO) {
                // The camera wrote into uploadFile, restored in onCreate if the activity was
                // recreated meanwhile, so it is passed straight to the crop screen.
                if (uploadFile != null && uploadFile.length() >= 0) {
                    startPhotoZoom(Uri.fromFile(uploadFile));
                }
            } else if (requestCode == ICON_FROM_GALLERY) {

                // Only the first returned path is used; it replaces uploadFile before cropping.
                List<String> paths = data.getStringArrayListExtra("urls");
                if (paths != null && paths.size() > 0 && paths.get(0) != null) {
                    uploadFile = new File(paths.get(0));
                    if (uploadFile.exists() && uploadFile.length() >= 0) {
                        startPhotoZoom(Uri.fromFile(uploadFile));
                    }
                }

            } else if (requestCode == ICON_PHOTO_OK) {// 裁剪
                // startPhotoZoom asks for return-data, so the cropped image comes back as a Bitmap
                // in the "data" extra; a missing bundle or bitmap ends the flow here without
                // hiding the dialog.
                String newPath = null;
                Bundle extras = data.getExtras();
                if (extras != null) {

                    Bitmap photo = extras.getParcelable("data");
                    if (photo == null) {
                        return;
                    }
                    // A timestamped name under the zoom directory; the bitmap is written through
                    // FormatTools with the value 80 only when no file of that name exists yet.
                    newPath = Constants.FILE_ZOOM_DIR + "/" + System.currentTimeMillis() + "cropped.png";
                    File file = new File(newPath);

                    if (!file.exists()) {
                        FormatTools.getInstance().saveMyBitmap(newPath, photo, 80);
                    }
                } else {
                    return;
                }

                if (newPath != null) {
                    uploadCroppedFile = new File(newPath);

                    // The saved file is compressed on the executor thread; ZoomRunnable then
                    // uploads it through zoomListener.
                    if (uploadCroppedFile.exists()) {
                        mHandler.sendEmptyMessage(SHOW_PRO);
                        executor.execute(new ZoomRunnable(uploadCroppedFile, zoomListener));
                    } else {
                        mHandler.sendEmptyMessage(HIDE_PRO);
                        mHandler.sendEmptyMessage(CROP_FALSE);
                    }

                } else {
                    mHandler.sendEmptyMessage(HIDE_PRO);
                    mHandler.sendEmptyMessage(CROP_FALSE);
                }
            } else if (requestCode == ATTANCE_CODE) {// 考勤更新后再次刷新数据
                // The absence screen may have changed attendance, so the current week is requested
                // again.
                getMember();// 刷新考勤数据
            }

        } else {
            mHandler.sendEmptyMessage(HIDE_PRO);

            uploadFile = null;
            uploadCroppedFile = null;

        }
    }

    private void getMember() {
        // Example: with mTotalWeek4Term 18, week 18 shows its number and week 19 or week 0 shows
        // the term-ended text; before term data loads both values are 0, so the ended text is
        // shown.
        if (1 <= mCurWeek4Term && mCurWeek4Term <= mTotalWeek4Term) {
            tvCurWeek.setText("第" + mCurWeek4Term + "周");
        } else {
            tvCurWeek.setText("学期结束");
        }

        // The request carries only the lesson id and week number; the class, child and team
        // selections change the labels but are not sent here.
        mHandler.sendEmptyMessage(SHOW_PRO);
        String url = URLManageUtil.getInstance().getFlowMemberUrl();
        RequestParams params = URLManageUtil.getInstance().getFlowMemberParams(mSyllabusId, mCurWeek4Term);
        HttpUtil.post(FlowMemberActivity.this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    // An empty body is treated as a network failure, which shows the retry view.
                    if (response == null || TextUtils.isEmpty(response)) {
                        mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                    } else {
                        // Only the student view is parsed; for another role index the body is
                        // dropped and only HIDE_PRO below is sent.
                        if (roleSelection == 0) {
                            BasicObject<FlowMemberList> object = new BasicObject<FlowMemberList>();
                            object.fromJson(response, FlowMemberList.class);

                            String code = object.getResult();
                            if (ServerResult.isRequestSuccess(code)) {

                                FlowMemberList bean = object.getData();
                                if (bean != null) {
                                    // The adapter and counters are filled before REQUEST_SUCCESS
                                    // makes the list visible. A null turned-up list throws inside
                                    // sortStudentData, and the catch below turns it into the
                                    // failure state.
                                    sortStudentData(bean.getTurnOutList(), bean.getAbsenceList());// 请求成功，保存数据并刷新界面

                                    mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                                } else {
                                    mHandler.sendEmptyMessage(GET_DATA_NULL);// 学生列表为null
                                }
                            } else {
                                mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                            }
                        }
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                }

                // Sent after every outcome of this callback, so the dialog always closes once the
                // response is handled.
                mHandler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                mHandler.sendEmptyMessage(HIDE_PRO);
            }
        });
    }

    /**
     * Used by the failure and empty states: zeroes the counters and their labels and hides the
     * unknown-sex row; the adapter's rows and the absence label are not touched, since the callers
     * hide the list.
     */
    public void clearCount() {
        memberTotal = 0;
        manCount = 0;
        womanCount = 0;
        unknownCount = 0;

        tvBoyCount.setText(manCount + "人");
        tvGirlCount.setText(womanCount + "人");
        tvTotalMember.setText("共" + memberTotal + "人");

        if (unknownCount > 0) {
            llUnknownCount.setVisibility(View.VISIBLE);
            tvUnknownCount.setText(unknownCount + "人");
        } else {
            llUnknownCount.setVisibility(View.GONE);
            tvUnknownCount.setText("0人");
        }
    }

    /**
     * Recounts from zero on each response and fills listData. A null sex or any value other than
     * MAN or WOMAN counts as unknown. Example: 3 MAN, 2 WOMAN and 1 null give total 6, boys 3,
     * girls 2, tab 2 reading "学生(6)" and the unknown row shown with 1.
     */
    public void sortStudentData(List<FlowMember> turnOutList, List<FlowMember> absenceList) {
        listData.clear();

        memberTotal = 0;
        manCount = 0;
        womanCount = 0;
        unknownCount = 0;
        for (FlowMember item : turnOutList) {

            if (item.getSex() != null) {
                if (item.getSex().equals(Member.Sex.MAN)) {
                    manCount++;
                } else if (item.getSex().equals(Member.Sex.WOMAN)) {
                    womanCount++;
                } else {
                    unknownCount++;
                }
            } else {
                unknownCount++;
            }

            memberTotal++;
            listData.add(item);
        }

        tvBoyCount.setText(manCount + "人");
        tvGirlCount.setText(womanCount + "人");
        tvTotalMember.setText("共" + memberTotal + "人");
        tvTab2.setText("学生(" + memberTotal + ")");
        
        // A null absence list leaves the previous list and label in place.
        if(absenceList != null) {
        	mAbsenceList = absenceList;
        	tv_flow_member_absence.setText("未签到" + absenceList.size() + "人");
        }

        // The unknown row appears only when at least one student has no recognised sex.
        if (unknownCount > 0) {
            llUnknownCount.setVisibility(View.VISIBLE);
            tvUnknownCount.setText(unknownCount + "人");
        } else {
            llUnknownCount.setVisibility(View.GONE);
            tvUnknownCount.setText("0人");
        }

        setListData(listData);
    }

    /**
     * Gives each student an index letter from the first character of the name's pinyin: a letter
     * A–Z upper-cased, otherwise "#", as for an empty pinyin or one starting with a digit. The
     * letter is set on the same FlowMember objects, the copy is sorted with CompareSort and handed
     * to the adapter, and listData keeps its order. An empty or null list clears the adapter.
     */
    public void setListData(ArrayList<FlowMember> listData) {
        mHandler.sendEmptyMessage(HIDE_PRO);

        if (adapter != null && listData != null && listData.size() > 0) {

            ArrayList<FlowMember> data = new ArrayList<FlowMember>();

            for (int i = 0; i < listData.size(); i++) {
                FlowMember model = listData.get(i);

                String pinYin = CnToSpell.getPinYin(model.getStudentName());
                String subString;

                if (pinYin.length() > 0) {
                    subString = pinYin.substring(0, 1).toUpperCase();
                } else {
                    subString = "";
                }

                if (subString.matches("[A-Z]")) {
                    model.setFirstLetter(subString);
                } else {
                    model.setFirstLetter("#");
                }

                data.add(model);
            }

            Collections.sort(data, new CompareSort());

            adapter.setData(data);
        } else {
            adapter.cleanData();
        }

    }

    /**
     * The adapter returns -2 when no row has the letter, and then the list does not move;
     * otherwise pos + 1 shifts past one row the list places ahead of the adapter's items.
     */
    private void setListviewPosition(String letter) {
        if (adapter != null && listData != null && listData.size() > 0) {
            int pos = adapter.getFirstLetterPosition(letter);
            if (pos != -2) {
                list.getRefreshableView().setSelection(pos + 1);
            }
        }
    }

    /**
     * Posts the compressed file as multipart "file". The shared client's Content-Type header is
     * removed first so the multipart body can set its own, and both callbacks add form-urlencoded
     * back so later requests are sent as before. A non-empty id in a successful answer goes on to
     * changeIcon; every other outcome sends UPLOAD_FALSE and hides the dialog.
     */
    private void uploadIconFile(File iconFile) {
        if (iconFile != null) {

            String url = URLManageUtil.getInstance().getFileUploadUrl();

            RequestParams params = new RequestParams();
            try {
                // If the file cannot be opened the exception is only printed and the request is
                // still sent.
                params.put("file", iconFile);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }

            HttpUtil.getClient().removeHeader("Content-Type");
            HttpUtil.post(FlowMemberActivity.this, url, params, new AbsTextHttpListener() {

                @Override
                public void onSuccess(int state, Header[] header, String response) {

                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");

                    if (response == null || TextUtils.isEmpty(response)) {
                        mHandler.sendEmptyMessage(UPLOAD_FALSE);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                    } else {

                        BasicObject<String> object = new BasicObject<String>();
                        object.fromJson(response, String.class);

                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            String uuid = object.getData();
                            if (uuid != null && !TextUtils.isEmpty(uuid)) {

                                changeIcon(uuid);
                            } else {
                                mHandler.sendEmptyMessage(UPLOAD_FALSE);
                                mHandler.sendEmptyMessage(HIDE_PRO);
                            }
                        } else {
                            mHandler.sendEmptyMessage(UPLOAD_FALSE);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        }
                    }
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {

                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                    mHandler.sendEmptyMessage(UPLOAD_FALSE);
                    mHandler.sendEmptyMessage(HIDE_PRO);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    mHandler.sendEmptyMessage(SHOW_PRO);
                }

            });
        } else {
            mHandler.sendEmptyMessage(UPLOAD_FALSE);
            mHandler.sendEmptyMessage(HIDE_PRO);
        }
    }

    /**
     * Links the uploaded file id to the member chosen in the row action; on success the member
     * list is requested again so the new icon shows.
     */
    private void changeIcon(String uuid) {
        if (uuid != null) {
            String url = URLManageUtil.getInstance().getChangeIconUrl();
            RequestParams params = new RequestParams();
            params.put("userId", iconUserId);
            params.put("iconUuid", uuid);
            Log.v("userId", iconUserId);
            Log.v("uuid", uuid);
            HttpUtil.post(FlowMemberActivity.this, url, params, new AbsTextHttpListener() {

                @Override
                public void onSuccess(int state, Header[] header, String response) {
                    Log.v("response", String.valueOf(response));
                    if (response == null || TextUtils.isEmpty(response)) {
                        mHandler.sendEmptyMessage(UPLOAD_FALSE);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                    } else {

                        BasicObject<ChangeIcon> object = new BasicObject<ChangeIcon>();
                        object.fromJson(response, ChangeIcon.class);

                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            ChangeIcon data = object.getData();
                            getMember();// 头像更新，刷新数据列表
                            mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        } else {
                            mHandler.sendEmptyMessage(UPLOAD_FALSE);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        }
                    }
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    Log.v("response", String.valueOf(response));
                    mHandler.sendEmptyMessage(UPLOAD_FALSE);
                    mHandler.sendEmptyMessage(HIDE_PRO);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    mHandler.sendEmptyMessage(SHOW_PRO);
                }
            });
        } else {
            mHandler.sendEmptyMessage(UPLOAD_FALSE);
            mHandler.sendEmptyMessage(HIDE_PRO);
        }
    }

    /**
     * Opens the system crop action for a square 320 by 320 image; with return-data set, the result
     * comes back as a Bitmap under ICON_PHOTO_OK.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ICON_PHOTO_OK);
    }

    /**
     * 获取本校学期数据（起始 结束日、周）
     */
    private void getSchoolYearData() {
        // Shows the dialog directly; each branch below dismisses it. Only a successful answer goes
        // on to compute the weeks and request members; an empty body or failure leaves the screen
        // without data and the week fields at 0.
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(
                User.getInstance().getUserInfo().getSchoolId());
        HttpUtil.post(FlowMemberActivity.this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response == null || TextUtils.isEmpty(response)) {
                    cmpDialog.dismiss();
                } else {
                    // 成功返回相应数据
                    BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
                    obj.fromJson(response, SchoolYear.class);

                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }

                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        yearDatas = (ArrayList<SchoolYear>) obj.getData();
                        initWeekForTerm();

                        getMember();// 学期信息就绪后再获取成员列表
                    } else {
                        // The server's message is shown only when the answer carries a non-empty
                        // one.
                        if (obj != null && obj.getInfo() != null && !TextUtils.isEmpty(obj.getInfo().getMsg())) {
                            showToast(obj.getInfo().getMsg());
                        }

                        cmpDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String errorResponse, Throwable error) {
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * 按学期，初始化日、周
     */
    private void initWeekForTerm() {
        // Nothing happens for a null or empty year list; if no term is marked current, only
        // mTodayDate and mTodayStr are set, so the arrows work while the week counts stay 0.
        if (yearDatas != null && !yearDatas.isEmpty()) {
            curTerm = getCurrentTerm(yearDatas); // 当前学期
            // The end of the Monday-to-Sunday week containing today, so day counts are taken up to
            // that Sunday.
            mTodayDate = getDateDistance(new Date(), 0)[1];// 本周周日
            mTodayStr = DateUtils.timeStampToStr(mTodayDate, "yyyy-MM-dd");

            if (curTerm == null) {
                return;
            }

            mBeginStr = curTerm.getBeginDate(); // 学期开始时间
            mFinishStr = curTerm.getFinishDate(); // 学期结束时间

            if (TextUtils.isEmpty(mBeginStr) || TextUtils.isEmpty(mFinishStr)
                    || DateUtils.parsetDateYMD(mBeginStr) == null || DateUtils.parsetDateYMD(mFinishStr) == null) {
                Toast.makeText(this, "学期日期区间无效！", Toast.LENGTH_LONG).show();
                return;
            }

            // 使其 周 的单位趋向周（周一 ~ 周日）
            Date beginDate = DateUtils.parsetDateYMD(mBeginStr);
            Date finishDate = DateUtils.parsetDateYMD(mFinishStr);
            // Widens the term to whole weeks: the start moves back to its Monday and the end
            // forward to its Sunday, and the counts below use these widened strings.
            mBeginStr = format2.format(getDateDistance(beginDate, 0)[0]);
            mFinishStr = format2.format(getDateDistance(finishDate, 0)[1]);

            long curMis = mTodayDate.getTime();
            long beginMis = beginDate.getTime();
            long finishMis = finishDate.getTime();

            Date[] distances = getDateDistance(mTodayDate, weekDistance);
            mStartDate = distances[0];
            mEndDate = distances[1];

            // 当前第几天，总共几天，第几周，几周
            mCurDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mTodayStr);
            mTotalDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mFinishStr);
            // Rounds up to whole weeks. Example: if DateTimeUtil gives 30 days, 30 / 7 = 4 with
            // remainder 2, so the week is 5; 28 days gives exactly 4, and 0 days gives week 0.
            mCurWeek4Term = (mCurDays4Term / 7) + (mCurDays4Term % 7 > 0 ? 1 : 0);
            mTotalWeek4Term = (mTotalDays4Term / 7) + (mTotalDays4Term % 7 > 0 ? 1 : 0);
        }
    }

    /**
     * 获取当前学期
     */
    public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
        // Looks for a term whose isCurrent is "1" and records its year in curSchoolYear. The break
        // leaves only the inner loop, so later years are still scanned and a later match replaces
        // an earlier one; null when no term matches or the list is empty.
        SchoolTerm curSchoolTerm = null;
        for (int i = 0; i < schoolYears.size(); i++) {
            List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();
            if (schoolTerms.size() > 0) {
                for (int j = 0; j < schoolTerms.size(); j++) {
                    SchoolTerm schoolTerm = schoolTerms.get(j);
                    if (schoolTerm.getIsCurrent().equals("1")) {
                        curSchoolYear = schoolYears.get(i);
                        curSchoolTerm = schoolTerm;
                        break;
                    }
                }
            }
        }
        return curSchoolTerm;
    }

    /**
     * 根据数量获取距离的日期开始时间/结束时间
     */
    private Date[] getDateDistance(Date date, int weekDistanse) {
        // Returns the Monday and Sunday of the week containing date, moved by weekDistanse weeks,
        // keeping date's time of day. With the first day set to Sunday, Calendar's week runs
        // Sunday to Saturday, so a Sunday (DAY_OF_WEEK 1) is treated as the end of its week:
        // Sunday stays and the Monday six days before is taken. Any other day takes the Monday of
        // that calendar week and the Sunday after it. Example: a Wednesday gives the Monday two
        // days before and the Sunday four days after.
        Date[] datas = new Date[2];

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTime(date);
        cal.add(Calendar.WEEK_OF_MONTH, weekDistanse);
        int week = cal.get(Calendar.DAY_OF_WEEK);
        if (week == 1) {
            cal.set(Calendar.DAY_OF_WEEK, 1);
            datas[1] = cal.getTime();
            cal.add(Calendar.WEEK_OF_MONTH, -1);
            cal.set(Calendar.DAY_OF_WEEK, 2);
            datas[0] = cal.getTime();
        } else {
            cal.set(Calendar.DAY_OF_WEEK, 2);
            datas[0] = cal.getTime();
            cal.add(Calendar.WEEK_OF_MONTH, 1);
            cal.set(Calendar.DAY_OF_WEEK, 1);
            datas[1] = cal.getTime();
        }

        return datas;
    }

    /**
     * Runs on the executor thread: if ImageCompressTool reports the file needs shrinking, it
     * compresses into a new timestamped JPEG; a false result or any exception keeps the cropped
     * file. The listener then gets whichever file is kept.
     */
    public class ZoomRunnable implements Runnable {

        private File cacheFile;

        private ZoomListener listener;

        public ZoomRunnable(File file, ZoomListener listener) {
            this.cacheFile = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.zoomStart();
            }

            if (ImageCompressTool.isNeedZoom(cacheFile.getAbsolutePath())) {
                File tagFile = new File(Constants.FILE_ZOOM_DIR, System.currentTimeMillis() + ".jpeg");
                boolean flag = false;
                try {
                    flag = ImageCompressTool.compress(cacheFile.getAbsolutePath(), tagFile.getAbsolutePath());
                } catch (Exception e) {
                }

                if (flag) {
                    cacheFile = tagFile;
                }

            }

            if (listener != null) {
                listener.zoomFinish(cacheFile);
            }
        }
    }

    /**
     * Callbacks from ZoomRunnable on the worker thread; implementations must hand view or request
     * work to the main thread, as zoomListener does through mHandler.
     */
    private interface ZoomListener {

        public void zoomStart();

        public void zoomFinish(File zoomFile);
    }
}
