/*
 * Shows a form for creating or editing a class activity and sends it to the server. The form holds
 * a title, start and end date and time, a place, up to 250 characters of text, and a built-in icon
 * or a cropped custom image. onCreate reads the team id and an optional entity from the Intent,
 * initView wires the widgets, the image-source dialog and the date popup, and initData fills the
 * form from the entity or from today. The confirm button validates the fields, shows the progress
 * dialog, then either uploads a cropped image first (its returned uuid feeds buildAcion) or calls
 * buildAcion directly. Network callbacks act on the screen only by sending handler messages, which
 * switch dialogs, show failures or finish with RESULT_OK.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassActionBean;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.HoursSecond;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.pickerview.TimePicker;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 组活动-创建活动界面
 */
@SuppressLint("SimpleDateFormat")
public class ClassActionCreateActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener, TextWatcher {
    public static final String TAG = "ClassActionCreateActivity";
    private WaveView backBtn;
    private TextView titleText;
    private ImageButton ivTitleLeft;
    private Button btnSure;
    private View root;
    private ImageView iconImage;//icon浮层
    private ImageView ivSys;
    private ImageView ivDiy;
    private ImageButton iconBtn;//icon图片
    private EditText titleEdit;//标题
    private TextView startDateText;//开始日期
    private TextView startTimeText;//开始时间
    private TextView endDateText;//截止日期
    private TextView endTimeText;//截止时间
    private EditText addresseEdit;//地点
    private EditText contentEdit;//内容
    private TextView countText;//字数统计
    private CMProgressDialog waitingDialog;
    /**
     * Request code for the built-in icon list; its result carries the chosen icon name under
     * "selection".
     */
    private final int EIDT = 100;
    private final int BUILD_ACTION_SUCCESS = 1;
    private final int BUILD_ACTION_FLASE = 2;
    private final int SHOW_PRO_DAILOG = 7;
    private final int HIDE_PRO_DAILOG = 8;
    private final int START_DATE = 9;
    private final int END_DATE = 10;
    private final int START_TIME = 11;
    private final int END_TIME = 12;
    /**
     * Limit used by the Activity's own onTextChanged; it and TEXTCOUNT are both 250, which matches
     * the "/250" text written into the counter.
     */
    private final int COUNT = 250;
    private String teamId;
    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the Activity.
     * HTTP callbacks only send "what" codes, and this switch does the UI work. Codes 1 and 2 end
     * or report the create or update request, 4 to 7 show and hide the progress and image-source
     * dialogs, and 11 and 12 report the image upload.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Returns RESULT_OK to the caller before this screen closes, so the caller can
                // tell the request went through.
                case BUILD_ACTION_SUCCESS:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case BUILD_ACTION_FLASE:
                    Toast.makeText(ClassActionCreateActivity.this, R.string.upload_false, Toast.LENGTH_SHORT).show();
                    break;
                case SHOW_PRO_DIALOG:
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
                case HIDE_PRO_DIALOG:
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    break;
                case SHOW_SOURCE_DIALOG:
                    if (sourceDialog != null && !sourceDialog.isShowing())
                        sourceDialog.show();
                    break;
                case HIDE_SOURCE_DIALOG:
                    if (sourceDialog != null && sourceDialog.isShowing())
                        sourceDialog.dismiss();
                    break;
                case UPDATE_TREND_SUCCESS:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // The finished upload has already stored its uuid in uploadsUuids, so the activity
                // request can now be sent with it. The progress dialog stays up until buildAcion's
                // own callback hides it.
                case UPLOAD_IMAGE_SUCCESS:
                    buildAcion();
                    break;
                case UPLOAD_IMAGE_FALSE:
                    showToast(getResources().getString(R.string.upload_picture_file_false));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Gives the "HH:mm" text shared by the time pickers, the submit check and buildAcion.
     */
    private SimpleDateFormat dateFormatHM = new SimpleDateFormat("HH:mm");
    /**
     * Display format for the two date fields only; requests and comparisons use dateFormatYMD
     * instead.
     */
    private SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Day-only format used to compare start and end days and to build the request time strings.
     */
    private SimpleDateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Kept as "HH:mm"; the submit check splits them on ':' and buildAcion appends ":00", so each
     * must hold exactly one colon.
     */
    private String startTime = "", endTime = "";
    /**
     * Moment the screen was created; initData uses it as the fallback for both dates.
     */
    private Date date = new Date();
    private Date startDate, endDate;
    /**
     * Starts at 0, which is neither START_DATE nor END_DATE, so the popup's dismiss listener takes
     * its else branch until a date field has been tapped.
     */
    private int handleDateType = 0;//START_DATE：选择开始日期 END_DATE：选择截止日期
    private int handleTimeType = 1;//START_TIME：选择开始时间 END_TIME：选择截止时间
    private SelectDatePopupWindow selectDatePop;
    private ClassActionBean data;//编辑活动数据
    private String icon;//icon名称
    /**
     * Set true when a built-in icon is picked and false when a crop result arrives; buildAcion
     * sends uploadsUuids only while it is false.
     */
    private boolean iconSelect = true;//true：传值为icon；false：传值为上传图片的uuid
    private int TEXTCOUNT = 250;
    public static final String ENTITY = "entity";
    public static final String TEAM = "team";
    /**
     * Uuid returned by a successful upload in uploadsImages' callback; read by buildAcion when
     * iconSelect is false.
     */
    private String uploadsUuids;

    /**
     * Added to contentEdit in initView next to the Activity's own TextWatcher. It trims the
     * content to TEXTCOUNT characters and redraws the counter as a blue count followed by a grey
     * "/250".
     */
    private TextWatcher mEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Editable mEditable = contentEdit.getText();
            int len = mEditable.length();

            // When the text holds more than TEXTCOUNT characters, say 255, only the first 250 are
            // kept. setText replaces the Editable, so mEditable is fetched again before the cursor
            // is restored.
            if (len > TEXTCOUNT) {
                int selEndIndex = Selection.getSelectionEnd(mEditable);
                String str = mEditable.toString();
                //截取新字符串
                String newStr = str.substring(0, TEXTCOUNT);
                contentEdit.setText(newStr);
                mEditable = contentEdit.getText();
                //新字符串的长度
                int newLen = mEditable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = mEditable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(mEditable, selEndIndex);
            }
            // Html.fromHtml turns the font tags into coloured spans, so the count and the limit
            // show in different colours.
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + mEditable.length() + "</font><font color=\"#969696\">/" + TEXTCOUNT + "</font>"));
        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // cropPath must be set before any crop starts: cropImage writes to this one Uri and the
        // crop branch of onActivityResult reads it back.
        super.onCreate(savedInstanceState);
        cropPath = Uri.parse("file:///sdcard/crop.jpg");
        setContentView(R.layout.activity_class_action_create);
        // Team id from the caller; buildAcion parses it as an integer when creating a new
        // activity.
        teamId = getIntent().getStringExtra(TEAM);
        // initView must run first, because initData writes into the widgets that initView looks
        // up.
        initView();
        initData();
    }

    /**
     * Fixed crop output location shared by cropImage and onActivityResult; each new crop
     * overwrites the same file.
     */
    private Uri cropPath = null;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Same trimming as mEditWatcher but against COUNT. initView registers this Activity as a
     * second listener on contentEdit, so both run on every change.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Editable mEditable = contentEdit.getText();
        int len = mEditable.length();

        if (len > COUNT) {
            int selEndIndex = Selection.getSelectionEnd(mEditable);
            String str = mEditable.toString();
            //截取新字符串
            String newStr = str.substring(0, COUNT);
            contentEdit.setText(newStr);
            mEditable = contentEdit.getText();
            //新字符串的长度
            int newLen = mEditable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = mEditable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(mEditable, selEndIndex);
        }
        countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + mEditable.length() + "</font><font color=\"#969696\">/250</font>"));
    }

    /**
     * 点击事件
     *
     * @param clickView
     */
    @Override
    public void onClick(View clickView) {
        // Single click handler for the title bar, the confirm button, the icon views, the four
        // date and time fields, and the two buttons in the image-source dialog.
        switch (clickView.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.btnSure:
                // Fields are checked in order: title, content, place, then dates and times. The
                // first empty one shows its own message and stops the submit.
                String title = titleEdit.getText().toString();//标题
                if (title != null && !TextUtils.isEmpty(title)) {
                    String content = contentEdit.getText().toString();//内容
                    if (content != null && !TextUtils.isEmpty(content)) {
                        String address = addresseEdit.getText().toString();//地点
                        if (address != null && !TextUtils.isEmpty(address)) {
                            // Any parse failure is caught and reported as an invalid time, for
                            // example a time string without a colon making startTimes[1] out of
                            // range.
                            try {
                                // Only the days are compared (a date not picked yet still holds
                                // the time the screen opened); the hour and minute checks below
                                // apply only when both days are equal.
                                String startDay = dateFormatYMD.format(startDate);
                                String endDay = dateFormatYMD.format(endDate);
                                // "yyyy-MM-dd" strings sort in the same order as the dates they
                                // encode, so a positive compareTo means the start day is after the
                                // end day.
                                if (startDay.compareTo(endDay) > 0) {
                                    showToast(R.string.action_create_time_useless);
                                    break;
                                }
                                String[] startTimes = startTime.split(":");
                                String[] endTimes = endTime.split(":");
                                int startHour = Integer.parseInt(startTimes[0]);
                                int endHour = Integer.parseInt(endTimes[0]);
                                int startMinute = Integer.parseInt(startTimes[1]);
                                int endMinute = Integer.parseInt(endTimes[1]);
                                //同一天时，开始时间须早于截止时间
                                if (startHour > endHour && startDay.equals(endDay)) {
                                    showToast(R.string.action_create_time_useless);
                                    break;
                                }
                                if (startHour == endHour && startMinute >= endMinute && startDay.equals(endDay)) {
                                    showToast(R.string.action_create_time_useless);
                                    break;
                                }
                            } catch (Exception e) {
                                showToast(R.string.action_create_time_useless);
                                break;
                            }
                            // Shown before either path; whichever request finishes hides it by
                            // sending HIDE_PRO_DIALOG.
                            handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                            // A cropped image that has not been uploaded goes first; its success
                            // message then calls buildAcion, so the activity request carries the
                            // new uuid.
                            if(!TextUtils.isEmpty(honorImagePath)) {
                                uploadImages(honorImagePath);
                            } else {
                                buildAcion();
                            }
                        } else {
                            showToast(R.string.action_create_address_null);
                        }
                    } else {
                        showToast(R.string.action_create_content_null);
                    }
                } else {
                    showToast(R.string.action_create_title_null);
                }
                break;
            // Opens the built-in icon list with the current icon preselected; the result comes
            // back under request code EIDT.
            case R.id.action_icon_imageview:
                Intent intent = new Intent();
                intent.setClass(ClassActionCreateActivity.this, ClassActionImageActivity.class);
                intent.putExtra("selection", icon);
                startActivityForResult(intent, EIDT);
                break;
            // The edit button opens sourceDialog, whose camera_btn and ablum_btn cases follow
            // below.
            case R.id.action_edit_btn:
                if (null != sourceDialog) {
                    sourceDialog.show();
                }
                break;
            case R.id.start_date_text:
                // Records which field the shared popup is editing; onDayOfMonthSelected and the
                // dismiss listener both read it.
                handleDateType = START_DATE;
                startDateText.setSelected(true);
                if (selectDatePop != null && !selectDatePop.isShowing()) {
                    Date sDate = new Date();
                    if (null != startDate) {
                        sDate = startDate;
                    }
                    // Date.getYear counts from 1900 and getMonth is 0-based, so a start in March
                    // of year Y is passed as (Y, 2, day).
                    int sYear = sDate.getYear() + 1900;
                    int sMonth = sDate.getMonth();
                    int sDay = sDate.getDate();
                    selectDatePop.setSelectDay(sYear, sMonth, sDay);
                    selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.start_time_text:
                // onTimePicker reads handleTimeType both to preselect the wheels and to decide
                // which field receives the picked time.
                handleTimeType = START_TIME;
                onTimePicker(root);
                break;
            case R.id.end_date_text:
                // Same as the start case, but seeded from endDate, or from today if it is null.
                handleDateType = END_DATE;
                endDateText.setSelected(true);
                if (selectDatePop != null && !selectDatePop.isShowing()) {
                    Date eDate = new Date();
                    if (null != endDate) {
                        eDate = endDate;
                    }

                    int sYear = eDate.getYear() + 1900;
                    int sMonth = eDate.getMonth();
                    int sDay = eDate.getDate();
                    selectDatePop.setSelectDay(sYear, sMonth, sDay);
                    selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.end_time_text:
                handleTimeType = END_TIME;
                onTimePicker(root);
                break;
            // The camera writes into a new timestamped .png file under FILE_ZOOM_DIR. The file is
            // created empty, its Uri is passed as EXTRA_OUTPUT, and photoFile keeps it for the
            // result.
            case R.id.camera_btn:
                if (null != sourceDialog && sourceDialog.isShowing()) {
                    sourceDialog.dismiss();
                }
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri tmpuri;
                photoFile = new File(Constants.FILE_ZOOM_DIR + File.separator + System.currentTimeMillis() + ".png");
                if (!photoFile.exists()) {
                    try {
                        photoFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                tmpuri = Uri.fromFile(photoFile);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                break;
            case R.id.ablum_btn:
                if (null != sourceDialog && sourceDialog.isShowing()) {
                    sourceDialog.dismiss();
                }
                // The chosen paths come back under "urls" with request code REQUEST_IMAGE_CODE.
                Intent intent2 = new Intent(ClassActionCreateActivity.this, SelectMoreImageActivity.class);
                intent2.putExtra("selectMode", 0);
                startActivityForResult(intent2, REQUEST_IMAGE_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * 结束后回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch also requires RESULT_OK, so a cancelled icon list, album, camera or crop
        // leaves the form as it was.
        if (requestCode == EIDT && resultCode == RESULT_OK) {
            // A built-in icon was picked: its name replaces any custom image for the next request,
            // and the highlight marker switches from the custom image to the system icon.
            iconSelect = true;
            icon = data.getStringExtra("selection");
            ImageLoaderUtil.getInstance(this).ImageLoader(null == icon ? null : "assets://" + icon + ".png",
                    iconImage, 0, R.drawable.class_action_lable_icon);
            ivDiy.setVisibility(View.GONE);
            ivSys.setVisibility(View.VISIBLE);
            iconImage.setImageResource(R.drawable.picture_add_icon);
        } else if (requestCode == REQUEST_IMAGE_CODE && resultCode == RESULT_OK) {
            // Only the first returned path is sent on to cropping.
            ArrayList<String> path = data.getStringArrayListExtra("urls");
            if (null != path && !path.isEmpty())
                cropImage(path.get(0));
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // The camera wrote the photo into photoFile through EXTRA_OUTPUT, so that file's path
            // is cropped directly.
            if (photoFile != null) {
                String imagePath = photoFile.getAbsolutePath();
                cropImage(imagePath);
            }
        } else if (requestCode == REQUEST_IMAGE_CUP_CODE && resultCode == RESULT_OK) {
            //裁剪后的自定义图片
            iconSelect = false;
            // The crop is read back from cropPath. If it cannot be opened, the method returns
            // before honorImagePath changes, with iconSelect already false.
            Bitmap mBit = null;
            try {
                mBit = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropPath));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Each crop is saved under a timestamped name so it gets its own file. A non-empty
            // honorImagePath is what makes the confirm button upload before building.
            honorImagePath = Constants.FILE_ZOOM_DIR + "/" + new Date().getTime() + ".png";
            FormatTools.getInstance().saveMyBitmap(honorImagePath, mBit, 100);
            ImageLoaderUtil.getInstance(mContext).ImageLoader("file://" +honorImagePath, iconBtn, 0, R.drawable.ic_add_certificate);
            ivDiy.setVisibility(View.VISIBLE);
            ivSys.setVisibility(View.GONE);
        }
    }

    /**
     * Path of a cropped image still waiting to be uploaded; null when none is pending.
     */
    private String honorImagePath = null;
    /**
     * Request codes for the camera, the album picker and the crop action. They differ from each
     * other and from EIDT (100), so onActivityResult can tell the results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 0x06;
    private static final int REQUEST_IMAGE_CODE = 0x01;
    private static final int REQUEST_IMAGE_CUP_CODE = 0x02;

    private String curTmpPhotoUri = "";
    /**
     * Target file of the latest camera request; onActivityResult crops it.
     */
    private File photoFile = null;

    /**
     * 初始化布局
     */
    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        btnSure = (Button) findViewById(R.id.btnSure);
        root = findViewById(R.id.root);
        iconImage = (ImageView) findViewById(R.id.action_icon_imageview);
        ivSys = (ImageView) findViewById(R.id.iv_select_bg_sys);
        ivDiy = (ImageView) findViewById(R.id.iv_select_bg_diy);
        iconBtn = (ImageButton) findViewById(R.id.action_edit_btn);
        titleEdit = (EditText) findViewById(R.id.action_title_text);
        startDateText = (TextView) findViewById(R.id.start_date_text);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        endDateText = (TextView) findViewById(R.id.end_date_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        addresseEdit = (EditText) findViewById(R.id.action_address_text);
        contentEdit = (EditText) findViewById(R.id.action_content_edtitext);
        // contentEdit gets mEditWatcher here and the Activity itself further down. The
        // LengthFilter also caps typed input at TEXTCOUNT.
        contentEdit.addTextChangedListener(mEditWatcher);
        //最大输入长度
        InputFilter[] filters = {new InputFilter.LengthFilter(TEXTCOUNT)};
        contentEdit.setFilters(filters);
        countText = (TextView) findViewById(R.id.action_content_count_textview);

        titleText.setText(getResources().getString(R.string.send_action_title));
        // The WaveView back button is hidden, and the ImageButton takes its role through the
        // ivTitleLeft case in onClick.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        iconBtn.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
        // The progress dialog ignores back presses and outside taps, so it stays up until a
        // HIDE_PRO_DIALOG message arrives.
        waitingDialog = new CMProgressDialog(ClassActionCreateActivity.this);
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // The image-source dialog is built once and reused. Its two buttons report to this
        // Activity as their WaveClickListener.
        sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog, null);
        ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
        cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
        ablumBtn.setWaveClickListener(this);
        cameraBtn.setWaveClickListener(this);

        sourceDialog = new Dialog(this, R.style.dialog_style);
        sourceDialog.setContentView(sourceView);
        sourceDialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the inflated layout visible.
        sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The date popup is built last; onClick checks selectDatePop for null before using it.
        initDatePickePop();
    }

    private Dialog sourceDialog;
    private View sourceView;
    private WaveView ablumBtn, cameraBtn;

    /**
     * 初始化数据
     */
    private void initData() {
        // The entity is present when editing and absent when creating; buildAcion also needs its
        // id to choose the update request.
        data = (ClassActionBean) getIntent().getSerializableExtra(ENTITY);
        if (null != data && null != data.getActivityImage() && !TextUtils.isEmpty(data.getActivityImage())) {
            icon = data.getActivityImage();
        } else {
            icon = "0";
        }
        ImageLoaderUtil.getInstance(this).ImageLoader(null == icon ? null : "assets://" + icon + ".png",
                iconImage, 0, R.drawable.class_action_lable_icon);
        if (null != data && null != data.getName() && !TextUtils.isEmpty(data.getName())) {
            titleEdit.setText(data.getName());
        }
        // An edited activity's times are epoch milliseconds; without an entity (a new activity) the
        // date falls back to the current date, and the time fallback below is "00:00".
        try {
            startDate = new Date(data.getStartTime());
        } catch (Exception e) {
            startDate = date;
        }
        // The date field shows year, two-digit month and two-digit day with the Chinese date
        // suffixes, for example the 5th of March as "…年03月05日".
        String sdt = dateFormatYM.format(startDate);
        startDateText.setText(sdt);

        startTime = "";
        try {
            startTime = dateFormatHM.format(new Date(data.getStartTime()));
        } catch (Exception e) {
            startTime = "00:00";
        }
        startTimeText.setText(startTime);

        try {
            endDate = new Date(data.getFinishTime());
        } catch (Exception e) {
            endDate = date;
        }
        String edt = dateFormatYM.format(endDate);
        endDateText.setText(edt);

        endTime = "";
        try {
            endTime = dateFormatHM.format(new Date(data.getFinishTime()));


        } catch (Exception e) {
            endTime = "00:00";
        }
        endTimeText.setText(endTime);

        // Place and content are filled in only when the entity has them. The counter shows the
        // stored comment's length out of 250, or 0.
        if (null != data && null != data.getPlace()) {
            addresseEdit.setText(data.getPlace());
        }
        if (null != data && null != data.getComment()) {
            contentEdit.setText(data.getComment());
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + data.getComment().length() + "</font><font color=\"#969696\">/250</font>"));
        } else {
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + 0 + "</font><font color=\"#969696\">/250</font>"));
        }
    }

    /**
     * 创建活动
     */
    private void buildAcion() {
        // Reads the form, builds the create or update request and posts it. The outcome reaches
        // the UI only through handler messages.
        final String title = titleEdit.getText().toString();//标题
        final String content = contentEdit.getText().toString();//内容
        final String address = addresseEdit.getText().toString();//地点
        // Built from the field startTime before the local long of the same name shadows it. A
        // start day D at 09:30 gives "D 09:30:00".
        final String start = dateFormatYMD.format(startDate) + " " + startTime + ":00";
        // If the string cannot be parsed, the current time is used, so the create request always
        // gets a millisecond value.
        final long startTime = DateUtils.parseDate(start) == null ? new Date().getTime() : DateUtils.parseDate(start).getTime();
        final String end = dateFormatYMD.format(endDate) + " " + endTime + ":00";
        final long endTime = DateUtils.parseDate(end) == null ? new Date().getTime() : DateUtils.parseDate(end).getTime();

        String url = null;
        RequestParams params;
        // An entity with an id means editing, which selects the update URL; otherwise the create
        // URL is used.
        if (null != data && null != data.getId()) {
            url = URLManageUtil.getInstance().getUpateClassActionUrl();
        } else {
            url = URLManageUtil.getInstance().getCreateClassActionUrl();
        }

        // Both requests send the uploaded image's uuid only when a custom image was chosen.
        if (null != data && null != data.getId()) {
            // The update request takes the entity id as text and the formatted start and end
            // strings. The create branch below takes numeric team id and millisecond times.
            params = URLManageUtil.getInstance().getUpateClassActionParams(String.valueOf(data.getId()), teamId, title, start, end, address, content, icon, iconSelect ? null : uploadsUuids);
        } else {
            // teamId must be a number here or parseInt throws.
            params = URLManageUtil.getInstance().getCreateClassActionParams(Integer.parseInt(teamId), 0, title, startTime, endTime, address, content, icon, iconSelect ? null : uploadsUuids);
        }

        // The reply is parsed into a BasicObject. Only a result that ServerResult.isRequestSuccess
        // accepts finishes the screen. Any other reply shows the server message if there is one,
        // then the generic failure toast.
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] header, String response) {
                if (null != response && !TextUtils.isEmpty(response)) {
                    BasicObject<Object> object = new BasicObject<>();
                    object.fromJson(response, Object.class);
                    if (ServerResult.isRequestSuccess(object.getResult())) {
                        handler.sendEmptyMessage(BUILD_ACTION_SUCCESS);
                    } else {
                        if (null != object && null != object.getInfo() && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                            showToast(object.getInfo().getMsg());
                        }
                        handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                    }
                } else {
                    handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                }
                // Sent after every outcome of onSuccess, so the progress dialog closes on failure
                // as well.
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                // A transport failure reports the generic error and closes the progress dialog;
                // the form stays filled so the user can retry.
                handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }
        });
    }

    /**
     * Builds a new half-screen TimePicker on each call and preselects the value of the field named
     * by handleTimeType. A value such as "09:30" is split into "09" and "30" and mapped to wheel
     * positions by HoursSecond. An empty value or one without exactly one colon selects position
     * 0, 0.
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
            if (null != startTime && !TextUtils.isEmpty(startTime)) {
                String[] times = startTime.split(":");
                if (null != times && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    picker.setSelectedItem(TextUtils.isEmpty(hour) ? 0 : HoursSecond.getHourIndex(hour),
                            TextUtils.isEmpty(min) ? 0 : HoursSecond.getMinSecIndex(min));
                } else {
                    picker.setSelectedItem(0, 0);
                }
            } else {
                picker.setSelectedItem(0, 0);
            }
        } else if (handleTimeType == END_TIME) {
            if (null != endTime && !TextUtils.isEmpty(endTime)) {
                String[] times = endTime.split(":");
                if (null != times && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    picker.setSelectedItem(TextUtils.isEmpty(hour) ? 0 : HoursSecond.getHourIndex(hour),
                            TextUtils.isEmpty(min) ? 0 : HoursSecond.getMinSecIndex(min));
                } else {
                    picker.setSelectedItem(0, 0);
                }
            } else {
                picker.setSelectedItem(0, 0);
            }
        }

        // handleTimeType is read again when the user confirms, and the formatted string goes into
        // both the stored time and its TextView.
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                if (handleTimeType == START_TIME) {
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
     * 初始化弹出框日历选择器
     */
    private void initDatePickePop() {
        // One popup serves both date fields. Its dismiss listener clears the highlight of
        // whichever field handleDateType names.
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

        // The selectable range runs from 1 January 1900 to 1 January 3000. Each bound is parsed
        // once and split into year, 0-based month and day.
        Date textDate = DateUtils.parsetDateYMD("1900-01-01");
        final int minYear = textDate.getYear() + 1900;
        final int minMonth = textDate.getMonth();
        final int minDay = textDate.getDate();

        textDate = DateUtils.parsetDateYMD("3000-01-01");
        final int maxYear = textDate.getYear() + 1900;
        final int maxMonth = textDate.getMonth();
        final int maxDay = textDate.getDate();

        // The popup starts on today; the start and end date clicks move it to the stored date
        // before showing it.
        textDate = new Date();
        int sYear = textDate.getYear() + 1900;
        int sMonth = textDate.getMonth();
        int sDay = textDate.getDate();
        selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
        selectDatePop.setSelectDay(sYear, sMonth, sDay);
        selectDatePop.showDateTitle(true);
    }

    /**
     * 获取DatePicker控制器
     *
     * @param maxYear  最大年
     * @param maxMonth 最大月
     * @param maxDay   最大日
     * @param minYear  最小年
     * @param minMonth 最小月
     * @param minDay   最小日
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, final int minYear, final int minMonth, final int minDay) {
        // Anonymous controller that returns the captured bounds and writes a picked day into the
        // field being edited.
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
                return 1;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // month arrives 0-based, so adding 1 gives the text that DateUtils.parsetDateYMD
                // parses; (Y, 2, 5) becomes "Y-3-5". Only the day changes here: the time stays in
                // startTime or endTime.
                String tmp = year + "-" + (month + 1) + "-" + day;
                Date dateForWeek = DateUtils.parsetDateYMD(tmp);
                if (handleDateType == START_DATE) {
                    startDate = dateForWeek;
                    startDateText.setText(dateFormatYM.format(startDate));
                } else {
                    endDate = dateForWeek;
                    endDateText.setText(dateFormatYM.format(endDate));
                }
                // Dismissing triggers the listener set in initDatePickePop, which removes the
                // field's highlight.
                selectDatePop.dismiss();
            }

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }
        };
    }

    /**
     * Handler message codes. The values handled by the switch (1, 2, 4 to 7, 9, 11, 12) are all
     * distinct, so each case maps to exactly one action.
     */
    private final int SHOW_PRO_DIALOG = 4;
    private final int HIDE_PRO_DIALOG = 5;
    private final int SHOW_SOURCE_DIALOG = 6;
    private final int HIDE_SOURCE_DIALOG = 7;
    private final int UPDATE_TREND_SUCCESS = 9;
    private final int UPDATE_TREND_FALSE = 10;
    private final int COMPRESS_IMAGE_COMPLETE = 13;
    private final int UPLOAD_IMAGE_SUCCESS = 11;
    private final int UPLOAD_IMAGE_FALSE = 12;

    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    public void uploadImages(String path) {
        // A missing path or file hides the progress dialog and reports the failure at once,
        // without sending any request.
        if (null == path || TextUtils.isEmpty(path)) {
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
        // Content-Type is removed from the shared client for this file upload. Both callbacks set
        // it back to form encoding, so later posts go out form-encoded again.
        HttpUtil.getClient().removeHeader("Content-Type");

        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                if (null != response && !TextUtils.isEmpty(response)) {
                    com.aldevik.common.apijson.BasicObject<String> object = new com.aldevik.common.apijson.BasicObject<>();
                    object.fromJson(response, String.class);
                    // Success needs non-empty data and an accepted result. The uuid is kept in
                    // uploadsUuids, and UPLOAD_IMAGE_SUCCESS leads the handler to buildAcion while
                    // the progress dialog stays up.
                    if (null != object && null != object.getData() && !TextUtils.isEmpty(object.getData())) {
                        if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(object.getResult())) {
                            uploadsUuids = object.getData();
                            handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                            return;
                        } else {
                            if (null != object && null != object.getInfo() && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                                showToast(object.getInfo().getMsg());
                            }
                        }
                    }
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
                // SHOW_PRO_DIALOG calls show only if the dialog is not already showing, so this
                // adds nothing when onClick has already shown it.
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
            }
        });
        // Cleared as soon as the request is queued, before any callback runs, so a later confirm
        // does not upload this file again unless a new crop sets the path.
        honorImagePath = null;
    }

    /**
     * Asks the system crop action for a 464 by 340 crop. The result is written to cropPath instead
     * of being returned as data, and it comes back under REQUEST_IMAGE_CUP_CODE.
     */
    private void cropImage(String path) {
        Toast.makeText(mContext, R.string.please_crop_image, Toast.LENGTH_LONG).show();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 464);
        intent.putExtra("aspectY", 340);
        intent.putExtra("outputX", 464);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropPath);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_IMAGE_CUP_CODE);
    }

    private final int START_POST = 14;

}
