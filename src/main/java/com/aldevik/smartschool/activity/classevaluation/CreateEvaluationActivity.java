/*
 * Lets a user record a score, a remark and up to three pictures for one evaluation item of one
 * class on one date, loading any stored record from the server and posting the edited one back.
 * onCreate takes the grade, team, date, item, school years, grade list and bonus flag from the
 * intent, or restores them from saved state; init then wires the views and popups and, on a fresh
 * open, calls getData. Changing the date or the class through the top popups ends in callBack,
 * which reloads the record. Saving runs checkInput, then zoomImages compresses local pictures on a
 * background thread and the handler feeds them one at a time to uploadImages, each success adding
 * a server uuid; once the queue is empty, setData posts everything. The score field shows only the
 * magnitude, while the score field member carries the sign chosen by isBonus.
 */
package com.aldevik.smartschool.activity.classevaluation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.EvaluateItem;
import com.aldevik.smartschool.entity.classevaluation.EvaluatePicture;
import com.aldevik.smartschool.entity.classevaluation.EvaluateScore;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * 发起评价
 */
public class CreateEvaluationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /* code */
    private final int REQUEST_IMAGE_CODE = 0x01; // 图片选择请求码
    /**
     * Request codes that onActivityResult matches to tell the album picker, the picture viewer and
     * the camera apart.
     */
    private final int REVIEW_IMAGE_CODE = 0x02; // 图片预览请求码
    private final int CAMERA_REQUEST_CODE = 0x03; // 调用相机拍照

    /**
     * Message codes for the handler. Compression-complete and upload-success share one branch, so
     * both mean "upload the next queued file or submit".
     */
    private final int COMPRESS_IMAGE_COMPLETE = 0x0D; // 图片压缩完成
    private final int UPLOAD_IMAGE_SUCCESS = 0x0B; // 图片上传成功
    private final int UPLOAD_IMAGE_FALSE = 0x0C; // 图片上传失败

    private final int GET_DATA_SUCCESS = 0x0E; // 获取数据成功
    private final int GET_DATA_FAILED = 0x0F; // 获取数据失败

    private final int SET_DATA_SUCCESS = 0x10; // 提交评分数据成功
    private final int SET_DATA_FAILED = 0x11; // 提交评分数据失败

    /* 控件 */
    private WaveView btnTitleLeft;
    private Button btnSave;
    private ImageButton ivTitleLeft;
    private TextView tvTitle, tvTitleRightFirst, verticalDivider, tvTitleRightSecond;
    private LinearLayout llCondition;
    private RelativeLayout rlTab1, rlTab2, rlTab3;
    private GridView gvImage;
    private View popview;
    private PopupWindow popupWindow;

    /* 顶部Tab */
    private TextView tvTab1, tvTab2, tvTab3;
    private EditText etContent;
    private ImageView ivItemIcon;
    private TextView tvItemName;
    private EditText etChangeScore;
    private TextView tvSymbol;

    /* 对话框 */
    private CMProgressDialog proDialog;
    private CommonPromptDialog successDialog, failedDialog;
    private SelectDatePopupWindow selectDatePop; // 顶部日历控件
    private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop; // 顶部年级班级选择控件
    private SelectSchoolYearPopupWindow selectSchoolYearPop;

    /* 数据 */
    private File photoFile;
    private PicturesGridViewAdapter gridAdapter; // 图片ListView适配器
    /**
     * Pictures already stored on the server for this record. Each entry supplies a url shown in
     * the grid and a uuid kept in uuids.
     */
    private ArrayList<EvaluatePicture> sourses; // 服务端传回来的路径
    /**
     * Queue of local file paths still to upload. zoomImages fills it and the handler takes from
     * its head until it is empty.
     */
    private ArrayList<String> uploads; // 待上传的路径
    /**
     * Uuids sent as a JSON array by setData: uuids of kept server pictures, rebuilt whenever the
     * grid is rebuilt, followed by uuids returned by each successful upload.
     */
    private ArrayList<String> uuids; // 上传后图片的uuid
    /**
     * Paths of the compressed copies made by zoomImages. They are only recorded and kept in saved
     * state.
     */
    private ArrayList<String> compresses; // 压缩后的图片产生的路径
    /**
     * Passed to the grid adapter. The click and album/camera checks compare against a literal 3,
     * so changing this value alone does not change them.
     */
    private final int picUploadLimit = 3;// 图片上传限制
    private EvaluateItem evaluateItem; // 被点击进来的评价项
    private String contentTxt; //评语

    /* 保存数据的键值 */
    public final String SAVE_INSTANCE_CONTENT = "content";
    public final String SAVE_INSTANCE_SCORE = "score";
    public final String SAVE_INSTANCE_COMPRESSES = "compresses";
    public final String SAVE_INSTANCE_UPLOADS = "uploads";
    public final String SAVE_INSTANCE_UUIDS = "uuids";
    public final String SAVE_INSTANCE_SOURSES = "sourses";
    public final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
    public final String SAVE_INSTANCE_SHOWING_FILE = "showing_file";
    public final String SAVE_INSTANCE_TEAM_ID = "team_id";
    public final String SAVE_INSTANCE_GRADE_ID = "grade_id";
    public final String SAVE_INSTANCE_CHECK_DATE = "check_date";
    public final String SAVE_INSTANCE_IS_BONUS = "is_bonus";
    public final String SAVE_INSTANCE_CUR_GRADE = "cur_grade";
    public final String SAVE_INSTANCE_CUR_TEAM = "cur_team";
    public final String SAVE_INSTANCE_GRADE_INDEX = "grade_index";
    public final String SAVE_INSTANCE_TEAM_INDEX = "team_index";

    /* 基础 */
    private Context mContext = this;
    /**
     * One worker thread, so compression batches run one after another and never overlap.
     */
    private Executor executors = Executors.newSingleThreadExecutor();

    private int gradeId, teamId;

    /**
     * Index into tabs, or -1 before any tab is used. Index 1 is the weekday label and has no click
     * listener.
     */
    private int currentTab = -1; // 当前顶部tab索引
    private List<RelativeLayout> tabs;

    /**
     * Positions in gradeModels and in the chosen grade's team list, used to preselect the class
     * popup and to look up the tapped grade or team.
     */
    private int curGradeIndex = -1, curTeamIndex = -1;
    public ClassDataModel.GradeModel curGrade;
    public ClassDataModel.TeamModel curTeam;
    public String curCheckDate;
    public SchoolTerm curTerm;
    public String curTermCode;
    public SchoolYear curSchoolYear;

    /* 项目 */
    private int taskItemId = -1;
    /**
     * Signed score that setData posts. The text watcher and onSaveInstanceState keep it negative
     * for deduction items.
     */
    private float score = 0f; // 评分

    private int pointForeDigit = 3;  // 小数点前数字

    /**
     * Set by a grade, team or date change. The class popup's dismiss listener clears it and
     * reloads the record once.
     */
    private boolean isChangeCondition = false; // 是否有改变上传条件(包含班级年级变动，日期变动)
    public ArrayList<SchoolYear> schoolYears = new ArrayList<SchoolYear>(); // 学期列表
    public List<ClassDataModel.GradeModel> gradeModels = new ArrayList<ClassDataModel.GradeModel>();

    /**
     * Chooses the "+" or "-" shown next to the score and the sign given to score.
     */
    private boolean isBonus = false; //评价页面转过来的加减分
    /**
     * Set when state is restored, so init skips the first server load and in-progress edits are
     * not overwritten.
     */
    private boolean isRestored = false; // 是否从保存的状态恢复

    /**
     * Built during construction on the main thread, so messages sent from the compression thread
     * or the HTTP callbacks are handled on the UI thread, where dialogs and the grid may be
     * touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_IMAGE_SUCCESS: // 上传成功
                case COMPRESS_IMAGE_COMPLETE: // 图片压缩完成
                    // Each pass uploads one file and the success message comes back here. With two
                    // local pictures the chain is: compress done, upload first, success, upload
                    // second, success, queue empty, setData. A grid holding only server urls
                    // leaves the queue empty, so the chain goes straight to submitting.
                    if (uploads != null && uploads.size() > 0) {
                        proDialog.setPrompt("图片上传中...");
                        showWaitingDialog();
                        uploadImages(uploads.remove(0));
                    } else {
                        setData();
                    }
                    break;
                case UPLOAD_IMAGE_FALSE: // 上传失败
                    // Ends the chain: only a toast is shown and setData is not called, so nothing
                    // is submitted. Any remaining paths stay queued until the next save clears
                    // them.
                    Toast.makeText(mContext, getResources().getString(R.string.upload_picture_file_false), Toast.LENGTH_SHORT).show(); // 图片上传失败
                    break;

                case GET_DATA_SUCCESS: // 获取数据成功
                    dismissWaitingDialog();
                    break;

                case GET_DATA_FAILED: // 获取数据失败
                    dismissWaitingDialog();
                    String msgFailed = (String) msg.obj;
                    Toast.makeText(mContext, msgFailed, Toast.LENGTH_SHORT).show();
                    break;

                case SET_DATA_SUCCESS: // 提交评分数据成功
                    dismissWaitingDialog();
                    String descriptionSuccess = (String) msg.obj;
                    // The success dialog's dismiss listener finishes the activity, so a successful
                    // save always closes the page.
                    showDialog(true, descriptionSuccess);
                    break;

                case SET_DATA_FAILED: // 提交评分数据失败
                    dismissWaitingDialog();
                    String descriptionFailed = (String) msg.obj;
                    showDialog(false, descriptionFailed);
                    break;
            }
            return true;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_evaluation);

        // When extras are present, curGrade, curTeam and evaluateItem are dereferenced right away.
        // Without extras, taskItemId stays -1, which stops the initial load in init.
        if (getIntent().getExtras() != null) {
            curGrade = (ClassDataModel.GradeModel) getIntent().getExtras().getSerializable("curGrade");
            curTeam = (ClassDataModel.TeamModel) getIntent().getExtras().getSerializable("curTeam");
            curCheckDate = getIntent().getExtras().getString("checkDate");
            evaluateItem = (EvaluateItem) getIntent().getExtras().getSerializable("evaluateItem");
            schoolYears = (ArrayList<SchoolYear>) getIntent().getExtras().getSerializable("schoolYears");
            gradeModels = (ArrayList<ClassDataModel.GradeModel>) getIntent().getExtras().getSerializable("gradeModels");
            // 用来区分是不是加减分评价表格
            isBonus = getIntent().getBooleanExtra("isBonusTab", false);
            // getInt yields 0 when a key is missing, so an absent index preselects the first grade
            // or team.
            curGradeIndex = getIntent().getExtras().getInt("curGradeIndex");
            curTeamIndex = getIntent().getExtras().getInt("curTeamIndex");

            gradeId = curGrade.getGradeId();
            teamId = curTeam.getTeamId();
            taskItemId = evaluateItem.getItemId();
        }

        // Lists and adapter are created before the restore block, so restored lists can replace
        // them and restored paths can be added to the adapter.
        sourses = new ArrayList<EvaluatePicture>();
        uploads = new ArrayList<String>();
        uuids = new ArrayList<String>();
        compresses = new ArrayList<String>();
        gridAdapter = new PicturesGridViewAdapter(CreateEvaluationActivity.this, PicturesGridViewAdapter.AdapterType.ADD_PICTURE);
        gridAdapter.setPicNum(picUploadLimit);

        // 恢复数据
        if (savedInstanceState != null) {
            contentTxt = savedInstanceState.getString(SAVE_INSTANCE_CONTENT);
            score = savedInstanceState.getFloat(SAVE_INSTANCE_SCORE);
            // Restored ids and class override the intent values, so after recreation the last
            // chosen class is shown instead of the one the page was opened with.
            isRestored = true;
            teamId = savedInstanceState.getInt(SAVE_INSTANCE_TEAM_ID);
            gradeId = savedInstanceState.getInt(SAVE_INSTANCE_GRADE_ID);
            curGrade = (ClassDataModel.GradeModel) savedInstanceState.getSerializable(SAVE_INSTANCE_CUR_GRADE);
            curTeam = (ClassDataModel.TeamModel) savedInstanceState.getSerializable(SAVE_INSTANCE_CUR_TEAM);
            curGradeIndex = savedInstanceState.getInt(SAVE_INSTANCE_GRADE_INDEX, curGradeIndex);
            curTeamIndex = savedInstanceState.getInt(SAVE_INSTANCE_TEAM_INDEX, curTeamIndex);
            curCheckDate = savedInstanceState.getString(SAVE_INSTANCE_CHECK_DATE);
            isBonus = savedInstanceState.getBoolean(SAVE_INSTANCE_IS_BONUS);

            // Restores the picture pipeline state so the grid, server pictures and uuids match
            // what the user had before recreation.
            compresses = savedInstanceState.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
            uploads = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UPLOADS);
            uuids = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UUIDS);
            sourses = (ArrayList<EvaluatePicture>) savedInstanceState.getSerializable(SAVE_INSTANCE_SOURSES);

            // Grid paths come back in their saved order, with null entries skipped, mixing server
            // urls and local paths.
            ArrayList<String> showingFile = savedInstanceState.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
            if (showingFile != null) {
                for (String file : showingFile) {
                    if (file == null) {
                        continue;
                    }
                    gridAdapter.add(file);
                }
            }
            // Kept so that a camera result arriving after the activity was recreated can still
            // find the photo file.
            photoFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
        }

        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The remark is saved only if it is non-empty after trimming. Otherwise the key is absent
        // and getString restores null.
        contentTxt = etContent.getText().toString().trim();
        if (contentTxt != null && !TextUtils.isEmpty(contentTxt)) {
            outState.putString(SAVE_INSTANCE_CONTENT, contentTxt);
        }
        String scoreText = etChangeScore.getText().toString();
        // An empty field counts as 0. The sign follows isBonus: "2.5" on a deduction item is saved
        // as -2.5.
        score = scoreText.length() > 0 ? Float.valueOf(scoreText) : 0f;
        score = isBonus ? score : -score;

        outState.putInt(SAVE_INSTANCE_TEAM_ID, teamId);
        outState.putInt(SAVE_INSTANCE_GRADE_ID, gradeId);
        outState.putSerializable(SAVE_INSTANCE_CUR_GRADE, curGrade);
        outState.putSerializable(SAVE_INSTANCE_CUR_TEAM, curTeam);
        outState.putInt(SAVE_INSTANCE_GRADE_INDEX, curGradeIndex);
        outState.putInt(SAVE_INSTANCE_TEAM_INDEX, curTeamIndex);
        outState.putString(SAVE_INSTANCE_CHECK_DATE, curCheckDate);
        outState.putFloat(SAVE_INSTANCE_SCORE, score);
        outState.putBoolean(SAVE_INSTANCE_IS_BONUS, isBonus);

        outState.putSerializable(SAVE_INSTANCE_SOURSES, sourses);
        outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES, compresses);
        outState.putStringArrayList(SAVE_INSTANCE_UPLOADS, uploads);
        outState.putStringArrayList(SAVE_INSTANCE_UUIDS, uuids);
        if (photoFile != null) { // 需要调用相机时才会存在值，否则为空
            outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
        }
        outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<String>) gridAdapter.getData());
    }

    /**
     * Binds views, sets the title and the +/- sign, installs the score input rules, builds the
     * dialogs and popups and fills the tab labels. It then loads the stored record when the page
     * was opened fresh. initDatePickePop runs before the tab labels are set from curCheckDate, and
     * both write the same date.
     */
    public void init() {
        Resources res = getResources();
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvTitleRightFirst = (TextView) findViewById(R.id.tvTitleRightFirst);
        verticalDivider = (TextView) findViewById(R.id.verticalDivider);
        tvTitleRightSecond = (TextView) findViewById(R.id.tvTitleRightSecond);

        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);

        gvImage = (GridView) findViewById(R.id.gvImage);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        etContent = (EditText) findViewById(R.id.etContent);

        ivItemIcon = (ImageView) findViewById(R.id.ivItemIcon);
        tvItemName = (TextView) findViewById(R.id.tvItemName);
        etChangeScore = (EditText) findViewById(R.id.etChangeScore);
        btnSave = (Button) findViewById(R.id.btnSave);
        tvSymbol = (TextView) findViewById(R.id.tvSymbol);

        tvTitle.setText(res.getString(R.string.title_check_items)); // 标题
        btnTitleLeft.setVisibility(View.GONE); // 左侧透明按钮
        ivTitleLeft.setVisibility(View.VISIBLE); // 左侧ImageButton
        ivTitleLeft.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // 右侧
        tvTitleRightFirst.setVisibility(View.VISIBLE);
        verticalDivider.setVisibility(View.VISIBLE);
        tvTitleRightSecond.setVisibility(View.VISIBLE);

        // The grid already holds any restored paths, because onCreate added them before init ran.
        gvImage.setAdapter(gridAdapter);

        // 大项目Name
        if (evaluateItem != null) {
            ivItemIcon.setImageDrawable(ClassEvaluationActivity.getIconByCode(mContext, evaluateItem.getCode(), true));
            tvItemName.setText(evaluateItem.getItemName());
        }

        // 加减分区别
        if (isBonus) {
            tvSymbol.setText("+");
            tvSymbol.setTextColor(mContext.getResources().getColor(R.color.color_look_up_evaluation_bonus_text));

        } else {
            tvSymbol.setText("-");
            tvSymbol.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        tvTitleRightFirst.setOnClickListener(this); // 添加事件
        tvTitleRightSecond.setOnClickListener(this); // 添加事件
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);

        // 添加事件
        gvImage.setOnItemClickListener(this);
        btnSave.setOnClickListener(this);

        // The weekday tab is a label only: its drawable is cleared and it never opens a popup.
        tvTab2.setCompoundDrawables(null, null, null, null); // 将星期后面的图标清空

        tvTab3.setText("年级班级");

        // Shows today's date first. curCheckDate replaces it further down when present.
        String todayString = DateUtils.getTodayDate("yyyy-MM-dd");
        tvTab1.setText(todayString);

        Date dateForWeek = DateUtils.parsetDateYMD(todayString);
        String dateForWeekString = DateUtils.dayForWeek(mContext, dateForWeek);
        tvTab2.setText(dateForWeekString);

        // Leaving the score field empty writes "0" back with the cursor at the end, and checkInput
        // then rejects "0" as no score.
        etChangeScore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                String string = editText.getText().toString();
                if (!hasFocus && string.length() == 0) {
                    editText.setText("0");
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });

        // Limits the score text to one decimal digit and at most 100, and recomputes score after
        // every edit. Edits made to the Editable in afterTextChanged call this method again, so
        // each rule also runs on its own result.
        etChangeScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                MyLog.i("Watcher", s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyLog.i("Watcher", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // A lone "." is removed, leaving empty text, which gives a score of 0 below.
                if (temp.length() == 1 && temp.equals(".")) {
                    s.delete(0, 1);
                    temp = s.toString();
                }


                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // Text that starts with a dot, such as ".5", returns here and score keeps its
                    // previous value.
                    if (posDot <= 0) return;
                    // Allows one digit after the dot: typing "4" after "12.3" gives "12.34", and
                    // deleting the character two places after the dot restores "12.3".
                    if (temp.length() - posDot - 1 > 1) {
                        s.delete(posDot + 2, posDot + 3);
                        temp = s.toString();
                    }
                }

                score = 0;
                if (temp.length() > 0) {
                    score = Float.valueOf(temp);
                }

                // Values above 100 are cut back: typing "150" gives score 150, no dot and length
                // 3, so the third character is deleted and "15" remains. "100.5" loses its fifth
                // character and becomes "100.".
                if (score > 100 || score < -100) {
                    if (temp.contains(".")) {
                        if (temp.length() > 4) {
                            s.delete(4, 5);
                            temp = s.toString();
                        }
                    } else {
                        if (temp.length() > 2) {
                            s.delete(2, 3);
                            temp = s.toString();
                        }
                    }
                }

                if (temp.length() > 0) {
                    score = Float.valueOf(temp);
                }

                // Deduction items store the value as negative, so typing "3" gives -3.
                if (isBonus == false) { //减分的时候是负的
                    if (score > 0) {
                        score = 0 - score;
                    }
                }

            }
        });


        // The dialog cannot be cancelled by the user. Each operation sets its own prompt before
        // showing it.
        proDialog = new CMProgressDialog(CreateEvaluationActivity.this);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setPrompt(mContext.getResources().getString(R.string.committing));
        initPopwindowDialog();
        initSuccessDialog();
        initFailedDialog();
        initDatePickePop();
        initSelectGradeAndTeamPopupWindow();
        // Order matters: positions 0, 1 and 2 are the indices selectTab and currentTab use.
        if (tabs == null) {
            tabs = new ArrayList<RelativeLayout>();
            tabs.add(rlTab1); // 索引0
            tabs.add(rlTab2); // 索引1
            tabs.add(rlTab3); // 索引2
        }

        // 初始化班级和日期
        if (curCheckDate != null) {
            tvTab1.setText(curCheckDate);
        }
        if (curGrade != null && curTeam != null) {
            tvTab3.setText(curGrade.getGradeName() + curTeam.getName());
        }
        // 每次点击进来，才会重置数据
        if (!isRestored && taskItemId != -1 && teamId != -1 && curCheckDate != null) {
            getData(taskItemId, teamId, curCheckDate);
        }
    }

    /**
     * 显示图片
     *
     * @param files
     * @return void
     */
    public void showWebPicture(List<EvaluatePicture> files) {
        // Null or empty input leaves the grid and lists as they were.
        if (files == null || files.isEmpty()) {
            return;
        }
        // The grid, sourses and uuids are cleared here before the new pictures are added.
        gridAdapter.clean();
        sourses.clear();
        uuids.clear();
        for (EvaluatePicture file : files) {
            // Entries without a uuid or url are dropped, so sourses, uuids and grid positions stay
            // in step for the pictures that are kept.
            if (file == null || file.getUuid() == null || TextUtils.isEmpty(file.getUuid()) || file.getUrl() == null) {
                continue;
            }
            sourses.add(file);
            uuids.add(file.getUuid());
            gridAdapter.add(file.getUrl());
        }
        gridAdapter.redraw();
        // Empties the caller's list, here the score object's picture list.
        files.clear();
    }

    /**
     * 显示滚动条
     *
     * @return void
     */
    public void showWaitingDialog() {
        if (proDialog != null && !proDialog.isShowing()) {
            proDialog.show();
        }
    }

    /**
     * 消除滚动条
     *
     * @return void
     */
    public void dismissWaitingDialog() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last grid cell acts as "add" while fewer than three pictures exist: it opens the
        // source popup at the bottom, dims the window to half opacity and hides the keyboard.
        // Other cells open the viewer in edit mode with all paths and the tapped position; the
        // edited list returns to onActivityResult.
        if (position == gridAdapter.getCount() - 1 && gridAdapter.getData().size() < 3) {
            if (gridAdapter.getData().size() >= 3) {
                Toast.makeText(this, getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
            } else {
                if (popupWindow != null) {
                    popupWindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
                    backgroudPopWindow(0.5f);
                    hiddenInput(view);
                }
            }
        } else {
            Intent intent = new Intent(this, BrowseMoreImageActivity.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) gridAdapter.getData());
            intent.putExtra("position", position);
            intent.putExtra("browse_mode", BrowseMoreImageActivity.EDIT);
            startActivityForResult(intent, REVIEW_IMAGE_CODE); // 转到查看图片
        }
    }

    /**
     * 显示日历
     */
    public void showDatePickerPop() {
        if (selectDatePop != null && !selectDatePop.isShowing()) {
            selectDatePop.showAsDropDown(llCondition);
        }
    }

    /***
     * 消除日历
     */
    public void dismissDatePickerPop() {
        if (selectDatePop != null && selectDatePop.isShowing()) {
            selectDatePop.dismiss();
        }
    }

    /**
     * 初始化日期选择器
     */
    private void initDatePickePop() {

        // Without school years no date popup is built, and showDatePickerPop then does nothing
        // because selectDatePop is null.
        if (schoolYears == null || schoolYears.isEmpty()) {
            return;
        }
        selectDatePop = new SelectDatePopupWindow(mContext);
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (currentTab != -1) {
                    tabs.get(currentTab).setSelected(false);
                }
            }
        });

        curTerm = getCurrentTerm(schoolYears);

        //今天
        String todayDate = DateUtils.getTodayDate("yyyy-MM-dd");

        String beginDate = curTerm.getBeginDate();
        String finishDate = curTerm.getFinishDate();
        long today = System.currentTimeMillis();
        Date date1 = DateUtils.parsetDateYMD(beginDate);
        // A begin or finish date that fails to parse counts as now, but only for the range check
        // below.
        date1 = date1 == null ? new Date() : date1;
        long begin = date1.getTime();

        date1 = DateUtils.parsetDateYMD(finishDate);
        date1 = date1 == null ? new Date() : date1;
        long finish = date1.getTime();

        // When today falls inside the current term, the selectable range ends today, so future
        // days cannot be picked. Otherwise the range runs to the term's last day.
        if (today >= begin && today <= finish) {
            finishDate = todayDate;
        }


        // Both date tabs are rewritten from curCheckDate, which must parse as a year-month-day
        // date.
        Date dateForWeek = DateUtils.parsetDateYMD(curCheckDate);
        String dateForWeekString = DateUtils.dayForWeek(mContext, dateForWeek);
        tvTab2.setText(dateForWeekString);

        tvTab1.setText(curCheckDate);


        Date date2 = DateUtils.parsetDateYMD(beginDate);

        // Date.getYear counts from 1900 and getMonth is zero-based, so the picker receives
        // zero-based months. onDayOfMonthSelected adds 1 back when it builds the date text.
        int minYear = date2.getYear() + 1900;
        int minMonth = date2.getMonth();
        int minDay = date2.getDate();

        date2 = DateUtils.parsetDateYMD(finishDate);
        int maxYear = date2.getYear() + 1900;
        int maxMonth = date2.getMonth();
        int day = date2.getDate();

        date2 = DateUtils.parsetDateYMD(curCheckDate);

        int checkYear = date2.getYear() + 1900;
        int checkMonth = date2.getMonth();
        int checkday = date2.getDate();

        // Selection is limited to the range from the term begin to the computed end. The current
        // check date is then marked as the selected day.
        selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, day, minYear, minMonth, minDay));

        //设置成日模式
        selectDatePop.setSelectDay(checkYear, checkMonth, checkday);
    }


    /**
     * 获取当前学期
     *
     * @param schoolYears
     * @return SchoolTerm
     */
    public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
        // The last term marked "1" across all years wins, because the break only leaves the inner
        // loop. When no term is current, the first term of the first year with terms is used.
        SchoolTerm term = null;
        for (int i = 0; i < schoolYears.size(); i++) {
            SchoolYear schoolYear = schoolYears.get(i);
            List<SchoolTerm> schoolTerms = schoolYear.getSchoolTermlist();
            if (schoolTerms.size() > 0) {
                for (int j = 0; j < schoolTerms.size(); j++) {
                    SchoolTerm schoolTerm = schoolTerms.get(j);
                    if (schoolTerm.getIsCurrent().equals("1")) {
                        term = schoolTerm;
                        break;
                    }
                }
            }
        }
        // 没有标记为当前的学期时，取第一个有学期的学年的第一个学期
        for (int i = 0; i < schoolYears.size() && term == null; i++) {
            if (schoolYears.get(i).getSchoolTermlist().size() > 0) {
                term = schoolYears.get(i).getSchoolTermlist().get(0);
            }
        }
        return term;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a valid score allows saving. With pictures in the grid, compression runs off
            // the UI thread and the handler chains uploads before setData; with an empty grid the
            // record is submitted at once.
            case R.id.btnSave: // 保存数据
                if (checkInput()) {
                    if (gridAdapter != null && gridAdapter.getData() != null && gridAdapter.getData().size() > 0) { // 上传有图片
                        proDialog.setPrompt("图片上传中...");
                        showWaitingDialog();
                        zoomImages(gridAdapter.getData());
                    } else { // 没图片
                        setData();
                    }
                }
                break;
            case R.id.ivTitleLeft: // 左侧按钮
                finish();
                break;

            case R.id.rlTab1: //日历布局
                selectTab(0);
                break;

            case R.id.rlTab3: //年级班级
                selectTab(2);
                break;

            case R.id.tvTitleRightFirst: // 查看评分
                Intent i = new Intent(mContext, LookUpEvaluationActivity.class);
                i.putExtra("year_datas", schoolYears);
                startActivity(i);
                break;
            case R.id.tvTitleRightSecond: // 跳转到统计页面

                if (curSchoolYear == null) {
                    getCurrentTerm(schoolYears);
                }

                Intent intentStatistics = new Intent(mContext, EvaluationStatisticsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("schoolYear", curSchoolYear);
                intentStatistics.putExtras(bundle);
                intentStatistics.putExtra("title", getString(R.string.title_class_evaluation_statics));
                startActivity(intentStatistics);

                break;
            // Null and server entries count as pictures already used, and only local paths are
            // handed over as preselected. A grid with one server url and one local path gives a
            // limit of 2 with that local path preselected. The returned selection replaces all
            // local paths.
            case R.id.tv_byAlbum: // 相册
                if (popupWindow != null) {// 消失另外一个框
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(this, SelectMoreImageActivity.class);
                intent.putExtra("selectMode", SelectMoreImageActivity.MODE_MULTIPLE_SELECTION);
                // 转换原有数据
                ArrayList<String> locals = new ArrayList<String>();
                int httpLinks = 0;
                for (String url : gridAdapter.getData()) {
                    if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                        ++httpLinks;
                        continue;
                    } else {
                        locals.add(url);
                    }
                }
                int limit = 3 - httpLinks;
                intent.putStringArrayListExtra("selected", locals);
                intent.putExtra("select_limit", limit);
                startActivityForResult(intent, REQUEST_IMAGE_CODE);
                break;
            // The photo goes to a file in the zoom directory named by the current milliseconds.
            // The file is created empty before the camera starts so the output uri points to an
            // existing file. photoFile is kept, and saved in state, until the result arrives.
            case R.id.tv_byCamera: // 相机
                if (popupWindow != null) {// 消失另外一个框
                    popupWindow.dismiss();
                }
                if (gridAdapter.getData().size() >= 3) {
                    Toast.makeText(this, getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
                    // 存储照片文件
                    photoFile = new File(Constants.FILE_ZOOM_DIR + File.separator + System.currentTimeMillis() + ".png");
                    if (!photoFile.exists()) {
                        try {
                            photoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Uri tmpuri = Uri.fromFile(photoFile);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE); // 启动相机
                }
                break;
            case R.id.tv_cancel:
                if (popupWindow != null) {// 消失另外一个框
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 验证输入
     */
    public boolean checkInput() {
        // Only the score is checked. Empty text or exactly "0" is refused, while "0.0" or "00"
        // pass. The remark is trimmed into contentTxt here, but setData reads the field again
        // without trimming.
        boolean result = true;
        contentTxt = etContent.getText().toString().trim();
        String scoreString = etChangeScore.getText().toString();

        if (TextUtils.isEmpty(scoreString) || scoreString.equals("0")) {
            Toast.makeText(this, "请输入分数", Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The grid is rebuilt with server pictures first, with their uuids, followed by the
            // newly selected local paths. This works because the picker received only local paths
            // and returns the full local selection.
            if (requestCode == REQUEST_IMAGE_CODE) { // 选择图片返回
                List<String> paths = data.getStringArrayListExtra("urls");
                // 刷新
                uuids.clear();
                gridAdapter.clean();
                if (sourses != null && sourses.size() > 0) {
                    for (EvaluatePicture fileModel : sourses) {
                        if (fileModel == null || fileModel.getUrl() == null || fileModel.getUuid() == null) {
                            continue;
                        }
                        gridAdapter.add(fileModel.getUrl());
                        uuids.add(fileModel.getUuid());
                    }
                }

                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        if (path == null || TextUtils.isEmpty(path)) {
                            continue;
                        }
                        gridAdapter.add(path);
                    }
                }
                gridAdapter.redraw();
            } else if (requestCode == REVIEW_IMAGE_CODE) { // 浏览大图返回
                List<String> paths = data.getStringArrayListExtra("urls");
                // 刷新
                uuids.clear();
                gridAdapter.clean();

                if (paths == null || paths.isEmpty()) {
                    // 删除所有
                    sourses.clear();
                } else { // 删除部分
                    for (int i = sourses.size() - 1; i >= 0; i--) {
                        boolean delete = true;
                        for (int j = 0; j < paths.size(); j++) {
                            if (sourses.get(i).getUrl().equals(paths.get(j))) {
                                delete = false;
                                break;
                            }
                        }
                        if (delete) {
                            sourses.remove(i);
                        }
                    }

                    for (String path : paths) {
                        if (path == null || TextUtils.isEmpty(path)) {
                            continue;
                        } else {
                            if (path.startsWith("http://") || path.startsWith("https://")) {
                                for (EvaluatePicture model : sourses) {
                                    if (model.getUrl() != null && model.getUrl().equals(path)) {
                                        uuids.add(model.getUuid());
                                        gridAdapter.add(path);
                                        break;
                                    }
                                }
                            } else {
                                gridAdapter.add(path);
                            }
                        }
                    }
                }
                gridAdapter.redraw();
            } else if (requestCode == CAMERA_REQUEST_CODE) { // 调用相机
                // The path is added only if the file exists. photoFile is then cleared so a later
                // save does not carry it into saved state again.
                if (null != photoFile && photoFile.exists()) {
                    gridAdapter.add(photoFile.getAbsolutePath());
                    photoFile = null;
                    gridAdapter.redraw();
                }
            }
        }
    }

    /**
     * 选中顶部tab,index相同则为隐藏
     *
     * @param index
     * @return void
     */
    public void selectTab(int index) {
        // Tapping the open tab again closes its popup; tapping a closed tab opens it. Popup
        // dismiss listeners deselect the tab but leave currentTab unchanged, so the next tap on
        // the same tab takes the "show" branch. Index 1 has no popup.
        if (index == -1) {
            return;
        }
        if (index == currentTab) {
            if (tabs.get(currentTab).isSelected()) { // 消失
                tabs.get(currentTab).setSelected(false);

                if (index == 0) {
                    dismissDatePickerPop();
                } else if (index == 2) {
                    dismissGradeAndTeamPop();
                }
            } else { // 显示
                tabs.get(currentTab).setSelected(true);

                if (index == 0) {
                    showDatePickerPop();
                } else if (index == 2) {
                    showGradeAndTeamPop();
                }
            }
        } else {
            if (currentTab != -1) {
                tabs.get(currentTab).setSelected(false);

                if (index == 0) {
                    dismissDatePickerPop();
                } else if (index == 2) {
                    dismissGradeAndTeamPop();
                }
            }
            currentTab = index;
            tabs.get(currentTab).setSelected(true);
            if (index == 0) {
                showDatePickerPop();
            } else if (index == 2) {
                showGradeAndTeamPop();
            }
        }
    }

    /**
     * 初始化年级班级选择
     */
    public void initSelectGradeAndTeamPopupWindow() {
        // Starts with an empty list. showGradeAndTeamPop fills it the first time the popup opens.
        ArrayList<ClassDataModel.GradeModel> arrayList = new ArrayList<ClassDataModel.GradeModel>();
        selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(this, arrayList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 左侧年级
                // A new grade selects its first team, so each grade needs at least one team. The
                // popup stays open so a team can still be picked.
                if (curGradeIndex != position) {
                    curGradeIndex = position;

                    isChangeCondition = true;
                    curTeamIndex = 0; // 清零

                    curGrade = gradeModels.get(curGradeIndex);
                    curTeam = curGrade.getTeamList().get(curTeamIndex);
                    tvTab3.setText(curGrade.getGradeName() + curTeam.getName());

                }
            }
        }, new AdapterView.OnItemClickListener() { // 右侧班级
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a team always closes the popup, even when the same team is tapped again.
                if (curTeamIndex != position) {
                    curTeamIndex = position;
                    isChangeCondition = true;
                    curTeam = curGrade.getTeamList().get(curTeamIndex);
                    tvTab3.setText(curGrade.getGradeName() + curTeam.getName());

                }
                dismissGradeAndTeamPop();
            }
        });
        selectGradeAndTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // A grade or team change made while the popup was open triggers one reload when it
            // closes, because the flag is cleared before callBack runs.
            @Override
            public void onDismiss() {
                if (currentTab != -1) {
                    tabs.get(currentTab).setSelected(false);
                }
                if (isChangeCondition) {
                    isChangeCondition = false;
                    callBack();
                }
            }
        });
    }

    /**
     * Copies the chosen grade and team ids into the fields setData posts, refreshes the class
     * label and reloads the record. getData replaces the score, remark and pictures with the
     * server's values for the new item, team and date.
     */
    public void callBack() {
        gradeId = curGrade.getGradeId();
        teamId = curTeam.getTeamId();

        if (curGrade != null && curTeam != null) {
            tvTab3.setText(curGrade.getGradeName() + curTeam.getName());

            getData(taskItemId, teamId, curCheckDate);
        }
    }

    /**
     * 显示年级班级选择控件
     */
    public void showGradeAndTeamPop() {
        // Nothing opens until grades are available. The data is given to the popup only once, with
        // the current indices for preselection.
        if (gradeModels == null || gradeModels.isEmpty()) {
            return;
        }
        if (selectGradeAndTeamPop.getData() == null || selectGradeAndTeamPop.getData().isEmpty()) {
            selectGradeAndTeamPop.setData(gradeModels, curGradeIndex, curTeamIndex);
        }
        if (selectGradeAndTeamPop != null && !selectGradeAndTeamPop.isShowing()) {
            selectGradeAndTeamPop.showAsDropDown(llCondition);
        }
    }

    /**
     * 隐藏年级班级选择控件
     */
    public void dismissGradeAndTeamPop() {
        if (selectGradeAndTeamPop != null && selectGradeAndTeamPop.isShowing()) {
            selectGradeAndTeamPop.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    /**
     * 成功的提示对话框
     *
     * @return void
     */
    public void initSuccessDialog() {
        Resources res = getResources();
        successDialog = new CommonPromptDialog(this);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
        successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));

        // 设置消失监听
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * 失败的提示对话框
     *
     * @return void
     */
    public void initFailedDialog() {
        Resources res = getResources();
        failedDialog = new CommonPromptDialog(this);
        failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(res.getString(R.string.check_items_commit_failed));
        failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
        failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));


        // 设置消失监听
        failedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Dismissing the failure dialog keeps the page open with the user's input so it can be
            // corrected and saved again.
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 显示成功还是失败对话框
     *
     * @param success
     * @param description
     */
    public void showDialog(boolean success, String description) {
        // The given text replaces the dialog's default description. The call is ignored while that
        // dialog is already showing.
        if (success) {
            if (successDialog != null && !successDialog.isShowing()) {
                successDialog.setPromptDescription(description);
                successDialog.show();
            }
        } else {
            if (failedDialog != null && !failedDialog.isShowing()) {
                failedDialog.setPromptDescription(description);
                failedDialog.show();
            }
        }
    }

    /**
     * 隐藏键盘
     *
     * @param v
     * @return void
     */
    private void hiddenInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 压缩图片
     *
     * @return void
     */
    public void zoomImages(final List<String> urls) {
        // On the worker thread, rebuilds the upload queue from the grid paths: server urls are
        // skipped, and large local files are compressed into the zoom directory. If compression
        // fails or throws, the original path is queued instead. A grid of a server url, a large
        // a.jpg and a small b.jpg gives the queue [compressed a, b.jpg]. COMPRESS_IMAGE_COMPLETE
        // is always sent, even for an empty queue.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                uploads.clear();
                compresses.clear();
                if (urls != null && urls.size() > 0) {
                    int index = 0;
                    for (String path : urls) {
                        if (path == null || TextUtils.isEmpty(path)) {
                            continue;
                        }
                        if (path.startsWith("http://") || path.startsWith("https://")) {
                            continue;
                        }
                        // 判断是否需要压缩
                        if (ImageCompressTool.isNeedZoom(path)) {
                            // The running index keeps names unique when several files are
                            // compressed within the same timestamp text.
                            String compressPath = Constants.FILE_ZOOM_DIR + File.separator + DateUtils.getTodayDate("yyyyMMddHHmmssss") + (index++) + ".jpeg";
                            boolean flag = false;
                            try {
                                flag = ImageCompressTool.compress(path, compressPath);
                            } catch (Exception e) {
                            }
                            if (flag) {
                                compresses.add(compressPath);
                                uploads.add(compressPath);
                            } else {
                                uploads.add(path);
                            }
                        } else {
                            uploads.add(path);
                        }
                    }
                }
                handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
            }
        });
    }

    /**
     * 上传图片
     *
     * @return void
     */
    public void uploadImages(String path) {
        proDialog.setPrompt("图片上传中...");
        showWaitingDialog();
        // An empty path or a missing file ends the upload chain through UPLOAD_IMAGE_FALSE.
        if (path == null || TextUtils.isEmpty(path)) {
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
        } else {
            File uploadFile = new File(path); // 上传的文件
            if (!uploadFile.exists()) { // 文件不存在
                dismissWaitingDialog();
                handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                return;
            }
            String url = URLManageUtil.getInstance().getUploadFileUrl();
            RequestParams params = URLManageUtil.getInstance().getUploadFileParams(uploadFile);

            // 解析数据
            HttpUtil.getClient().removeHeader("Content-Type"); // 重置头信息，Content-type=application/x-www-form-urlencoded
            HttpUtil.post(this, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded"); // 恢复头信息
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<String> object = new BasicObject<String>();
                        object.fromJson(response, String.class);
                        // The response data is the new file's uuid. Adding it to uuids and sending
                        // UPLOAD_IMAGE_SUCCESS makes the handler upload the next queued path or
                        // submit.
                        if (object != null && object.getData() != null && !TextUtils.isEmpty(object.getData()) && ServerResult.isRequestSuccess(object.getResult())) {
                            uuids.add(object.getData());
                            handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                        } else {
                            dismissWaitingDialog();
                            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                        }
                    }
                }

                @Override
                public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded"); // 恢复头信息
                    dismissWaitingDialog();
                    handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    showWaitingDialog();
                }
            });
        }
    }

    /**
     * Builds the album/camera/cancel popup. Its buttons route to onClick. It is focusable, its
     * touch interceptor lets touches pass through normally, and its dismiss listener restores full
     * window opacity.
     */
    public void initPopwindowDialog() {
        popview = LayoutInflater.from(mContext).inflate(R.layout.pw_select_photo_by_album_or_camera, null); // 加载视图
        TextView tv_byCamera = (TextView) popview.findViewById(R.id.tv_byCamera);
        TextView tv_byAlbum = (TextView) popview.findViewById(R.id.tv_byAlbum);
        TextView tv_cancel = (TextView) popview.findViewById(R.id.tv_cancel);
        tv_byCamera.setOnClickListener(this);
        tv_byAlbum.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false; // 不拦截
            }
        });
        popupWindow.setOnDismissListener(new DismissListener());
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
        popupWindow.setAnimationStyle(R.style.popwindowAnimation);

    }

    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroudPopWindow(1.0f);
        }
    }

    /**
     * 弹出窗口防暗,透明度调节
     *
     * @param f 透明度[0,1]
     * @return void
     */
    private void backgroudPopWindow(float f) {

        // Changes the alpha of the whole activity window. The picker popup sets 0.5 and
        // DismissListener sets 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        /**
         * lp.alpha范围为0～1 透明:0.0f 不透明:1.0f
         */
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }


    /**
     * 获取评分详细信息
     *
     * @param itemId
     * @param teamId
     * @param checkDate
     */
    public void getData(int itemId, int teamId, String checkDate) {
        // Loads the stored record for one item, team and date, then fills the score, remark and
        // pictures. Every outcome goes through the handler, which dismisses the loading dialog and
        // toasts on failure.
        proDialog.setPrompt("加载中...");
        showWaitingDialog();

        String url = URLManageUtil.getInstance().getScoreSingleUrl();
        RequestParams params = URLManageUtil.getInstance().getScoreSingleParams(itemId, teamId, checkDate);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<EvaluateScore> result = new BasicObject<>();
                    result.fromJson(responseString, EvaluateScore.class);
                    String code = result.getResult();

                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                        EvaluateScore evaluateScore = result.getData();
                        if (evaluateScore != null) {
                            if (evaluateScore.getScore() == 0) {
                                etChangeScore.setText("0");
                            } else {
                                // Only the magnitude is shown. Setting the text fires the score
                                // watcher, which sets score again with the sign from isBonus.
                                etChangeScore.setText(String.valueOf(evaluateScore.getScore()).replace("-", ""));

                            }
                            etChangeScore.setSelection(etChangeScore.getText().toString().length());
                            etContent.setText(evaluateScore.getRemark());

                            // Pictures returned from the server replace the grid, sourses and
                            // uuids through showWebPicture.
                            if (evaluateScore.getFileUUIDs() != null && evaluateScore.getFileUUIDs().size() > 0) {
                                showWebPicture(evaluateScore.getFileUUIDs());
                            } else {
                                // When the server has no pictures, uuids, sourses and the grid are
                                // cleared.
                                uuids.clear();
                                sourses.clear();
                                gridAdapter.clean();
                                gridAdapter.redraw();
                            }
                            handler.obtainMessage(GET_DATA_SUCCESS, "获取成功").sendToTarget();
                        } else {
                            handler.obtainMessage(GET_DATA_FAILED, "没数据").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(GET_DATA_FAILED, "请求失败").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(GET_DATA_FAILED, "服务器异常").sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.obtainMessage(GET_DATA_FAILED, "请求失败").sendToTarget();
            }
        });
    }

    /**
     * 设置评分信息
     */
    public void setData() {
        // Posts the signed score, ids, check date, untrimmed remark and uuids. The uuids are sent
        // as one JSON array string, for example ["a","b"] for two pictures. teamId and gradeId
        // come from onCreate or the latest callBack. The outcome opens the success or failure
        // dialog through the handler.
        proDialog.setPrompt("提交中...");
        showWaitingDialog();

        String url = URLManageUtil.getInstance().setScoreSingleUrl();
        String schoolId = User.getInstance().getUserInfo().getSchoolId();
        int userId = User.getInstance().getUserInfo().getUserId();
        Gson gson = new Gson(); // 使用gson
        String uuidString = gson.toJson(uuids);

        contentTxt = etContent.getText().toString();
        RequestParams params = URLManageUtil.getInstance().setScoreSingleParams(taskItemId, teamId, gradeId,
                schoolId, userId, score, curCheckDate, contentTxt, uuidString);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> result = new BasicObject<>();
                    result.fromJson(responseString, Object.class);

                    if (result != null) {
                        String code = result.getResult();

                        if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                            handler.obtainMessage(SET_DATA_SUCCESS, "你的评价保存成功~").sendToTarget();
                        } else {
                            handler.obtainMessage(SET_DATA_FAILED, "请求失败").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(SET_DATA_FAILED, "服务器异常").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(SET_DATA_FAILED, "服务器异常").sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.obtainMessage(SET_DATA_FAILED, "请求失败").sendToTarget();
            }
        });
    }

    /**
     * 日期选择控制器
     *
     * @return DatePickerController
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, //
                                                         final int minYear, final int minMonth, final int minDay) {
        // Supplies the selectable range to the calendar. Months are zero-based, as computed in
        // initDatePickePop.
        return new DatePickerController() {
            @Override
            public int getMaxYear() {
                return maxYear;
            }

            @Override
            public int getMaxMonth() {
                return maxMonth;
            }

            @Override
            public int getMaxDay() {
                return maxDay;
            }

            @Override
            public int getMinYear() {
                return minYear;
            }

            @Override
            public int getMinMonth() {
                return minMonth;

            }

            @Override
            public int getMinDay() {
                return minDay;
            }

            @Override
            public int getChoiceMode() {
                // 如果想要模式修改，在这里改
                return 1;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // Builds the date without zero padding, so month index 2 and day 5 are written as
                // "3" and "5". Because the comparison is on text, a padded date string for the
                // same day still counts as a change.
                String tmp = year + "-" + (month + 1) + "-" + day;
                if (!tmp.equals(curCheckDate)) {
                    isChangeCondition = true;
                    curCheckDate = tmp;
                    Date dateForWeek = DateUtils.parsetDateYMD(curCheckDate);
                    String dateForWeekString = DateUtils.dayForWeek(mContext, dateForWeek);
                    tvTab2.setText(dateForWeekString);
                    tvTab1.setText(curCheckDate);
                    dismissDatePickerPop();

                    // Reloads directly for the new date. isChangeCondition is set here but only
                    // cleared by the class popup's dismiss listener.
                    callBack();
                }
            }

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }

        };
    }

}
