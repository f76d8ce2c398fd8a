/*
 * Builds and sends either a homework post or a school-home notice from one screen, chosen by the
 * "notice_type" extra and defaulting to homework. It collects the text, then a subject for
 * homework or target classes and a start and end date-time for notices, plus up to nine images. On
 * send, local images are compressed on a single background thread. MyHandler then uploads them one
 * at a time, appends each returned id to uuids, and posts the homework or notice request with
 * those ids as a JSON array. Handler messages drive both the dialogs and each step of that upload
 * chain. Team, subject, content and image lists are saved in onSaveInstanceState and restored on
 * recreation.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordSubjectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWorkClassListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.HoursSecond;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.pickerview.TimePicker;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * Acts as its own view-click, grid item-click and wave-click listener. The single onClick switch
 * handles the title-bar back image, the send button, the four date and time labels, and the album
 * and camera buttons of the image-source dialog, which are registered through
 * setWaveClickListener(this).
 */
public class SchoolNHomeNoticeCreateActivity extends BaseActivity implements WaveView.WaveClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Intent key for a HomeWordBean. When initData finds one, the screen edits that homework
     * instead of creating a new one, and the subject list is hidden.
     */
    public static final String ENTITY = "entity";

    /**
     * Intent key for the current class id. Without it, onCreate shows a toast and finishes before
     * anything else is set up.
     */
    public static final String TEAM = "team";

    private final String TAG = SchoolNHomeNoticeCreateActivity.class.getSimpleName();

    /**
     * Created in onCreate only after the team id and user info pass validation. Executor tasks and
     * HTTP callbacks report back to the main thread through it.
     */
    private MyHandler handler;

    private CMProgressDialog proDialog;


    private TextView titleText;

    private WaveView backBtn;

    private Button btnSend;

    private EditText homeworkContentEdit;

    private NoScrollGridView homeworkImageGridView;

    private View sourceView;

    private TextView subjectWarnText;

    private CheckBox uiSelectAll;

    private WaveView ablumBtn;

    private WaveView cameraBtn;
    private Dialog sourceDialog;
    private PicturesGridViewAdapter gridAdapter;
    /**
     * Target file handed to the camera app. It is saved across recreation so the camera result can
     * still find it, and it is set to null once its path has been added to the grid.
     */
    private File photoFile;
    private ImageButton ivTitleLeft;
    private View root;

    private LinearLayout llTimeLayout;

    /**
     * Set from the album picker's "compress" result flag. When true, zoomImages compresses every
     * local image, even those ImageCompressTool.isNeedZoom would skip.
     */
    private boolean isNeedCompress;

    /**
     * Codes 1 to 3 are startActivityForResult request codes; the rest are handler message "what"
     * values. The message values must stay distinct from one another because handleMessage
     * switches on them.
     */
    private final int REQUEST_IMAGE_CODE = 1;
    private final int REVIEW_IMAGE_CODE = 2;
    private final int CAMERA_REQUEST_CODE = 3;
    private final int SHOW_PRO_DIALOG = 4;
    private final int HIDE_PRO_DIALOG = 5;
    private final int SHOW_SOURCE_DIALOG = 6;
    private final int HIDE_SOURCE_DIALOG = 7;
    private final int UPDATE_TREND_SUCCESS = 9;
    private final int UPDATE_TREND_FALSE = 10;
    private final int COMPRESS_IMAGE_COMPLETE = 13;
    private final int UPLOAD_IMAGE_SUCCESS = 11;
    private final int UPLOAD_IMAGE_FALSE = 12;
    private final int INIT_FAIL = 14;
    private final int INIT_SUCCESS = 15;

    /**
     * Maximum number of images in the grid. The camera button and the add tile refuse to add more
     * once this is reached, and the album picker gets this number minus the remote images already
     * shown.
     */
    private final int picUploadLimit = 9;

    private HorizontalListView mClassListView;
    private HomeWorkClassListAdapter classAdapter;
    private View classListContainer;
    private HorizontalListView mSubjectListView;
    private HomeWordSubjectListAdapter subjectAdapter;
    private View subjectListContainer;

    private TextView startDateText;
    private TextView startTimeText;
    private TextView endDateText;
    private TextView endTimeText;

    private TextView homeworkContentCountText;
    private SelectDatePopupWindow selectDatePop;

    private String teamId;
    private String identityId;
    /**
     * A value of -1 means no subject is selected. onSaveInstanceState skips saving it in that
     * case, and initData restores -1 as the default.
     */
    private int subjectId = -1;
    private String senderId;
    private String senderName;
    /**
     * A non-null value means an existing homework is being edited. buildHomeWork then uses the
     * update URL and parameters, and checkState skips loading the subject list.
     */
    private String mHomeWorkId = null;

    /**
     * Character cap used by the content watcher and shown in the counter label. onCreate sets it
     * to 1000 for homework and 250 for notices.
     */
    private int TEXTCOUNT = 250;

    /**
     * Images already stored on the server, each a URL and uuid pair, taken from an edited
     * homework. Their uuids are sent again without re-uploading the files.
     */
    private ArrayList<CommonFileModel> sourses;
    /**
     * Queue of local file paths still to be uploaded. The handler takes them from the front, one
     * per upload.
     */
    private ArrayList<String> uploads;
    /**
     * Ids sent with the final post. Remote ids from sourses come first, followed by the id
     * returned by each upload, in upload order.
     */
    private ArrayList<String> uuids;
    /**
     * Paths of the compressed copies that zoomImages writes into the zoom directory.
     */
    private ArrayList<String> compresses;

    /**
     * Bundle keys shared by onSaveInstanceState, initData and the notice branch of onCreate.
     */
    public final String SAVE_INSTANCE_TEAM_ID = "team_id";
    public final String SAVE_INSTANCE_SUBJECT_ID = "subject_id";
    public final String SAVE_INSTANCE_IDENTITY_ID = "identity_id";
    public final String SAVE_INSTANCE_TREND_ID = "trendId";
    public final String SAVE_INSTANCE_CONTENT = "content";
    public final String SAVE_INSTANCE_COMPRESSES = "compresses";
    public final String SAVE_INSTANCE_UPLOADS = "uploads";
    public final String SAVE_INSTANCE_UUIDS = "uuids";
    public final String SAVE_INSTANCE_SOURSES = "sourses";
    public final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
    public final String SAVE_INSTANCE_SHOWING_FILE = "showing_file";

    /**
     * A single thread, so the subject database load and image compression run one after another
     * rather than at the same time. Both touch lists and adapters that the main thread also reads.
     */
    private Executor executors = Executors.newSingleThreadExecutor();

    /**
     * Trimmed content captured when Send is pressed. The handler reads it later to build the
     * request, once the upload queue is empty.
     */
    private String homeworkContentText = null;

    private SchoolNHomeNoticeActivity.NoticeType mNoticeType = null;

    /**
     * Kept so that classItemClickListener can detach and re-attach the listener around a
     * setChecked(false) it makes itself.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_school_home_notice_create_layout);
        teamId = getIntent().getStringExtra(TEAM);
        mNoticeType = (SchoolNHomeNoticeActivity.NoticeType) getIntent().getSerializableExtra("notice_type");
        // A missing type is treated as a homework notice.
        if (mNoticeType == null) {
            mNoticeType = SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE;
        }

        UserInfo info = User.getInstance().getUserInfo();
        // With no team id or no logged-in user info, the activity shows a toast and finishes. It
        // returns before the handler and lists are created, so none of the later setup runs.
        if (teamId == null || TextUtils.isEmpty(teamId) || info == null) {
            finishThis(getResources().getString(R.string.params_useless));
            Log.i(TAG, "判断是否班级id有效-无效");
            return;
        }
        // The user id is turned into a String by concatenating it with an empty string.
        senderId = info.getUserId() + "";
        senderName = info.getName();
        handler = new MyHandler(this);
        sourses = new ArrayList<>();
        uploads = new ArrayList<>();
        uuids = new ArrayList<>();
        compresses = new ArrayList<>();

        // initView reads mNoticeType, so it must run after the type is resolved above. It must
        // also run before either branch below, because both branches use views and gridAdapter
        // created there.
        initView();

        if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
            subjectListContainer.setVisibility(View.VISIBLE);
            homeworkContentEdit.setHint(R.string.school_home_publish_homework_hint_tag);
            // This length filter and TEXTCOUNT both use 1000, so the hard input limit and the
            // counter's denominator agree.
            InputFilter[] filters = {new InputFilter.LengthFilter(1000)};
            homeworkContentEdit.setFilters(filters);
            TEXTCOUNT = 1000;
            // initData runs first so that the restored subjectId and mHomeWorkId are in place when
            // checkState decides whether to load subjects and which one to select.
            initData(arg0);
            checkState(arg0);
        } else {
            homeworkContentEdit.setHint(R.string.school_home_publish_notice_hint_tag);
            // For notices, only the camera file and the grid paths are restored from the bundle.
            // Team, subject and the upload lists are not read back here.
            if (arg0 != null) {
                photoFile = (File) arg0.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
                ArrayList<String> showingFile = arg0.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
                if (showingFile != null) {
                    for (String file : showingFile) {
                        if (file != null) {
                            gridAdapter.add(file);
                        }
                    }
                }
            }
            // At this point TEXTCOUNT still holds its field default of 250, so the filter and the
            // assignment on the next line use the same value.
            InputFilter[] filters = {new InputFilter.LengthFilter(TEXTCOUNT)};
            homeworkContentEdit.setFilters(filters);
            TEXTCOUNT = 250;

            // The class adapter is created only for notices. The select-all checkbox listener and
            // buildNotice both use classAdapter, so they rely on this branch having run.
            classAdapter = new HomeWorkClassListAdapter(this);
            classAdapter.setSelectTeam(teamId);
            classListContainer.setVisibility(View.VISIBLE);
            mClassListView.setAdapter(classAdapter);
            mClassListView.setOnItemClickListener(classItemClickListener);
        }
    }

    /**
     * Runs on the executor. When not editing, it loads the teacher_subject rows for teamId from
     * the local database, and no rows sends INIT_FAIL, which finishes the activity. A fresh start
     * selects the first subject's code, while a restore keeps the saved subjectId. Either way,
     * INIT_SUCCESS redraws the list on the main thread. When editing, subjects are not loaded and
     * INIT_SUCCESS is sent straight away.
     */
    private void checkState(final Bundle arg0) {
        executors.execute(new Runnable() {
            @Override
            public void run() {
                if (mHomeWorkId == null) {
                    ArrayList<SubjectModel> subjects = (ArrayList<SubjectModel>) DataBaseTool.getInstance(SchoolNHomeNoticeCreateActivity.this)
                            .select(SubjectModel.class, true, "teacher_subject", null, new String[]{"teamId"}, new String[]{teamId}, null, null, null);
                    if (subjects == null || subjects.size() == 0) {
                        handler.sendEmptyMessage(INIT_FAIL);
                        Log.i(TAG, "检测科目信息是否有效-无效");
                        return;
                    }
                    // The adapter's data is replaced on the worker thread, and the list view is
                    // refreshed only when INIT_SUCCESS reaches the main thread.
                    subjectAdapter.clearData();
                    for (SubjectModel item : subjects) {
                        if (item != null) {
                            subjectAdapter.addData(item);
                        }
                    }
                    // A null bundle means a fresh start, so the first subject becomes the default
                    // selection.
                    if (arg0 == null) {
                        subjectId = subjectAdapter.getItem(0).getCode();
                    }
                    subjectAdapter.setSubjectSelection(subjectId);
                }
                handler.sendEmptyMessage(INIT_SUCCESS);
                Log.i(TAG, "检测状态成功");
            }
        });
    }

    /**
     * Looks up views, wires the listeners, and builds the image-source dialog, the progress dialog
     * and the date popup. The title and hint texts depend on mNoticeType, so that field must
     * already be set.
     */
    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);

        btnSend = (Button) findViewById(R.id.btnSend);
        subjectWarnText = (TextView) findViewById(R.id.subject_list_warm_text);
        uiSelectAll = (CheckBox) findViewById(R.id.uiSelectAll);
        // The select-all checkbox selects or clears every class in classAdapter. The listener is
        // stored in a field so the class click handler can detach it temporarily.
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

        if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE) {
            titleText.setText(R.string.school_home_publish_notice_title);
            subjectWarnText.setText(R.string.school_home_notice_class_list_select_multiple_tag);
        } else {
            titleText.setText(R.string.school_home_publish_homework_title);
            subjectWarnText.setText(R.string.school_home_notice_subject_list_select_single_tag);
        }

        // The wave back button is hidden and replaced by an image button whose click reaches
        // onClick, which finishes the activity without setting a result.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        root = findViewById(R.id.root);
        classListContainer = findViewById(R.id.class_list_container);
        // The class list starts hidden and is shown only by the notice branch of onCreate.
        classListContainer.setVisibility(View.GONE);

        llTimeLayout = (LinearLayout) findViewById(R.id.ll_fuck_layout);
        // The date and time row is made visible only for types other than homework.
        if (mNoticeType != SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
            llTimeLayout.setVisibility(View.VISIBLE);
        }
        startDateText = (TextView) findViewById(R.id.start_date_text);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        endDateText = (TextView) findViewById(R.id.end_date_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        startDateText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);

        // The date formatter, dates and time strings are declared near the end of the class but
        // are initialized during construction, well before onCreate calls this. Both labels start
        // at today and "00:00".
        startDateText.setText(dateFormatYM.format(curDate));
        endDateText.setText(dateFormatYM.format(curDate));
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);

        mClassListView = (HorizontalListView) findViewById(R.id.class_list);
        subjectListContainer = findViewById(R.id.subject_list_container);
        mSubjectListView = (HorizontalListView) findViewById(R.id.subject_list);
        homeworkContentEdit = (EditText) findViewById(R.id.home_work_publish_edittext);
        homeworkContentCountText = (TextView) findViewById(R.id.home_work_count_textview);
        homeworkImageGridView = (NoScrollGridView) findViewById(R.id.home_work_publish_pics_gridview);

        homeworkContentEdit.addTextChangedListener(mHomeWorkContentWatcher);
        // The ADD_PICTURE adapter type goes with onItemClick treating the last position as the add
        // tile.
        gridAdapter = new PicturesGridViewAdapter(this, PicturesGridViewAdapter.AdapterType.ADD_PICTURE);
        homeworkImageGridView.setAdapter(gridAdapter);
        homeworkImageGridView.setOnItemClickListener(this);

        subjectAdapter = new HomeWordSubjectListAdapter(this);
        mSubjectListView.setAdapter(subjectAdapter);
        mSubjectListView.setOnItemClickListener(subjectItemClickListener);

        // The image-source dialog is inflated once and reused. Touching outside it cancels it.
        sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog, null);
        ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
        cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
        ablumBtn.setWaveClickListener(this);
        cameraBtn.setWaveClickListener(this);
        sourceDialog = new Dialog(this, R.style.dialog_style);
        sourceDialog.setContentView(sourceView);
        sourceDialog.setCanceledOnTouchOutside(true);
        sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The progress dialog cannot be cancelled by the user. It is closed only by a
        // HIDE_PRO_DIALOG message.
        proDialog = new CMProgressDialog(this);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);

        initDatePickePop();
    }

    /**
     * Used only for homework. It first restores saved state, then applies the ENTITY bean if there
     * is one. The intent still carries the bean after recreation, so the bean's content, id and
     * subject replace the restored ones.
     */
    private void initData(Bundle bundle) {
        HomeWordBean mHomeWordBean = (HomeWordBean) getIntent().getSerializableExtra(ENTITY);

        // Each restored list replaces the empty one created in onCreate, because
        // onSaveInstanceState always stores all four.
        if (bundle != null) {
            teamId = bundle.getString(SAVE_INSTANCE_TEAM_ID);
            mHomeWorkId = bundle.getString(SAVE_INSTANCE_TREND_ID);
            identityId = bundle.getString(SAVE_INSTANCE_IDENTITY_ID);
            subjectId = bundle.getInt(SAVE_INSTANCE_SUBJECT_ID, -1);
            homeworkContentText = bundle.getString(SAVE_INSTANCE_CONTENT);

            compresses = bundle.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
            uploads = bundle.getStringArrayList(SAVE_INSTANCE_UPLOADS);
            uuids = bundle.getStringArrayList(SAVE_INSTANCE_UUIDS);
            sourses = (ArrayList<CommonFileModel>) bundle.getSerializable(SAVE_INSTANCE_SOURSES);

            ArrayList<String> showingFile = bundle.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
            if (showingFile != null) {
                for (String file : showingFile) {
                    if (file != null) {
                        gridAdapter.add(file);
                    }
                }
            }

            photoFile = (File) bundle.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
        }

        // In edit mode the subject cannot be changed, so its list is hidden. The stored content is
        // put into the editor.
        if (mHomeWordBean != null) {
            titleText.setText(R.string.school_home_edit_homework_title);
            subjectListContainer.setVisibility(View.GONE);

            homeworkContentText = mHomeWordBean.getContent();
            homeworkContentEdit.setText(homeworkContentText);
            // Places the cursor at the end of the loaded text, or at 0 when the content is null.
            homeworkContentEdit.setSelection(homeworkContentText == null ? 0 : homeworkContentText.length());

            mHomeWorkId = String.valueOf(mHomeWordBean.getId());
            // The subject code is parsed with Integer.parseInt, so a non-numeric code throws
            // NumberFormatException.
            subjectId = Integer.parseInt(mHomeWordBean.getSubjectCode());
            List<CommonFileModel> files = mHomeWordBean.getFiles();
            // Only files with a non-empty uuid and a non-null URL are kept. Each kept file is
            // added to sourses, uuids and the grid in the same order, so index i refers to the
            // same file in all three. The bean's own list is emptied afterwards.
            if (files != null && !files.isEmpty()) {
                gridAdapter.clean();
                for (CommonFileModel file : files) {
                    if (file != null && file.getFileUuid() != null && !TextUtils.isEmpty(file.getFileUuid()) && file.getFileUrl() != null) {
                        sourses.add(file);
                        uuids.add(file.getFileUuid());
                        gridAdapter.add(file.getFileUrl());
                    }
                }
                gridAdapter.redraw();
                files.clear();
            }
        } else {
            titleText.setText(R.string.school_home_publish_homework_title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SAVE_INSTANCE_TEAM_ID, teamId);
        if (mHomeWorkId != null) {
            outState.putString(SAVE_INSTANCE_TREND_ID, mHomeWorkId);
        }

        if (subjectId != -1) {
            outState.putInt(SAVE_INSTANCE_SUBJECT_ID, subjectId);
        }

        if (identityId != null) {
            outState.putString(SAVE_INSTANCE_IDENTITY_ID, identityId);
        }

        homeworkContentText = homeworkContentEdit.getText().toString().trim();
        if (homeworkContentText != null && !TextUtils.isEmpty(homeworkContentText)) {
            outState.putString(SAVE_INSTANCE_CONTENT, homeworkContentText);
        }

        outState.putSerializable(SAVE_INSTANCE_SOURSES, sourses);
        outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES, compresses);
        outState.putStringArrayList(SAVE_INSTANCE_UPLOADS, uploads);
        outState.putStringArrayList(SAVE_INSTANCE_UUIDS, uuids);
        if (photoFile != null) {
            outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
        }
        outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<String>) gridAdapter.getData());
    }

    /**
     * A null or empty message skips the toast, but the activity still finishes.
     */
    private void finishThis(String msg) {
        if (msg != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
        finish();
    }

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
            SchoolNHomeNoticeCreateActivity activity = (SchoolNHomeNoticeCreateActivity) getActivity();
            if (activity == null)
                return;
            switch (msg.what) {
                // The failure toast text depends on whether a homework or a notice was being sent.
                case UPDATE_TREND_FALSE:
                    String message = "";
                    if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
                        message = getResources().getString(R.string.school_home_publish_homework_upload_failed);
                    } else {
                        message = getResources().getString(R.string.school_home_publish_notice_upload_failed);
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    break;
                // RESULT_OK tells the calling screen that a post succeeded, and the activity then
                // closes.
                case UPDATE_TREND_SUCCESS:
                    setResult(RESULT_OK);
                    finish();
                    if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
                    }

                    break;
                case UPLOAD_IMAGE_FALSE:
                    Toast.makeText(getActivity(), getResources().getString(R.string.upload_picture_file_false), Toast.LENGTH_SHORT).show();
                    break;
                // Drives the upload chain: each successful upload, and the end of compression,
                // takes the first queued path and uploads it. With an empty queue, it posts the
                // homework or notice instead. For example, with three local images,
                // COMPRESS_IMAGE_COMPLETE uploads the first, each UPLOAD_IMAGE_SUCCESS uploads the
                // next, and the fourth message posts the request with three new ids after any
                // remote ones. UPLOAD_IMAGE_FALSE does not come here, so a failed upload ends the
                // chain.
                case UPLOAD_IMAGE_SUCCESS:
                case COMPRESS_IMAGE_COMPLETE:
                    if (uploads != null && uploads.size() > 0) {
                        uploadImages(uploads.remove(0));
                    } else {
                        if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
                            buildHomeWork(mHomeWorkId, teamId, senderId, subjectId + "", homeworkContentText);
                        } else {
                            buildNotice(senderId, senderName, "", homeworkContentText, "");
                        }
                    }
                    break;
                case HIDE_PRO_DIALOG:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    break;
                case HIDE_SOURCE_DIALOG:
                    if (sourceDialog != null && sourceDialog.isShowing()) {
                        sourceDialog.dismiss();
                    }
                    break;
                case SHOW_PRO_DIALOG:
                    if (proDialog != null && !proDialog.isShowing()) {
                        proDialog.show();
                    }
                    break;
                case SHOW_SOURCE_DIALOG:
                    if (sourceDialog != null && !sourceDialog.isShowing()) {
                        sourceDialog.show();
                    }
                    break;
                // Sent by checkState when the class has no subjects stored locally.
                case INIT_FAIL:
                    finishThis(getResources().getString(R.string.params_useless));
                    break;
                case INIT_SUCCESS:
                    subjectAdapter.redraw();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only local paths are passed to the picker as preselected. Remote URLs and null
            // entries count against the limit instead. For example, with 2 remote images,
            // select_limit is 9 - 2 = 7.
            case R.id.ablum_btn:
                if (sourceDialog != null && sourceDialog.isShowing()) {
                    sourceDialog.dismiss();
                }
                Intent intent = new Intent(this, SelectMoreImageActivity.class);
                intent.putExtra("selectMode", 1);

                ArrayList<String> locals = new ArrayList<>();
                int httpLinks = 0;
                for (String url : gridAdapter.getData()) {
                    if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                        httpLinks++;
                    } else {
                        locals.add(url);
                    }
                }
                int limit = picUploadLimit - httpLinks;
                intent.putStringArrayListExtra("selected", locals);
                intent.putExtra("select_limit", limit);
                startActivityForResult(intent, REQUEST_IMAGE_CODE);
                break;
            case R.id.btnSend:
                // Empty trimmed content shows a toast that depends on the type, and nothing is
                // sent.
                homeworkContentText = homeworkContentEdit.getText().toString().trim();

                if (homeworkContentText == null || TextUtils.isEmpty(homeworkContentText)) {
                    if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
                        Toast.makeText(this, getResources().getString(R.string.homework_upload_content_is_empty), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.school_home_publish_notice_hint_tag), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With any image in the grid, compression runs first and the handler chain
                    // posts afterwards. With only remote images, zoomImages queues nothing and
                    // COMPRESS_IMAGE_COMPLETE goes straight to the post.
                    handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                    if (gridAdapter != null && gridAdapter.getData() != null && gridAdapter.getData().size() > 0) {
                        zoomImages(gridAdapter.getData());
                    } else {
                        if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
                            buildHomeWork(mHomeWorkId, teamId, senderId, subjectId + "", homeworkContentText);
                        } else {
                            buildNotice(senderId, senderName, "", homeworkContentText, "");
                        }
                    }
                }
                break;
            // The limit is checked against the grid size. A new .png file named by the current
            // milliseconds is created in the zoom directory and passed as the camera output. If
            // creating the file throws IOException, the error is only printed and the camera is
            // still started.
            case R.id.camera_btn:
                if (sourceDialog != null && sourceDialog.isShowing()) {
                    sourceDialog.dismiss();
                }
                int soursesCount = gridAdapter.getData().size();
                if (soursesCount >= picUploadLimit) {
                    Toast.makeText(this, this.getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoFile = new File(Constants.FILE_ZOOM_DIR + File.separator + System.currentTimeMillis() + ".png");
                    if (!photoFile.exists()) {
                        try {
                            photoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                }
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            // Marks the label as selected, which the popup's dismiss listener clears, and
            // preselects startDate in the popup. Date.getYear counts years from 1900 and getMonth
            // is zero-based, matching the popup's arguments.
            case R.id.start_date_text:
                handleDateType = START_DATE;
                startDateText.setSelected(true);
                if (selectDatePop != null && !selectDatePop.isShowing()) {
                    Date sDate = new Date();
                    if (startDate != null) {
                        sDate = startDate;
                    }
                    int selectedYear = sDate.getYear() + 1900;
                    int selectedMonth = sDate.getMonth();
                    int selectedDay = sDate.getDate();
                    selectDatePop.setSelectDay(selectedYear, selectedMonth, selectedDay);
                    selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
            // Records which time is being edited before opening the picker, because the pick
            // callback reads handleTimeType.
            case R.id.start_time_text:
                handleTimeType = START_TIME;
                onTimePicker(root);
                break;
            // Works the same way as the start date, but with endDate and the end label.
            case R.id.end_date_text:
                handleDateType = END_DATE;
                endDateText.setSelected(true);
                if (selectDatePop != null && !selectDatePop.isShowing()) {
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
                break;
            case R.id.end_time_text:
                handleTimeType = END_TIME;
                onTimePicker(root);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == gridAdapter.getCount() - 1) {
            int soursesCount = gridAdapter.getData().size();
            if (soursesCount >= picUploadLimit) {
                Toast.makeText(this, this.getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
            } else {
                if (sourceDialog != null && !sourceDialog.isShowing()) {
                    sourceDialog.show();
                }
            }
        } else {
            Intent intent = new Intent(this, BrowseMoreImageActivity.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) gridAdapter.getData());
            intent.putExtra("position", position);
            intent.putExtra("browse_mode", 2);
            startActivityForResult(intent, REVIEW_IMAGE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The grid is rebuilt with the remote files from sourses first, with uuids reset to
            // match them, followed by the local paths returned by the picker. Earlier local paths
            // not returned by the picker are dropped.
            if (requestCode == REQUEST_IMAGE_CODE) {
                List<String> paths = data.getStringArrayListExtra("urls");
                isNeedCompress = data.getBooleanExtra("compress", false);
                uuids.clear();
                gridAdapter.clean();

                if (sourses != null && sourses.size() > 0) {
                    for (CommonFileModel fileModel : sourses) {
                        if (fileModel != null && fileModel.getFileUrl() != null && fileModel.getFileUuid() != null) {
                            gridAdapter.add(fileModel.getFileUrl());
                            uuids.add(fileModel.getFileUuid());
                        }
                    }
                }

                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        if (path != null && !TextUtils.isEmpty(path)) {
                            gridAdapter.add(path);
                        }
                    }
                }
                gridAdapter.redraw();
            } else if (requestCode == REVIEW_IMAGE_CODE) {
                List<String> paths = data.getStringArrayListExtra("urls");
                uuids.clear();
                gridAdapter.clean();
                if (paths != null && !paths.isEmpty()) {
                    ArrayList<CommonFileModel> newModels = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        for (int j = 0; j < sourses.size(); j++) {
                            if (paths.get(i).equalsIgnoreCase(sourses.get(j).getFileUrl())) {
                                newModels.add(sourses.get(j));
                                break;
                            }
                        }
                    }
                    sourses.clear();
                    sourses = newModels;

                    for (String path : paths) {
                        if (path != null && !TextUtils.isEmpty(path)) {
                            // A remote path is added back only if it exactly equals a kept model's
                            // URL, so its uuid stays paired with it. Local paths are added as they
                            // are.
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
                } else {
                    sourses.clear();
                }
                gridAdapter.redraw();
            } else if (requestCode == CAMERA_REQUEST_CODE && photoFile != null && photoFile.exists()) {
                gridAdapter.add(photoFile.getAbsolutePath());
                photoFile = null;
                gridAdapter.redraw();
            }
        }
    }

    /**
     * Runs on the executor so that compression stays off the main thread. It ends by sending
     * COMPRESS_IMAGE_COMPLETE, which lets the handler start uploading on the main thread.
     */
    public void zoomImages(final List<String> urls) {

        executors.execute(new Runnable() {

            @Override
            public void run() {
                // Both lists are rebuilt on every send, and uuids is reset to the remote ids, so a
                // retry after a failed send starts from the grid contents again.
                uploads.clear();
                compresses.clear();
                uuids.clear();
                // uuids restarts from the remote ids in sourses order, so the ids returned by
                // uploads are appended after them.
                for (CommonFileModel model : sourses) {
                    if (model != null && model.getFileUrl() != null && model.getFileUuid() != null) {
                        uuids.add(model.getFileUuid());
                    }
                }
                // Remote paths are skipped because their ids are already in uuids. Each compressed
                // copy is named from the current timestamp plus a running index, so copies made in
                // the same run get distinct names, such as ...0.jpeg and ...1.jpeg.
                if (urls != null && urls.size() > 0) {
                    int index = 0;
                    for (String path : urls) {
                        if (path != null && !TextUtils.isEmpty(path)) {
                            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                                if (ImageCompressTool.isNeedZoom(path) || isNeedCompress) {
                                    String newPath = Constants.FILE_ZOOM_DIR + File.separator + DateUtils.getTodayDate("yyyyMMddHHmmssss") + (index++) + ".jpeg";
                                    boolean flag = false;
                                    try {
                                        // A false result or an exception from compress leaves flag
                                        // false, and the original path is queued instead.
                                        flag = ImageCompressTool.compress(path, newPath);
                                    } catch (Exception e) {

                                    }
                                    Log.e("upload : ", "========> flag = " + flag);
                                    if (flag) {
                                        compresses.add(newPath);
                                        uploads.add(newPath);
                                    } else {
                                        uploads.add(path);
                                    }
                                } else {
                                    uploads.add(path);
                                }
                            }

                        }
                    }
                }
                handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
            }
        });
    }

    /**
     * An empty path or a missing file hides the progress dialog and sends UPLOAD_IMAGE_FALSE,
     * which ends the chain. The shared client gets a 20-second timeout.
     */
    public void uploadImages(String path) {
        if (path == null || TextUtils.isEmpty(path)) {
            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            return;
        }
        File uploadFile = new File(path);
        if (!uploadFile.exists()) {
            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            return;
        }

        String url = URLManageUtil.getInstance().getUploadFileUrl();
        RequestParams params = URLManageUtil.getInstance().getUploadFileParams(uploadFile);
        Log.e("uploadFileName : ==> ", uploadFile.getAbsolutePath());

        HttpUtil.getClient().setTimeout(20000);
        // The Content-Type header is removed on the shared client for this upload. Both callbacks
        // restore it to form-urlencoded before the later form posts.
        HttpUtil.getClient().removeHeader("Content-Type");
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                super.onSuccess(state, headers, response);
                HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                if (response == null || TextUtils.isEmpty(response)) {
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                    handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                } else {
                    // The response data is the uuid of the stored file. A server success appends
                    // it and continues the chain. A server failure shows its message and stops.
                    BasicObject<String> object = new BasicObject<>();
                    object.fromJson(response, String.class);
                    if (object != null && object.getData() != null && !TextUtils.isEmpty(object.getData())) {
                        if (ServerResult.isRequestSuccess(object.getResult())) {
                            uuids.add(object.getData());
                            handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                        } else {
                            showToast(object.getInfo().getMsg());
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                        }
                    } else {
                        handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                        handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            }

            // onStart sends SHOW_PRO_DIALOG, which does nothing if the dialog is already showing.
            @Override
            public void onStart() {
                super.onStart();
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
            }
        });
    }

    /**
     * A non-empty id selects the update URL and parameters, which carry the homework id; otherwise
     * the create URL and parameters carry teamId. An empty string is passed for the title.
     */
    private void buildHomeWork(String id, String teamId, String posterId, String subjectCode, String content) {
        String url;
        if (id != null && !TextUtils.isEmpty(id)) {
            url = URLManageUtil.getInstance().getUpdateClassHomeWord();
        } else {
            url = URLManageUtil.getInstance().getCreateClassHomeWordUrl();
        }

        String uuidString = "";

        // Gson writes the ids as a JSON array, for example ["a","b"]; an empty list leaves "".
        // uuids is cleared as soon as it is serialized, and a retry rebuilds it from sourses in
        // zoomImages.
        if (uuids != null && uuids.size() > 0) {
            Gson gson = new Gson();
            uuidString = gson.toJson(uuids);
        }
        uuids.clear();

        RequestParams params;
        if (id != null && !TextUtils.isEmpty(id)) {
            params = URLManageUtil.getInstance().getUpdateClassHomeWordParams(id, subjectCode, "", content, posterId, uuidString);
        } else {
            params = URLManageUtil.getInstance().getCreateClassHomeWordParams(teamId, subjectCode, "", content, posterId, uuidString);
        }

        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            // Only a non-empty response whose result passes ServerResult.isRequestSuccess counts
            // as success. The progress dialog is hidden before either outcome message is sent.
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response == null || TextUtils.isEmpty(response)) {
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                    handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                } else {
                    BasicObject<Object> object = new BasicObject<>();
                    object.fromJson(response, Object.class);
                    if (object != null) {
                        if (ServerResult.isRequestSuccess(object.getResult())) {
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                            handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
                        } else {
                            showToast(object.getInfo().getMsg());
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                            handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                        }
                    }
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

    /**
     * getSubjectSelection returns the code of the subject at that position, which is sent as
     * subjectCode when posting.
     */
    private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            subjectId = subjectAdapter.getSubjectSelection(position);
            subjectAdapter.redraw();
        }
    };

    /**
     * When setSelectionPosition returns true, the box is checked if every class is now selected.
     * When it returns false, the listener is detached before unchecking, because the checkbox
     * listener would otherwise call unselectAll and clear the remaining selections.
     */
    private AdapterView.OnItemClickListener classItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (classAdapter.setSelectionPosition(position)) {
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
     * Requires at least one selected class: with none, the progress dialog is hidden and a toast
     * is shown. The title and planTime arguments are not used; a fixed title string is sent
     * instead.
     */
    private void buildNotice(String postId, String postName, String title, String content, String planTime) {
        Map<String, String> slectMap = classAdapter.getSelectMap();
        String teamIds = "";
        if (slectMap.isEmpty()) {
            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            Toast.makeText(this, R.string.school_home_publish_notice_select_class_tag, Toast.LENGTH_SHORT).show();
        } else {
            // The selected team ids are joined with commas and the last comma is cut off. For
            // example, keys "3" and "7" give "3,7," and then "3,7"; a single key "5" gives "5,"
            // and then "5".
            for (String mTeamId : slectMap.keySet()) {
                teamIds += mTeamId + ",";
            }
            teamIds = teamIds.substring(0, teamIds.lastIndexOf(",") > 0 ? teamIds.lastIndexOf(",") : teamIds.length());
            String url = URLManageUtil.getInstance().getCreateSchoolNHomeNoticeUrl2();

            String uuidString = "";
            if (uuids != null && uuids.size() > 0) {
                Gson gson = new Gson();
                uuidString = gson.toJson(uuids);
            }
            uuids.clear();

            String s1  = "家校通知";
            long start = startDate.getTime();
            long end = endDate.getTime();

            // The start must be strictly earlier than the end, so equal times are rejected too.
            // Both dates start as today at 00:00, so a notice is not sent until at least one of
            // them is changed.
            if (start >= end) {
                Toast.makeText(this, "开始日期不能大于结束日期，请重新设置日期", Toast.LENGTH_LONG).show();
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                return;
            }

            // Sends the current time in milliseconds along with the start and end in milliseconds.
            RequestParams params = URLManageUtil.getInstance().getCreateSchoolNHomeNoticeParams2(teamIds, postId, postName, s1, content, new Date().getTime(), uuidString, start, end);

            HttpUtil.post(this, url, params, new AbsTextHttpListener() {

                // Unlike buildHomeWork, this sends HIDE_PRO_DIALOG after the outcome message in
                // both callbacks.
                @Override
                public void onSuccess(int state, Header[] header, String response) {
                    Log.v("response", response);
                    if (response == null || TextUtils.isEmpty(response)) {
                        handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                    } else {
                        BasicObject<Object> object = new BasicObject<>();
                        object.fromJson(response, Object.class);
                        if (ServerResult.isRequestSuccess(object.getResult())) {
                            handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
                        } else {
                            if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                                showToast(object.getInfo().getMsg());
                            }
                            handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                        }
                    }

                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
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
     * Keeps the content within TEXTCOUNT and refreshes the counter label after every change.
     */
    private TextWatcher mHomeWorkContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Editable editable = homeworkContentEdit.getText();
            int length = editable.length();
            // For example, pasting until the text is 260 characters long with a limit of 250 keeps
            // the first 250. A cursor that was at 260 moves to 250. The setText call re-enters
            // this method, but the length then equals TEXTCOUNT, so no further truncation happens.
            if (length > TEXTCOUNT) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, TEXTCOUNT);
                //setText会触发afterTextChanged的递归
                homeworkContentEdit.setText(newStr);
                editable = homeworkContentEdit.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
            // The counter shows the current length and the limit in two colors, as "n/TEXTCOUNT".
            String text = "<font color=\"#03a9f5\">" + editable.length() + "</font><font color=\"#969696\">/" + TEXTCOUNT + "</font>";
            homeworkContentCountText.setText(Html.fromHtml(text));

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }

    };

    /**
     * Formats dates for the start and end date labels.
     */
    private SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy年MM月dd日");
    private Date curDate = new Date();
    /**
     * The notice window. The instance initializer below zeroes the hours, minutes and seconds of
     * both dates. The date popup and the time picker each change only their own part of the date.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();
    private String startTime = "00:00";
    private String endTime = "00:00";

    /**
     * Chooses which date the popup writes to. Any value other than START_DATE is treated as the
     * end date by both onDismiss and onDayOfMonthSelected.
     */
    private int handleDateType = 0;
    private int handleTimeType = 1;

    /**
     * These constants are compared only with handleDateType and handleTimeType and are never sent
     * to the handler, so matching message values do not collide.
     */
    private final int START_DATE = 9;
    private final int END_DATE = 10;
    private final int START_TIME = 11;
    private final int END_TIME = 12;

    {
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(0);

        endDate.setHours(0);
        endDate.setMinutes(0);
        endDate.setSeconds(0);
    }

    /**
     * A new picker is built on each call. It preselects the current "HH:mm" label through the
     * HoursSecond index helpers; an empty or malformed label selects index 0 for both hour and
     * minute.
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
            if (startTime != null && !TextUtils.isEmpty(startTime)) {
                String[] times = startTime.split(":");
                if (times != null && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    picker.setSelectedItem(TextUtils.isEmpty(hour) ? 0 : HoursSecond.getHourIndex(hour), TextUtils.isEmpty(min) ? 0 : HoursSecond.getMinSecIndex(min));
                } else {
                    picker.setSelectedItem(0, 0);
                }
            } else {
                picker.setSelectedItem(0, 0);
            }
        } else if (handleTimeType == END_TIME) {
            if (endTime != null && !TextUtils.isEmpty(endTime)) {
                String[] times = endTime.split(":");
                if (times != null && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    picker.setSelectedItem(TextUtils.isEmpty(hour) ? 0 : HoursSecond.getHourIndex(hour), TextUtils.isEmpty(min) ? 0 : HoursSecond.getMinSecIndex(min));
                } else {
                    picker.setSelectedItem(0, 0);
                }
            } else {
                picker.setSelectedItem(0, 0);
            }
        }
        // The picked strings are parsed with Integer.valueOf into the chosen Date's hour and
        // minute, and the label is rebuilt from the same numbers.
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                if (handleTimeType == START_TIME) {
                    startDate.setHours(Integer.valueOf(hour));
                    startDate.setMinutes(Integer.valueOf(minute));
                    startDate.setSeconds(0);
                    startTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute), -1);
                    startTimeText.setText(startTime);
                } else if (handleTimeType == END_TIME) {
                    endDate.setHours(Integer.valueOf(hour));
                    endDate.setMinutes(Integer.valueOf(minute));
                    endDate.setSeconds(0);
                    endTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute), -1);
                    endTimeText.setText(endTime);
                }
            }
        });
        picker.show();
    }

    /**
     * mContext comes from BaseActivity. Dismissing the popup clears the selected state of the
     * label currently being edited. The selectable range lies between two fixed dates parsed from
     * literal strings, and today is preselected.
     */
    private void initDatePickePop() {
        selectDatePop = new SelectDatePopupWindow(mContext);
        selectDatePop.setHalfScreen(true);
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (handleDateType == START_DATE) {
                    startDateText.setSelected(false);
                } else {
                    endDateText.setSelected(false);
                }
            }
        });

        Date minDate = DateUtils.parsetDateYMD("1900-01-01");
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

        selectDatePop.setDayPickerController(
                getDatePickerController(
                        maxYear, maxMonth, maxDay, minYear, minMonth, minDay
                ));

        selectDatePop.setSelectDay(nowYear, nowMonth, nowDay);
        selectDatePop.showDateTitle(true);
    }

    /**
     * Returns a controller with fixed bounds. Only single-day selection is used; range selection
     * is ignored.
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, final int minYear, final int minMonth, final int minDay) {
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
                // single-day selection
                return 1;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // The callback month is zero-based, like Date.getMonth, so one is added before
                // parsing. For example, month 0 becomes "1".
                String tmp = year + "-" + (month + 1) + "-" + day;
                Date date = DateUtils.parsetDateYMD(tmp);
                if (handleDateType == START_DATE) {
                    // This replaces the whole Date object; hours and minutes set earlier on the
                    // old object are carried over, matching the time label (the same for the end).
                    date.setHours(startDate.getHours());
                    date.setMinutes(startDate.getMinutes());
                    startDate = date;
                    startDateText.setText(dateFormatYM.format(startDate));
                } else {
                    date.setHours(endDate.getHours());
                    date.setMinutes(endDate.getMinutes());
                    endDate = date;
                    endDateText.setText(dateFormatYM.format(endDate));
                }
                // Dismissing the popup here also fires its dismiss listener, which clears the
                // label's selected state.
                selectDatePop.dismiss();
            }

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }
        };
    }

}
