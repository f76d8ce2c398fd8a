/*
 * Lets a user compose a message for one or more classes, either as text or as pictures, with a
 * start and end time, and then publishes it to the server. Pictures come from an album picker, the
 * camera, or files already attached to passed-in content. Remote pictures keep their uuids in
 * sourses, while local ones are compressed on a background executor and uploaded one at a time.
 * MyHandler drives the publish chain: compression completion and each upload success take the next
 * path from uploads, and once that queue is empty buildWhat posts the message, closing the
 * activity with RESULT_OK on success. Form state survives recreation through onSaveInstanceState
 * and the restore branch of onCreate.
 */
package com.aldevik.smartschool.activity.postmsg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassSelectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveSelectModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.HoursSecond;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.pickerview.TimePicker;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * The activity is its own listener for grid taps, view clicks, the image source buttons and the
 * date-time dialog, so each callback below branches on a view id or on a flag set before a picker
 * opened.
 */
public class AddMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, WaveView.WaveClickListener, OnDateSetListener {
    public static final String TAG = ClassTrendActivity.class.getSimpleName();
    /**
     * Request codes for the album picker, the image browser and the camera, which onActivityResult
     * branches on; the codes that follow are msg.what values handled by MyHandler.
     */
    private final int REQUEST_IMAGE_CODE = 1;
    private final int REVIEW_IMAGE_CODE = 2;
    private final int CAMERA_REQUEST_CODE = 3;
    private final int SHOW_PRO_DIALOG = 4;
    private final int HIDE_PRO_DIALOG = 5;
    private final int SHOW_SOURCE_DIALOG = 6;
    private final int HIDE_SOURCE_DIALOG = 7;
    /**
     * COMPRESS_IMAGE_COMPLETE and UPLOAD_IMAGE_SUCCESS share one branch in MyHandler, so both
     * advance the upload queue; the UPDATE_TREND codes report the final post.
     */
    private final int UPDATE_TREND_SUCCESS = 9;
    private final int UPDATE_TREND_FALSE = 10;
    private final int COMPRESS_IMAGE_COMPLETE = 13;
    private final int UPLOAD_IMAGE_SUCCESS = 11;
    private final int UPLOAD_IMAGE_FALSE = 12;
    /**
     * 图片最大上传数量
     */
    private final int picUploadLimit = 9;
    public final String UPDATE_CLASS_TREND_BROADCASE = "ClassTrendActivity_UPDATE_CLASS_TREND_BROADCASE";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; a key renamed on one
     * side must be renamed on the other.
     */
    public final String SAVE_INSTANCE_TEAM_ID = "team_id";
    public final String SAVE_INSTANCE_TREND_ID = "trendId";
    public final String SAVE_INSTANCE_CONTENT = "content";
    public final String SAVE_INSTANCE_COMPRESSES = "compresses";
    public final String SAVE_INSTANCE_UPLOADS = "uploads";
    public final String SAVE_INSTANCE_UUIDS = "uuids";
    public final String SAVE_INSTANCE_SOURSES = "sourses";
    public final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
    public final String SAVE_INSTANCE_SHOWING_FILE = "showing_file";
    /**
     * A single-thread executor runs compression jobs one at a time, in the order zoomImages
     * submits them.
     */
    private Executor executors = Executors.newSingleThreadExecutor();
    // appLayout
    private View root;
    private WaveView backBtn;
    private TextView titleText;
    private ImageButton ivTitleLeft;
    private Button btnSure;

    private NoScrollGridView imageGrid;
    private PicturesGridViewAdapter gridAdapter;
    private EditText contentEdit;
    private TextView contentCountText;
    private WaveView ablumBtn;
    private WaveView cameraBtn;
    private Dialog sourceDialog;
    private View sourceView;
    private CMProgressDialog proDialog;
    /**
     * Labels for the date popup and the hour picker; start_date_text1 shows the rest date, which
     * buildWhat sends as epoch milliseconds.
     */
    private TextView startDateText, startTimeText, endDateText, endTimeText, start_date_text1;
    private LinearLayout llTimeLayout;
    /**
     * One popup serves the start, end and rest date labels; handleDateType tells its callback
     * which label and field to update.
     */
    private SelectDatePopupWindow selectDatePop;
    /**
     * Labels for the full date-time dialog, whose picks are stored in start and end.
     */
    private TextView tvStartTime, tvEndTime;
    /**
     * uiCheckBox becomes the 1 or 0 flag in the publish request; uiSelectAll selects or clears
     * every class in classAdapter.
     */
    private CheckBox uiCheckBox;
    private CheckBox uiSelectAll;
    private TimePickerDialog mDialogAll;
    /**
     * Epoch milliseconds picked in the date-time dialog; zero means not chosen yet, which
     * publishing rejects.
     */
    private long start;
    private long end;
    /**
     * Set just before the date-time dialog opens so onDateSet knows whether the pick is the start
     * or the end.
     */
    private boolean isStartTimeSeleting;

    // views
    private String teamId;
    private String contentTxt;
    /**
     * Class choices shown to school leaders; a valid selection replaces teamId as the publish
     * target.
     */
    private ClassSelectListAdapter classAdapter;
    private LinearLayout classSelectLayout;
    private HorizontalListView lvClassSelect;

    // System Images Path Datas
    private File photoFile;
    /**
     * Copied from the album picker's result; when true, every local image is compressed even if
     * ImageCompressTool.isNeedZoom says it need not be.
     */
    private boolean isNeedCompress;
    /**
     * Remote files already attached, each with a URL and a uuid; the grid shows their URLs, and
     * publishing turns them back into uuids without uploading them again.
     */
    private ArrayList<CommonFileModel> sourses;

    // Daemon Datas
    private ArrayList<String> compresses;
    /**
     * Queue of local paths awaiting upload, filled by zoomImages and consumed from the front by
     * MyHandler.
     */
    private ArrayList<String> uploads;
    /**
     * Uuids sent with the post: those of the kept remote files, plus one for each local image
     * uploaded during the current publish.
     */
    private ArrayList<String> uuids;
    /**
     * The user id as a string; onCreate closes the activity when it is empty.
     */
    private String senderId;

    // Handler
    private MyHandler handler;

    //data
    private String mTeamIds;
    private String mTitleTxt;
    /**
     * -1 is set when neither radio button is checked, and publishing refuses that value.
     */
    private int type = 1;//1文字2图片
    /**
     * Copies of start and end, taken only after they pass validation; buildWhat sends these
     * copies.
     */
    private long mStart_EN;
    private long mEnd_EN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_msg_layout);
        // initCheckBox must run before init, because init attaches a click listener to the
        // start_date_text1 view that initCheckBox looks up.
        initCheckBox();
        senderId = "" + User.getInstance().getUserInfo().getUserId();
        // When the activity is being recreated, the saved team id below overwrites this intent
        // value.
        teamId = getIntent().getStringExtra("team");
        // Optional existing content whose text and files seed the form.
        ClassTrendData content = (ClassTrendData) getIntent().getSerializableExtra("content");
        handler = new MyHandler(this);
        sourses = new ArrayList<CommonFileModel>();
        uploads = new ArrayList<String>();
        uuids = new ArrayList<String>();
        compresses = new ArrayList<String>();
        // Created before the restore branch so that saved grid entries can be added to it.
        gridAdapter = new PicturesGridViewAdapter(this, PicturesGridViewAdapter.AdapterType.ADD_PICTURE);
        // On recreation, the lists saved in onSaveInstanceState replace the empty ones just made,
        // and the grid is refilled with the paths it was showing, skipping null entries.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getString(SAVE_INSTANCE_TEAM_ID);
            contentTxt = savedInstanceState.getString(SAVE_INSTANCE_CONTENT);
            compresses = savedInstanceState.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
            uploads = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UPLOADS);
            uuids = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UUIDS);
            sourses = (ArrayList<CommonFileModel>) savedInstanceState.getSerializable(SAVE_INSTANCE_SOURSES);
            ArrayList<String> showingFile = savedInstanceState.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
            if (showingFile != null) {
                for (String file : showingFile) {
                    if (file != null) {
                        gridAdapter.add(file);
                    }
                }
            }
            // A camera shot still in progress keeps its target file here, so the camera branch of
            // onActivityResult can find it after recreation.
            photoFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
        }

        // Passed-in content keeps only files that have a non-empty uuid and a URL, since
        // publishing needs the uuid and the grid needs the URL.
        if (content != null) {
            contentTxt = content.getContent();
            if (contentTxt == null) {
                contentTxt = "";
            }
            List<CommonFileModel> files = content.getFiles();
            if (files != null && !files.isEmpty()) {
                // The grid is cleared so that only the content's file URLs show, while sourses and
                // uuids are appended to.
                gridAdapter.clean();
                for (CommonFileModel file : files) {
                    if (file == null || file.getFileUuid() == null || TextUtils.isEmpty(file.getFileUuid()) || file.getFileUrl() == null) {
                        continue;
                    }
                    sourses.add(file);
                    uuids.add(file.getFileUuid());
                    gridAdapter.add(file.getFileUrl());
                }
                files.clear();
            }
        }
        // Without a team or a sender nothing can be published, so the activity closes at once and
        // init is skipped.
        if (teamId == null || TextUtils.isEmpty(teamId) || senderId == null || TextUtils.isEmpty(senderId)) {
            Toast.makeText(AddMsgActivity.this, getResources().getString(R.string.params_useless), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            init();
            initData();
        }
    }

    /**
     * Turns every team in the shared class data into an unselected choice whose label joins the
     * grade name and the class name; with no teams the adapter gets an empty list. It must run
     * after init, which creates classAdapter.
     */
    private void initData() {
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class aClass = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        mClassDatas = aClass.getAllTeams();
        ArrayList<ClassSaveSelectModel> classSelectDatas = new ArrayList<>();
        if (mClassDatas != null && mClassDatas.size() > 0) {
            for (ClassSaveModel bean : mClassDatas) {
                classSelectDatas.add(new ClassSaveSelectModel(bean.getType(), bean.getGradeId(), bean.getId(), bean.getGradeName(), bean.getGradeName() + bean.getName(), false));
            }
        }
        classAdapter.setDatas(classSelectDatas);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_INSTANCE_TEAM_ID, teamId);
        // Reads the editor directly so that unpublished typing is saved; blank text is left out
        // and restores as null.
        contentTxt = contentEdit.getText().toString().trim();
        if (contentTxt != null && !TextUtils.isEmpty(contentTxt)) {
            outState.putString(SAVE_INSTANCE_CONTENT, contentTxt);
        }
        outState.putSerializable(SAVE_INSTANCE_SOURSES, sourses);
        outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES, compresses);
        outState.putStringArrayList(SAVE_INSTANCE_UPLOADS, uploads);
        outState.putStringArrayList(SAVE_INSTANCE_UUIDS, uuids);
        if (photoFile != null) {
            outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
        }
        // The grid's list holds both remote URLs and local paths, and onCreate re-adds them in
        // this order.
        outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<String>) gridAdapter.getData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            // The album picker returns the full set of local paths chosen, including those passed
            // in as preselected, so the grid is rebuilt with remote files from sourses first and
            // then the returned local paths.
            if (requestCode == REQUEST_IMAGE_CODE) {
                List<String> paths = data.getStringArrayListExtra("urls");
                // Read on every album result, so the latest pick decides whether all local images
                // are compressed.
                isNeedCompress = data.getBooleanExtra("compress", false);
                // uuids is rebuilt alongside the grid so that it matches the remote files still
                // shown.
                uuids.clear();
                gridAdapter.clean();
                if (sourses != null && sourses.size() > 0) {
                    for (CommonFileModel fileModel : sourses) {
                        if (fileModel == null || fileModel.getFileUrl() == null || fileModel.getFileUuid() == null) {
                            continue;
                        }
                        gridAdapter.add(fileModel.getFileUrl());
                        uuids.add(fileModel.getFileUuid());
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
                // The adds only change the adapter's list; redraw makes the grid show it.
                gridAdapter.redraw();
            } else if (requestCode == REVIEW_IMAGE_CODE) {
                List<String> paths = data.getStringArrayListExtra("urls");
                uuids.clear();
                gridAdapter.clean();
                // An empty result means every image was removed, so all remote sources go too.
                if (paths == null || paths.isEmpty()) {
                    sourses.clear();
                } else {
                    // An explicit iterator is used because removing from sourses inside a for-each
                    // loop would throw ConcurrentModificationException.
                    for (Iterator<CommonFileModel> iterator = sourses.iterator(); iterator.hasNext(); ) {
                        CommonFileModel model = iterator.next();
                        if (!paths.contains(model.getFileUrl())) {
                            iterator.remove();
                        }
                    }
                    for (String path : paths) {
                        if (path == null || TextUtils.isEmpty(path)) {
                            continue;
                        }
                        // A remote URL is shown again only if it still matches a kept source,
                        // whose uuid is added with it; local paths are added directly.
                        if (path.startsWith("http://") || path.startsWith("https://")) {
                            for (CommonFileModel model : sourses) {
                                if (model.getFileUrl() != null && model.getFileUrl().equals(path)) {
                                    uuids.add(model.getFileUuid());
                                    gridAdapter.add(path);
                                    break;
                                }
                            }
                        } else {
                            gridAdapter.add(path);
                        }
                    }
                }
                gridAdapter.redraw();
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                if (photoFile != null && photoFile.exists()) {
                    gridAdapter.add(photoFile.getAbsolutePath());
                    photoFile = null;
                    gridAdapter.redraw();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls only ask the runtime to collect and finalize; neither guarantees that
        // anything runs.
        System.gc();
        System.runFinalization();
    }

    // UI Views
    private void init() {
        // Looks up the views and wires their listeners, dialogs and pickers. The title bar uses
        // the image button for back, so the WaveView back button is hidden.
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        btnSure = (Button) findViewById(R.id.btnSure);
        titleText.setText(R.string.msg_diy_post_info);
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        uiSelectAll = (CheckBox) findViewById(R.id.uiSelectAll);
        // The listener is kept in a field so that subjectItemClickListener can detach and reattach
        // it while changing the box in code.
        uiSelectAll.setOnCheckedChangeListener(listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    classAdapter.selectAll();
                } else {
                    classAdapter.unselectAll();
                }
            }
        });

        // root anchors the date popup at the bottom of the screen.
        root = findViewById(R.id.root);

        llTimeLayout = (LinearLayout) findViewById(R.id.ll_fuck_layout);
        startDateText = (TextView) findViewById(R.id.start_date_text);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        endDateText = (TextView) findViewById(R.id.end_date_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        startDateText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        // start_date_text1 was found in initCheckBox, which onCreate calls before init.
        start_date_text1.setOnClickListener(this);


        // Field initialisers run at construction, so curDate, startTime and endTime already hold
        // today and "00:00" here.
        startDateText.setText(dateFormatYM.format(curDate));
        endDateText.setText(dateFormatYM.format(curDate));
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);

        // 1.text 2.img

        radioGroup = (RadioGroup) findViewById(R.id.rg_type_group);
        tvTitle = (TextView) findViewById(R.id.action_title_text);
        // Switching type shows either the text block or the picture block. llContent and llPic are
        // looked up just below, which works because this callback only runs on a later change of
        // check.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.rb_type_text) {
                    type = 1;
                    llContent.setVisibility(View.VISIBLE);
                    llPic.setVisibility(View.GONE);
                } else if (radioButtonId == R.id.rb_type_pic) {
                    type = 2;
                    llContent.setVisibility(View.GONE);
                    llPic.setVisibility(View.VISIBLE);
                } else {
                    type = -1;//处理无效按钮，
                }
            }
        });
        llContent = (LinearLayout) findViewById(R.id.ll_content_layout);
        llPic = (LinearLayout) findViewById(R.id.ll_pic_layout);

        classSelectLayout = (LinearLayout) findViewById(R.id.ll_more_class_select_layout);
        // Only school leaders see the class picker; other users always publish to teamId.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
            classSelectLayout.setVisibility(View.VISIBLE);
        }
        lvClassSelect = (HorizontalListView) findViewById(R.id.class_list);
        classAdapter = new ClassSelectListAdapter(this);
        lvClassSelect.setAdapter(classAdapter);
        // Class taps go to subjectItemClickListener, which keeps the select-all box in step.
        lvClassSelect.setOnItemClickListener(subjectItemClickListener);
        contentEdit = (EditText) findViewById(R.id.class_trend_publish_edit);
        contentEdit.addTextChangedListener(mEditWatcher);
        // The LengthFilter caps typed text at TEXTCOUNT characters, and mEditWatcher also trims
        // the text and keeps the counter current.
        InputFilter[] filters = {new InputFilter.LengthFilter(TEXTCOUNT)};
        contentEdit.setFilters(filters);
        contentCountText = (TextView) findViewById(R.id.class_trend_publish_count_textview);
        imageGrid = (NoScrollGridView) findViewById(R.id.class_trend_publish_pics_gridview);
        imageGrid.setAdapter(gridAdapter);
        imageGrid.setOnItemClickListener(this);
        // The text is set after the watcher is attached, so the counter reflects restored or
        // passed-in text at once.
        contentEdit.setText(contentTxt);
        // The source dialog offers album and camera buttons, whose ids onClick handles.
        sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog, null);
        ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
        cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
        ablumBtn.setWaveClickListener(this);
        cameraBtn.setWaveClickListener(this);
        // The background is made transparent so only the inflated layout shows, and tapping
        // outside dismisses the dialog.
        sourceDialog = new Dialog(this, R.style.dialog_style);
        sourceDialog.setContentView(sourceView);
        sourceDialog.setCanceledOnTouchOutside(true);
        sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The progress dialog cannot be cancelled, so it stays up until MyHandler receives
        // HIDE_PRO_DIALOG.
        proDialog = new CMProgressDialog(this);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);

        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);

        // These labels may be absent from the layout, so listeners are attached only when both
        // exist.
        if (tvStartTime != null && tvEndTime != null) {
            tvStartTime.setOnClickListener(this);
            tvEndTime.setOnClickListener(this);
        }
        initDatePickePop();
    }

    /**
     * The grid's last cell is taken as the add tile: it opens the source dialog unless
     * picUploadLimit images are already shown. Any other cell opens the browser in edit mode at
     * that position, and its result returns as REVIEW_IMAGE_CODE.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == gridAdapter.getCount() - 1) {
            // Example: with 9 paths already in the grid, the tap only shows the limit toast.
            if (gridAdapter.getData().size() >= picUploadLimit) {
                Toast.makeText(this, getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
            } else {
                if (sourceDialog != null && !sourceDialog.isShowing()) {
                    sourceDialog.show();
                }
            }
        } else {
            Intent intent = new Intent(this, BrowseMoreImageActivity.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) gridAdapter.getData());
            intent.putExtra("position", position);
            intent.putExtra("browse_mode", BrowseMoreImageActivity.EDIT);
            startActivityForResult(intent, REVIEW_IMAGE_CODE);
        }
    }

    // View.OnClickListener event
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Publishing checks in order the type, the text for type 1, the time range and then
            // the target classes; any failure shows a toast and stops.
            case R.id.btnSure:
                if (type == -1) {
                    showToast("发布类型有误!");
                    break;
                }
                // The title comes from the action_title_text view, not from the editor.
                mTitleTxt = tvTitle.getText().toString().trim();
                if (type == 1) {
                    contentTxt = contentEdit.getText().toString().trim();
                    if (contentTxt == null || TextUtils.isEmpty(contentTxt)) {
                        showToast("请输入内容!");
                        break;
                    }
                }
                // Example: a start picked but no end leaves end at 0 and is refused, and an equal
                // start and end are refused too.
                if (start >= end || start == 0 || end == 0) {
                    showToast(R.string.notice_create_time_useless);
                    break;
                } else {
                    mStart_EN = start;
                    mEnd_EN = end;
                }
                // A leader with a valid class selection publishes to the adapter's result;
                // otherwise the page's teamId is used.
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
                    if (classAdapter.isValisSelect()) {
                        mTeamIds = classAdapter.getSelectResult();
                    } else {
                        mTeamIds = teamId;
                    }
                } else {
                    mTeamIds = teamId;
                }
                if (mTeamIds == null || mTeamIds.length() <= 0) {
                    showToast("请选择要发布的班级!");
                    break;
                }


                // uuids is rebuilt from the kept remote files on every attempt, so ids uploaded in
                // an earlier failed attempt are not carried over.
                uuids.clear();
                if (sourses != null) {
                    for (CommonFileModel fileModel : sourses) {
                        if (fileModel != null && fileModel.getFileUrl() != null && fileModel.getFileUuid() != null) {
                            uuids.add(fileModel.getFileUuid());
                        }
                    }
                }
                // Pictures go through compression and the upload chain before buildWhat runs,
                // while text posts go straight to buildWhat, still carrying any remote uuids.
                if (type == 2) {
                    if (gridAdapter == null || gridAdapter.getData() == null || gridAdapter.getData().size() <= 0) {
                        showToast("请选择照片!");
                        break;
                    }
                    zoomImages(gridAdapter.getData());
                } else {
                    buildWhat();
                }
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.ablum_btn:
                if (sourceDialog != null && sourceDialog.isShowing()) {
                    sourceDialog.dismiss();
                }
                // The picker gets the grid's local paths as preselected and may allow up to
                // picUploadLimit minus the number of remote images.
                Intent intent = new Intent(this, SelectMoreImageActivity.class);
                intent.putExtra("selectMode", SelectMoreImageActivity.MODE_MULTIPLE_SELECTION);
                ArrayList<String> locals = new ArrayList<String>();
                int httpLinks = 0;
                // Example: a grid of 2 remote URLs and 3 local paths gives 3 locals and a limit of
                // 9 - 2 = 7. Null entries are counted with the remote ones.
                for (String url : gridAdapter.getData()) {
                    if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                        locals.add(url);
                    } else {
                        httpLinks++;
                    }
                }
                int limit = picUploadLimit - httpLinks;
                intent.putStringArrayListExtra("selected", locals);
                intent.putExtra("select_limit", limit);
                startActivityForResult(intent, REQUEST_IMAGE_CODE);
                break;
            case R.id.camera_btn:
                if (sourceDialog != null && sourceDialog.isShowing()) {
                    sourceDialog.dismiss();
                }
                // The source dialog is dismissed before this check, so at the limit only the toast
                // appears.
                if (gridAdapter.getData().size() >= picUploadLimit) {
                    Toast.makeText(this, getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture goes to a new file in FILE_ZOOM_DIR named by the current time, and
                // photoFile is saved across recreation so the result branch can add it. A failed
                // createNewFile is only logged, and the camera still opens.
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
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                break;
            // The flag set before the dialog opens tells onDateSet which of start and end to fill.
            case R.id.tvStartTime:
                isStartTimeSeleting = true;
                showDataPickDialog("选择开始时间");
                break;

            case R.id.tvEndTime:
                isStartTimeSeleting = false;
                showDataPickDialog("选择结束时间");

                break;
            // The popup opens on the current start date, or on today if there is none, and does
            // nothing while it is already showing; handleDateType routes the chosen day back to
            // this label.
            case R.id.start_date_text:
                handleDateType = START_DATE;
                startDateText.setSelected(true);
                if (selectDatePop != null) {
                    if (!selectDatePop.isShowing()) {
                        Date sDate = new Date();
                        if (startDate != null) {
                            sDate = startDate;
                        }
                        // Date.getYear counts from 1900, so 1900 is added to get the calendar
                        // year; the month stays zero-based, as in initDatePickePop.
                        int selectedYear = sDate.getYear() + 1900;
                        int selectedMonth = sDate.getMonth();
                        int selectedDay = sDate.getDate();
                        selectDatePop.setSelectDay(selectedYear, selectedMonth, selectedDay);
                        selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            // Works like the start date, but for the rest date that buildWhat sends.
            case R.id.start_date_text1:
                handleDateType = REST_DATE;
                start_date_text1.setSelected(true);
                if (selectDatePop != null) {
                    if (!selectDatePop.isShowing()) {
                        Date sDate = new Date();
                        if (restDate != null) {
                            sDate = restDate;
                        }
                        int selectedYear = sDate.getYear() + 1900;
                        int selectedMonth = sDate.getMonth();
                        int selectedDay = sDate.getDate();
                        selectDatePop.setSelectDay(selectedYear, selectedMonth, selectedDay);
                        selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            // handleTimeType tells onTimePicker which stored time to preselect and which label to
            // update.
            case R.id.start_time_text:
                handleTimeType = START_TIME;
                onTimePicker(root);
                break;
            case R.id.end_date_text:
                handleDateType = END_DATE;
                endDateText.setSelected(true);
                if (selectDatePop != null) {
                    if (!selectDatePop.isShowing()) {
                        Date eDate = new Date();
                        if (endDate != null) {
                            eDate = endDate;
                        }
                        int selectedYear = eDate.getYear() + 1900;
                        int selectedMonth = eDate.getMonth();
                        int selectedDay = eDate.getDate();
                        selectDatePop.setSelectDay(selectedYear, selectedMonth, selectedDay);
                        selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            case R.id.end_time_text:
                handleTimeType = END_TIME;
                onTimePicker(root);
                break;
            default:
                break;
        }
    }


    /**
     * Builds a new dialog on each call, limited to the span from now to ten years ahead and
     * starting at now; the pick reaches onDateSet through setCallBack(this).
     */
    private void showDataPickDialog(String titleText) {
        // ten years in milliseconds
        long tenYears = 315360000000L;
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId(titleText)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.blue_68C1FA))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.gray_908e91))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.blue_68C1FA))
                .setWheelItemTextSize(14)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "all");
    }


    /**
     * Stores the picked epoch milliseconds in start or end, as isStartTimeSeleting says, and shows
     * the formatted value in the matching label.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String strData = getDateToString(millseconds);
        if (isStartTimeSeleting) {
            this.start = millseconds;
            tvStartTime.setText(strData);
        } else {
            this.end = millseconds;
            tvEndTime.setText(strData);
        }

    }


    /**
     * Formats epoch milliseconds as year, month, day, hour and minute with Chinese unit
     * characters, in the default time zone; a new SimpleDateFormat is made on each call.
     */
    public String getDateToString(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        Date d = new Date(time);
        return sf.format(d);
    }

    // Zoom Image
    public void zoomImages(final List<String> urls) {
        // Turns the grid paths into the uploads queue on the executor thread. Remote URLs are
        // skipped because their uuids are already in uuids. A local image is queued unchanged when
        // it needs no zoom and isNeedCompress is false; otherwise it is compressed to a new JPEG
        // in FILE_ZOOM_DIR.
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
                        if (!ImageCompressTool.isNeedZoom(path) && !isNeedCompress) {
                            uploads.add(path);
                        } else {
                            // The name joins a timestamp and a per-run counter that advances only
                            // for compressed images, so images compressed within the same
                            // timestamp still get distinct files; for example, the second
                            // compressed image of a run gets counter 1.
                            String compressPath = Constants.FILE_ZOOM_DIR + File.separator + DateUtils.getTodayDate("yyyyMMddHHmmssss") + (index++) + ".jpeg";
                            boolean flag = false;
                            // Exceptions from compression are swallowed, which leaves flag false
                            // so that the original path is queued instead.
                            try {
                                flag = ImageCompressTool.compress(path, compressPath);
                            } catch (Exception e) {
                            }
                            if (flag) {
                                // compresses records the temporary files made in this run.
                                compresses.add(compressPath);
                                uploads.add(compressPath);
                            } else {
                                uploads.add(path);
                            }
                        }
                    }
                }
                // uploads and compresses are filled on the executor thread before this message is
                // sent, and MyHandler then reads uploads.
                handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
            }
        });
    }

    // Upload Image
    public void uploadImages(final String path) {
        // Uploads one file as multipart form data, and on a valid reply appends the returned uuid
        // and sends UPLOAD_IMAGE_SUCCESS so that MyHandler uploads the next path. An empty path or
        // a missing file sends UPLOAD_IMAGE_FALSE instead, which only shows a toast, so the chain
        // stops before buildWhat.
        if (path == null || TextUtils.isEmpty(path)) {
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            return;
        }
        File uploadFile = new File(path);
        if (!uploadFile.exists()) {
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            return;
        }
        String url = URLManageUtil.getInstance().getUploadFileUrl();
        RequestParams params = URLManageUtil.getInstance().getUploadFileParams(uploadFile);
        // The shared client's Content-Type header is removed for this upload and set back to
        // form-urlencoded in both onSuccess and onFailure, so later HttpUtil requests carry it
        // again.
        HttpUtil.getClient().removeHeader("Content-Type");
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                if (response != null && !TextUtils.isEmpty(response)) {
                    // The reply is parsed with String data; a uuid counts only when the data is
                    // non-empty and the result code means success.
                    BasicObject<String> object = new BasicObject<String>();
                    object.fromJson(response, String.class);
                    if (object != null && object.getData() != null && !TextUtils.isEmpty(object.getData())) {
                        if (ServerResult.isRequestSuccess(object.getResult())) {
                            // Uploaded ids follow the remote ones added in onClick, so the post
                            // carries the remote files first and then the uploads in grid order.
                            uuids.add(object.getData());
                            handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                            return;
                        } else {
                            showToast(object.getInfo().getMsg());
                        }
                    }
                    // A rejected reply hides the progress dialog and ends the chain with
                    // UPLOAD_IMAGE_FALSE.
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                    handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Every upload and the final post use the same non-cancellable progress dialog,
                // and SHOW_PRO_DIALOG does nothing when it is already showing.
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
            }
        });
    }

    // build trend
    private void buildWhat() {
        // Posts the message, but only when the user info has a non-empty school id; otherwise just
        // a toast is shown. Uuids are sent as a Gson JSON array, such as ["u1","u2"], or as an
        // empty string when there are none. Success sends UPDATE_TREND_SUCCESS, and an error
        // reply, an empty body or a network failure sends UPDATE_TREND_FALSE, each after hiding
        // the progress dialog.
        String schoolId = User.getInstance().getUserInfo().getSchoolId();
        if (TextUtils.isEmpty(schoolId)) {
            showToast("无效的学校!");
        } else {
            String uuidString = "";
            if (uuids != null && uuids.size() > 0) {
                Gson gson = new Gson();
                uuidString = gson.toJson(uuids);
            }
            // The uuids are cleared before the post is sent. Each publish rebuilds them from the
            // kept remote images, so a retry after a failed post still carries them.
            uuids.clear();
            String url = URLManageUtil.getInstance().getCreateWhatUrl();
            // The second-to-last argument is 1 when uiCheckBox is ticked and 0 otherwise; the last
            // is the rest date in epoch milliseconds.
            RequestParams params = URLManageUtil.getInstance().getCreateWhatParams(mTeamIds, schoolId, mTitleTxt, type, contentTxt, uuidString, mStart_EN, mEnd_EN, uiCheckBox.isChecked() ? 1 : 0, restDate.getTime());
            HttpUtil.post(this, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<Object> object = new BasicObject<Object>();
                        object.fromJson(response, Object.class);
                        if (object != null) {
                            if (ServerResult.isRequestSuccess(object.getResult())) {
                                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                                handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
                            } else {
                                if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                                    showToast(object.getInfo().getDetail());
                                }
                                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                                handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                        handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                    }
                }

                @Override
                public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                    handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                }
            });
        }
    }

    /**
     * Opens an hour-and-minute picker for the time named by handleTimeType, preselected from the
     * stored "HH:mm" text. It falls back to the first items when that text is empty or does not
     * split into exactly two parts. The picked values are formatted back by HoursSecond into
     * startTime or endTime and into the matching label.
     */
    public void onTimePicker(View view) {
        TimePicker picker = new TimePicker(this, 0);
        picker.setHalfScreen(true);
        picker.setTopLineVisible(true);
        picker.setTopBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        picker.setCancelTextColor(getResources().getColor(R.color.color_2299ee));
        picker.setSubmitTextColor(getResources().getColor(R.color.color_2299ee));
        picker.setTextColor(getResources().getColor(R.color.color_333333));
        picker.setTitleText("选择时间");
        picker.setTitleTextColor(getResources().getColor(R.color.color_333333));
        picker.setLabel("", "");
        if (handleTimeType == START_TIME) {
            if (startTime == null || TextUtils.isEmpty(startTime)) {
                picker.setSelectedItem(0, 0);
            } else {
                // Example: "08:30" splits into "08" and "30", which HoursSecond turns into the
                // wheel indices to select.
                String[] times = startTime.split(":");
                if (times != null && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    int defaultHourIndex = 0;
                    if (!TextUtils.isEmpty(hour)) {
                        defaultHourIndex = HoursSecond.getHourIndex(hour);
                    }
                    int defaultMinSecIndex = 0;
                    if (!TextUtils.isEmpty(min)) {
                        defaultMinSecIndex = HoursSecond.getMinSecIndex(min);
                    }
                    picker.setSelectedItem(defaultHourIndex, defaultMinSecIndex);
                } else {
                    picker.setSelectedItem(0, 0);
                }
            }
        } else if (handleTimeType == END_TIME) {
            if (endTime == null || TextUtils.isEmpty(endTime)) {
                picker.setSelectedItem(0, 0);
            } else {
                String[] times = endTime.split(":");
                if (times != null && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    int defaultHourIndex = 0;
                    if (!TextUtils.isEmpty(hour)) {
                        defaultHourIndex = HoursSecond.getHourIndex(hour);
                    }
                    int defaultMinSecIndex = 0;
                    if (!TextUtils.isEmpty(min)) {
                        defaultMinSecIndex = HoursSecond.getMinSecIndex(min);
                    }
                    picker.setSelectedItem(defaultHourIndex, defaultMinSecIndex);
                } else {
                    picker.setSelectedItem(0, 0);
                }
            }
        }
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                if (handleTimeType == START_TIME) {
                    // Integer.valueOf expects numeric strings from the picker; a non-numeric value
                    // would throw NumberFormatException.
                    startTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute), -1);
                    startTimeText.setText(startTime);
                } else if (handleTimeType == END_TIME) {
                    endTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute), -1);
                    endTimeText.setText(endTime);
                }
            }
        });
        picker.show();
    }


    /**
     * Extends WeakHandler, which is given the activity; handleMessage acts only while getActivity
     * returns non-null, and as an inner class it reads the activity's fields directly.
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
            AddMsgActivity activity = (AddMsgActivity) getActivity();
            if (activity != null) {
                switch (msg.what) {
                    case SHOW_PRO_DIALOG:
                        if (proDialog != null) {
                            if (!proDialog.isShowing()) {
                                proDialog.show();
                            }
                        }
                        break;
                    case HIDE_PRO_DIALOG:
                        if (proDialog != null) {
                            if (proDialog.isShowing()) {
                                proDialog.dismiss();
                            }
                        }
                        break;
                    case SHOW_SOURCE_DIALOG:
                        if (sourceDialog != null) {
                            if (!sourceDialog.isShowing()) {
                                sourceDialog.show();
                            }
                        }
                        break;
                    case HIDE_SOURCE_DIALOG:
                        if (sourceDialog != null) {
                            if (sourceDialog.isShowing()) {
                                sourceDialog.dismiss();
                            }
                        }
                        break;
                    // Both messages take the head of uploads and upload it, and once the queue is
                    // empty buildWhat posts the message. Example: three queued paths give three
                    // uploads and then one post.
                    case COMPRESS_IMAGE_COMPLETE:
                    case UPLOAD_IMAGE_SUCCESS:
                        if (uploads != null && uploads.size() > 0) {
                            String uploadPath = uploads.remove(0);
                            uploadImages(uploadPath);
                        } else {
                            buildWhat();
                        }
                        break;
                    // A failed upload only shows a toast and leaves the queue as it is; nothing
                    // more is sent until the user publishes again, which rebuilds uploads from the
                    // start.
                    case UPLOAD_IMAGE_FALSE:
                        Toast.makeText(AddMsgActivity.this, getResources().getString(R.string.upload_picture_file_false), Toast.LENGTH_SHORT).show();
                        break;
                    // RESULT_OK tells the caller that a message was posted before the activity
                    // closes.
                    case UPDATE_TREND_SUCCESS:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case UPDATE_TREND_FALSE:
                        Toast.makeText(AddMsgActivity.this, "发布失败!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Default "00:00" text for the two time labels; onTimePicker reads and rewrites these values.
     */
    private String startTime = "00:00";
    private String endTime = "00:00";
    /**
     * Picker modes stored in handleDateType and handleTimeType. They share numbers with message
     * codes, but they are only compared against those two fields.
     */
    private final int START_DATE = 9;
    private final int END_DATE = 10;
    private final int REST_DATE = 13;
    private final int START_TIME = 11;
    private final int END_TIME = 12;
    private int handleDateType = 0;
    /**
     * Starts at 1, which matches neither START_TIME nor END_TIME until a time label is tapped.
     */
    private int handleTimeType = 1;
    private Date curDate = new Date();
    private Date startDate = new Date();
    private Date endDate = new Date();
    private Date restDate = new Date();
    private SimpleDateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Format for the date labels: year, month and day with Chinese unit characters.
     */
    private SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy年MM月dd日");
    private TextView tvTitle;
    private LinearLayout llContent, llPic;
    /**
     * Teams loaded in initData from the shared class data.
     */
    private ArrayList<ClassSaveModel> mClassDatas;

    private RadioGroup radioGroup;
    private CompoundButton.OnCheckedChangeListener listener;
    private int TEXTCOUNT = 250;// 条数限制

    /**
     * Toggles the tapped class and keeps the select-all box in step. When changeItemValue returns
     * true and every class is now selected, the box is ticked with its listener attached, so
     * selectAll runs over a selection that is already full. When it returns false, the listener is
     * detached before unticking so that unselectAll does not clear the other classes, and is then
     * reattached.
     */
    private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (classAdapter.changeItemValue(position)) {
                if (classAdapter.isAllSelect()) {
                    uiSelectAll.setChecked(true);
                }
                uiSelectAll.setOnCheckedChangeListener(listener);
            } else {
                uiSelectAll.setOnCheckedChangeListener(null);
                uiSelectAll.setChecked(false);
                uiSelectAll.setOnCheckedChangeListener(listener);
            }
        }
    };

    /**
     * Trims the editor back to TEXTCOUNT characters if it ever holds more, keeping the cursor
     * inside the new text, and then shows the count and the limit in two font colours.
     */
    private TextWatcher mEditWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = contentEdit.getText();
            int len = editable.length();

            // Example: a 260-character text with the cursor at 260 becomes its first 250
            // characters, with the cursor moved to 250.
            if (len > TEXTCOUNT) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 截取新字符串
                String newStr = str.substring(0, TEXTCOUNT);
                // setText runs this watcher again with text at the limit, so the trim branch does
                // not repeat.
                contentEdit.setText(newStr);
                editable = contentEdit.getText();
                // 新字符串的长度

                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
            // Example: 37 characters show as "37/250".
            contentCountText.setText(Html.fromHtml(
                    "<font color=\"#03a9f5\">" + editable.length() + "</font>" + "<font color=\"#969696\">" + "/"+ TEXTCOUNT + "</font>"));

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }

    };


    /**
     * 获取复选框和休息日期视图
     */
    private void initCheckBox() {
        // Called from onCreate right after setContentView and before init, which relies on
        // start_date_text1 being set here.
        uiCheckBox = (CheckBox) findViewById(R.id.uiCheckBox);
        start_date_text1 = (TextView) findViewById(R.id.start_date_text1);
    }

    /**
     * Creates the one date popup shared by the start, end and rest date labels, bounded by two
     * dates parsed from fixed strings and preselecting today.
     */
    private void initDatePickePop() {
        //初始化
        selectDatePop = new SelectDatePopupWindow(mContext);
        selectDatePop.setHalfScreen(true);
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismissal, the selected look is cleared on the start label in START_DATE mode
                // and on the end label in any other mode.
                if (handleDateType == START_DATE) {
                    startDateText.setSelected(false);

                } else {
                    endDateText.setSelected(false);
                }
            }
        });
        Date minDate = DateUtils.parsetDateYMD("1900-01-01");
        // Each bound is split into a calendar year (year plus 1900), a zero-based month and a day
        // of the month.
        int minYear = minDate.getYear() + 1900;
        int minMonth = minDate.getMonth();
        int minDay = minDate.getDate();
        Date maxDate = DateUtils.parsetDateYMD("3000-01-01");
        int maxYear = maxDate.getYear() + 1900;
        int maxMonth = maxDate.getMonth();
        int maxDay = maxDate.getDate();
        Date nowDate = new Date();
        int nowYear = nowDate.getYear() + 1900;
        int nowMonth = nowDate.getMonth();
        int nowDay = nowDate.getDate();
        selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
        selectDatePop.setSelectDay(nowYear, nowMonth, nowDay);
        selectDatePop.showDateTitle(true);
    }

    /**
     * Gives the popup its fixed bounds and routes a chosen day to the start, end or rest date
     * according to handleDateType, then dismisses the popup.
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, final int minYear, final int minMonth, final int minDay) {
        DatePickerController controller = new DatePickerController() {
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
                return 1;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // The month is treated as zero-based, matching the getMonth values passed to
                // setSelectDay, so one is added before parsing; month 0 and day 5 become "-1-5"
                // after the year.
                String tmp = year + "-" + (month + 1) + "-" + day;
                Date dateForWeek = DateUtils.parsetDateYMD(tmp);
                if (handleDateType == START_DATE) {
                    AddMsgActivity.this.startDate = dateForWeek;
                    startDateText.setText(dateFormatYM.format(startDate));
                } else if (handleDateType == END_DATE) {
                    AddMsgActivity.this.endDate = dateForWeek;
                    endDateText.setText(dateFormatYM.format(endDate));
                } else if (handleDateType == REST_DATE) {
                    AddMsgActivity.this.restDate = dateForWeek;
                    start_date_text1.setText(dateFormatYM.format(restDate));
                }
                // The popup closes after every pick, which fires the dismiss listener set in
                // initDatePickePop.
                selectDatePop.dismiss();
            }

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

            }
        };
        return controller;
    }


}
