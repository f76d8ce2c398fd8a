/*
 * Lets a teacher view and edit the welcome message that a class's PC shows at startup: a scrolling
 * text line with its speed, size and color, over an optional background template image. onCreate
 * builds the views and then asks the server for the current class's welcome. If the class has
 * none, it falls back to the system default. The loaded values fill both the editor controls and
 * the live AutoScrollTextView preview, which later serves as the source of speed, size and color
 * when saving. The shared flag isDefaultTemplate decides whether a save posts an add for the class
 * or an update by welcomeId. Network results reach the waiting dialog and the error view through
 * Handler messages.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.larswerkman.holocolorpicker.ColorPicker;
import com.aldevik.smartschool.bbx.com.larswerkman.holocolorpicker.SaturationBar;
import com.aldevik.smartschool.bbx.com.larswerkman.holocolorpicker.ValueBar;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PCWelcomeModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.AutoScrollTextView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.TextMoveLayout;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * PC开机欢迎语编辑界面
 */
public class PCWelcomeSettingActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener {

    /**
     * Passed to startActivityForResult by the template button and matched again in
     * onActivityResult, so only the template picker's result is read.
     */
    private final int REQUEST_TEMPLATE_CODE = 0;

    // ====================== Handler Code =====================
    private final int GET_WELCOME_SUCCESS = 1;
    /**
     * Message codes for the handler. A failure shows the error notice, and the show/hide codes
     * toggle the waiting dialog; each is guarded by isShowing, so a repeated message does nothing.
     */
    private final int GET_WELCOME_FALSE = 2;
    private final int SHOW_WAITTING_DAILOG = 3;
    private final int HIDE_WAITTING_DAILOG = 4;

    /**
     * Limit on welcome text length, enforced by the text watcher and used as the denominator of
     * the counter, e.g. "12/50".
     */
    private final int COUNT = 50;
    /**
     * True while the class has no welcome of its own, so a save posts an add with school and team
     * ids. Only a successful getWelcome that returns a model sets it false, after which saves
     * update by welcomeId.
     */
    private boolean isDefaultTemplate = true;
    private CMProgressDialog waitingDialog; // 加载时的等待框

    private Dialog colorPickerDialog; // 颜色选择对话框
    private ColorPicker mColorPicker;
    private SaturationBar mSaturationBar;
    private ValueBar mValueBar;

    private String backgroundType; // 背景类型：有素材文件时为1，否则为2
    private String backgroundColor; // 背景颜色
    private String content; // 素材内容
    /**
     * Set either from the loaded model or from the template picker result; buildWelcome turns null
     * into "" and uses emptiness to choose backgroundType.
     */
    private String fileUuid; // 素材远程文件地址id
    private String fileUrl; // 素材远程文件地址
    /**
     * Loaded values seed the preview and seek bars; buildWelcome overwrites both from the preview
     * before sending.
     */
    private int playSpeed; // 素材播放速度
    private int fontSize; // 素材字体大小
    /**
     * Must be a string that Color.parseColor accepts, because initWelcomData parses it three
     * times. buildWelcome rewrites it as "#" plus six hex digits.
     */
    private String fontColor; // 素材字体颜色
    /**
     * Only used by the update request; an add request does not send it.
     */
    private int welcomeId; // 欢迎语id
    /**
     * Class id kept as a string and parsed with Integer.parseInt before every request. It comes
     * from Class in initView and is replaced only when a different class is confirmed in the wheel
     * dialog.
     */
    private String teamId; // 班级id

    private Dialog wheelDialog; // 班级选择Dialog
    private View wheelDialogContent;
    private WheelView gradeWheel; // 年级选择器
    private WheelView classWheel; // 班级选择器
    private View ensureBtn; // 班级选择Dialog 确定按钮
    private View cancelBtn; // 取消按钮
    /**
     * Indices of the last confirmed grade and team in gradeNames and teamNames, restored to the
     * wheels each time the selector dialog opens.
     */
    private int gradeSelection;
    private int teamSelection;
    /**
     * Lists shown by the two wheels; teamNames is replaced whenever the grade wheel lands on
     * another grade.
     */
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;

    private WaveView backBtn;
    private TextView titleText;
    private WaveView finishBtn;
    private TextView selectorText;
    private WaveView selectorBtn;
    private WaveView reconnectBtn;

    /**
     * contenView and noticeView are shown one at a time: initWelcomData shows the content, while
     * the empty and failure paths show the notice instead.
     */
    private View contenView;
    private View noticeView;
    private TextView noticeText;

    // 可以拖动的布局
    private TextMoveLayout mScrollSpeedText;

    /**
     * Label layout moved to follow the size seek bar's progress while it is dragged.
     */
    private TextMoveLayout mScrollSizeText;

    /**
     * Inflated once in initView and kept inside colorPickerDialog, so the same picker state is
     * reused each time the dialog opens.
     */
    private View colorPickerDialogView;
    private WaveView colorSelectBtn;
    private View colorPickerWhiteButton;
    private View colorPickerGaryButton;
    private View colorPickerBlackButton;
    private View colorPickerRedButton;
    private View colorPickerYellowButton;
    private View colorPickerBlueButton;
    private View colorPickerGreenButton;
    private WaveView colorPickerEnsureButton;
    private WaveView colorPickerCancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before the load, because it is what reads teamId from Class. With no
        // current class, no request is sent and the layout stays as inflated.
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_pc_welcom_setting_layout);
        initView();
        if (!TextUtils.isEmpty(teamId)) {
            getWelcome(Integer.parseInt(teamId));
        }
    }

    /**
     * 返回模板选择的URL
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replaces the template id and URL with the picker's choice and reloads the image. The new
        // fileUuid makes the next save send backgroundType "1".
        if (resultCode == RESULT_OK && requestCode == REQUEST_TEMPLATE_CODE) {
            fileUuid = data.getStringExtra("select_uuid");
            fileUrl = data.getStringExtra("select_url");
            setWelcomeImage(mWelcomeTemplateImageView, fileUrl);
        }
    }

    private WaveView previewBtn;
    private WaveView selectTemplateBtn;
    /**
     * Acts as the live preview and is the value source for speed, size and color when buildWelcome
     * runs.
     */
    private AutoScrollTextView mAutoScrollTextView;
    private ImageView mWelcomeTemplateImageView;
    private EditText mScrollContentEdit;
    private TextView contentCountText;

    private SeekBar mScrollSpeedSeekBar;
    private SeekBar mScrollSizeSeekBar;

    /**
     * Binds views, builds the class wheel dialog, the waiting dialog and the color picker dialog,
     * and registers every listener. It must finish before any request, since the handler and
     * callbacks use the dialogs and views set here.
     */
    private void initView() {

        backBtn = (WaveView) findViewById(R.id.sub_page_title_back_btn);
        titleText = (TextView) findViewById(R.id.sub_page_title_textview);
        finishBtn = (WaveView) findViewById(R.id.sub_page_title_save_btn);
        titleText.setText(R.string.main_menu_pc_welcome_tag);

        selectorText = (TextView) findViewById(R.id.selector_txt);
        selectorBtn = (WaveView) findViewById(R.id.selector_btn);
        contenView = findViewById(R.id.pc_welcome_content_view);
        previewBtn = (WaveView) findViewById(R.id.pc_welcome_preview_btn);
        selectTemplateBtn = (WaveView) findViewById(R.id.pc_welcome_select_template_btn);
        mAutoScrollTextView = (AutoScrollTextView) findViewById(R.id.pc_welcome_content_scroll_view);
        mWelcomeTemplateImageView = (ImageView) findViewById(R.id.pc_welcome_template_image);
        mScrollContentEdit = (EditText) findViewById(R.id.pc_welcome_content_edit);
        contentCountText = (TextView) findViewById(R.id.pc_welcome_content_count_text);

        mScrollSpeedSeekBar = (SeekBar) findViewById(R.id.pc_welcome_scroll_text_speed_seekbar);
        mScrollSizeSeekBar = (SeekBar) findViewById(R.id.pc_welcome_scroll_text_size_seekbar);
        colorSelectBtn = (WaveView) findViewById(R.id.pc_welcome_scroll_text_color_select_btn);

        noticeView = findViewById(R.id.notice_view);
        noticeText = (TextView) findViewById(R.id.wait_warm_textview);
        reconnectBtn = (WaveView) findViewById(R.id.wait_warm_reconnect_btn);

        // Inflated once and reused by every press of the class selector.
        wheelDialogContent = LayoutInflater.from(this).inflate(R.layout.class_selector_dialog_layout, null);
        gradeWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_1);
        classWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_2);
        ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
        cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);

        wheelDialog = new Dialog(this, R.style.dialog_style);
        wheelDialog.setContentView(wheelDialogContent);
        wheelDialog.setCanceledOnTouchOutside(true);
        wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        waitingDialog = new CMProgressDialog(this);
        // Not cancellable by touch or back, so it closes only when a HIDE_WAITTING_DAILOG message
        // arrives.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);

        gradeWheel.setUnitText(getResources().getString(R.string.grade_tag));
        classWheel.setUnitText(getResources().getString(R.string.class_tag));

        // Current class state is read once from the Class singleton. After this, the activity
        // keeps its own copies of the id, name lists and indices.
        Class classObj = Class.getInstance(this);
        teamId = classObj.getCurrentTeamId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();

        gradeWheel.setDatas(gradeNames);
        classWheel.setDatas(teamNames);

        gradeWheel.setCurrentIndex(gradeSelection);
        classWheel.setCurrentIndex(teamSelection);

        String className = classObj.getCurrentClassName(this);
        // Without a current class name, a placeholder text is shown instead of a class name.
        if (className == null || TextUtils.isEmpty(className)) {
            selectorText.setText(getResources().getString(R.string.class_name_useless));
            selectorBtn.setWaveClickListener(null);
        } else {
            selectorText.setText(className);
            selectorBtn.setWaveClickListener(this);
        }

        ensureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // 设置年级选择器滚动监听事件
        gradeWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {
            @Override
            public void onSelected(int index) {
                Class classObject = Class.getInstance(PCWelcomeSettingActivity.this);
                String gradeId = classObject.getGradeId(index);
                teamNames = classObject.getTeamNames(gradeId);
                teamSelection = 0;
                classWheel.setDatas(teamNames);
            }
        });

        // 颜色选择器对话框

        colorPickerDialogView = LayoutInflater.from(this).inflate(R.layout.color_picker_dialog, null);
        mColorPicker = (ColorPicker) colorPickerDialogView.findViewById(R.id.color_picker);
        mSaturationBar = (SaturationBar) colorPickerDialogView.findViewById(R.id.saturation_bar);
        mValueBar = (ValueBar) colorPickerDialogView.findViewById(R.id.value_bar);

        // Attaching the bars links saturation and brightness to the wheel, so getColor returns the
        // combined value.
        mColorPicker.addSaturationBar(mSaturationBar);
        mColorPicker.addValueBar(mValueBar);

        mColorPicker.setShowOldCenterColor(false);

        colorPickerWhiteButton = colorPickerDialogView.findViewById(R.id.color_picker_white_button);
        colorPickerGaryButton = colorPickerDialogView.findViewById(R.id.color_picker_gary_button);
        colorPickerBlackButton = colorPickerDialogView.findViewById(R.id.color_picker_black_button);
        colorPickerRedButton = colorPickerDialogView.findViewById(R.id.color_picker_red_button);
        colorPickerYellowButton = colorPickerDialogView.findViewById(R.id.color_picker_yellow_button);
        colorPickerBlueButton = colorPickerDialogView.findViewById(R.id.color_picker_blue_button);
        colorPickerGreenButton = colorPickerDialogView.findViewById(R.id.color_picker_green_button);
        colorPickerEnsureButton = (WaveView) colorPickerDialogView.findViewById(R.id.color_picker_ensure_button);
        colorPickerCancelButton = (WaveView) colorPickerDialogView.findViewById(R.id.color_picker_cancel_button);

        // Preset swatches share one listener that only moves the picker; the color is applied to
        // the preview only by the ensure button.
        colorPickerWhiteButton.setOnClickListener(mColorPickerClickListener);
        colorPickerGaryButton.setOnClickListener(mColorPickerClickListener);
        colorPickerBlackButton.setOnClickListener(mColorPickerClickListener);
        colorPickerRedButton.setOnClickListener(mColorPickerClickListener);
        colorPickerYellowButton.setOnClickListener(mColorPickerClickListener);
        colorPickerBlueButton.setOnClickListener(mColorPickerClickListener);
        colorPickerGreenButton.setOnClickListener(mColorPickerClickListener);
        colorPickerEnsureButton.setWaveClickListener(this);
        colorPickerCancelButton.setWaveClickListener(this);

        colorPickerDialog = new Dialog(this, R.style.dialog_style);
        colorPickerDialog.setContentView(colorPickerDialogView);
        colorPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 添加欢迎语输入框输入监听
        mScrollContentEdit.addTextChangedListener(welcomContentEditWatcher);

        // 添加滚动速度SeekBar监听事件
        mScrollSpeedSeekBar.setOnSeekBarChangeListener(scrollSpeedSeekBarChangeListener);

        // 添加滚动字体大小SeekBar监听事件
        mScrollSizeSeekBar.setOnSeekBarChangeListener(scrollSizeSeekBarChangeListener);

        // Every WaveView button routes to this activity and is told apart by view id.
        backBtn.setWaveClickListener(this);
        finishBtn.setWaveClickListener(this);
        previewBtn.setWaveClickListener(this);
        selectTemplateBtn.setWaveClickListener(this);
        selectorBtn.setWaveClickListener(this);
        reconnectBtn.setWaveClickListener(this);
        colorSelectBtn.setWaveClickListener(this);

    }

    /**
     * 显示欢迎语布局
     */
    private void initWelcomData(PCWelcomeModel pcWelcomeModel) {
        contenView.setVisibility(View.VISIBLE);
        noticeView.setVisibility(View.GONE);

        welcomeId = pcWelcomeModel.getId();
        backgroundType = pcWelcomeModel.getBackgroundType();
        backgroundColor = pcWelcomeModel.getBackgroundColor();
        content = pcWelcomeModel.getContent();
        fileUuid = pcWelcomeModel.getFileUuid();
        fileUrl = pcWelcomeModel.getFileUrl();
        playSpeed = pcWelcomeModel.getPlaySpeed();
        fontSize = pcWelcomeModel.getFontSize();
        fontColor = pcWelcomeModel.getFontColor();

        mAutoScrollTextView.setScrollText(content);
        mScrollContentEdit.setText(content);
        // 设置滚动速度
        mAutoScrollTextView.setScrollSpeed(playSpeed);
        // 设置滚动文字颜色
        mAutoScrollTextView.setScrollTextColor(Color.parseColor(fontColor));
        // 设置滚动文字大小
        mAutoScrollTextView.setScrollTextSize(fontSize);
        // setProgress fires onProgressChanged but not onStopTrackingTouch, which is why speed and
        // size were set on the preview directly above.
        mScrollSpeedSeekBar.setProgress(playSpeed);
        mScrollSizeSeekBar.setProgress(fontSize);
        // 设置滚动文字颜色选择器显示的颜色
        mColorPicker.setColor(Color.parseColor(fontColor));
        colorSelectBtn.setBackgourndColor(Color.parseColor(fontColor));

        setWelcomeImage(mWelcomeTemplateImageView, fileUrl);
    }

    private void setWelcomeImage(ImageView imageView, String backgroundUrl) {
        // Null is turned into an empty string so the image loader always receives a non-null URL.
        if (backgroundUrl == null) {
            backgroundUrl = "";
        }
        ImageLoaderUtil.getInstance(getApplicationContext()).ImageLoader(backgroundUrl, imageView, 0, R.color.white);
    }

    /**
     * 显示刷新按钮
     */
    private void getWelcomEmpty() {
        contenView.setVisibility(View.GONE);
        noticeView.setVisibility(View.VISIBLE);
        noticeText.setText(R.string.error_content_is_empty);
    }

    /**
     * Shows the notice view with the network error text; it is reached through a GET_WELCOME_FALSE
     * message. Its reconnect button calls getWelcome again.
     */
    private void getWelcomFail() {
        contenView.setVisibility(View.GONE);
        noticeView.setVisibility(View.VISIBLE);
        noticeText.setText(R.string.error_netword_exception);
    }

    /**
     * 获取欢迎语Handler
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_WELCOME_FALSE:
                    getWelcomFail();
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
            return true;
        }
    });

    /**
     * 获取班级开机欢迎语
     */
    private void getWelcome(int teamId) {
        String url = URLManageUtil.getInstance().getWelcomeByTeamIdUrl();
        RequestParams params = URLManageUtil.getInstance().getWelcomeByTeamIdParams(teamId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    handler.sendEmptyMessage(GET_WELCOME_FALSE);
                    handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                    return;
                }
                BasicObject<PCWelcomeModel> basic = new BasicObject<PCWelcomeModel>();
                basic.fromJson(responseString.toString(), PCWelcomeModel.class);
                String result = basic.getResult();
                boolean bool = ServerResult.isRequestSuccess(result);
                if (bool) {
                    PCWelcomeModel pcWelcomeModel = basic.getData();
                    if (pcWelcomeModel == null) {
                        // 获取系统默认模板
                        getSystemDefaultWelcome();
                        return;
                    }
                    // Cleared before filling, so the next save updates this welcome by its id
                    // instead of adding a second one.
                    isDefaultTemplate = false;
                    initWelcomData(pcWelcomeModel);
                    handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                } else {
                    handler.sendEmptyMessage(GET_WELCOME_FALSE);
                    handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                }
            }

            @Override
            public void onStart() {
                handler.sendEmptyMessage(SHOW_WAITTING_DAILOG);
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendEmptyMessage(GET_WELCOME_FALSE);
                handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
            }
        });
    }

    /**
     * 获取系统默认欢迎语
     */
    private void getSystemDefaultWelcome() {
        String url = URLManageUtil.getInstance().getDefaultWelcomeUrl();
        RequestParams params = URLManageUtil.getInstance().getDefaultWelcomeParams();
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    handler.sendEmptyMessage(GET_WELCOME_FALSE);
                    handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                    return;
                }
                BasicObject<PCWelcomeModel> basic = new BasicObject<PCWelcomeModel>();
                basic.fromJson(responseString.toString(), PCWelcomeModel.class);
                String result = basic.getResult();
                boolean bool = ServerResult.isRequestSuccess(result);
                if (bool) {
                    // Sent before the null check, so both the empty-data and the filled-data paths
                    // close the waiting dialog.
                    handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                    PCWelcomeModel pcWelcomeModel = basic.getData();
                    if (pcWelcomeModel == null) {
                        // Marks the class as having no welcome yet but does not fill the fields, so
                        // a later save goes through add.
                        isDefaultTemplate = true;
                        Toast.makeText(getApplicationContext(), "获取欢迎词为空，您现在可以添加班级欢迎词。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Fields come from the default, but the flag stays true, so saving posts an
                    // add for this class rather than an update using the default's loaded id.
                    isDefaultTemplate = true;
                    initWelcomData(pcWelcomeModel);
                } else {
                    handler.sendEmptyMessage(GET_WELCOME_FALSE);
                    handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendEmptyMessage(GET_WELCOME_FALSE);
                handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
            }
        });
    }

    /**
     * 欢迎语内容输入框监听
     */
    private TextWatcher welcomContentEditWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Editable editable = mScrollContentEdit.getText();
            int len = editable.length();

            if (len > COUNT) {
                // Read before setText, since replacing the text resets the selection.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 截取新字符串
                String newStr = str.substring(0, COUNT);
                mScrollContentEdit.setText(newStr);
                editable = mScrollContentEdit.getText();

                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
            // Shows the current length in blue followed by a grey "/50".
            contentCountText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length()
                    + "</font><font color=\"#969696\">/" + COUNT + "</font>"));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Reads the editor rather than the argument, so after a truncation both the nested and the
        // outer call give the preview the cut text.
        @Override
        public void afterTextChanged(Editable s) {
            if (mAutoScrollTextView != null && mScrollContentEdit != null) {
                String tempString = mScrollContentEdit.getText().toString();
                mAutoScrollTextView.setScrollText(tempString);
            }
        }

    };

    /**
     * 滚动速度SeekBar监听事件
     */
    private SeekBar.OnSeekBarChangeListener scrollSpeedSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mAutoScrollTextView != null) {
                mAutoScrollTextView.setScrollSpeed(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mScrollSpeedText != null) {
                mScrollSpeedText.updateLocation(progress);
            }
        }

    };

    /**
     * 滚动字体大小SeekBar监听事件
     */
    private SeekBar.OnSeekBarChangeListener scrollSizeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mAutoScrollTextView != null) {
                int tempProgress = seekBar.getProgress();
                // Sizes below 5 snap to 5 on release. For example, dropping at 2 sets progress and
                // preview size to 5, and that setProgress also moves the label through
                // onProgressChanged.
                if (tempProgress < 5) {
                    tempProgress = 5;
                    seekBar.setProgress(tempProgress);
                }
                mAutoScrollTextView.setScrollTextSize(tempProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mScrollSizeText != null) {
                mScrollSizeText.updateLocation(progress);
            }
        }

    };

    /**
     * 新增|修改欢迎语
     */
    private void buildWelcome() {
        if (fileUuid == null || TextUtils.isEmpty(fileUuid)) {
            backgroundType = "2";
            fileUuid = "";
        } else {
            backgroundType = "1";
        }

        UserInfo user = User.getInstance().getUserInfo();
        backgroundColor = "#ffffff";
        playSpeed = mAutoScrollTextView.getScrollSpeed();
        fontSize = mAutoScrollTextView.getScrollTextSize();
        // The color int is ARGB; toHexString of an opaque color gives eight digits and
        // substring(2) drops the alpha. For example, 0xFFFF0000 gives "ffff0000", then "ff0000",
        // then "#ff0000".
        fontColor = "#" + Integer.toHexString(mAutoScrollTextView.getScrollTextColor()).substring(2);

        String url;
        RequestParams params;
        if (isDefaultTemplate) { // 提交
            url = URLManageUtil.getInstance().getAddWelcomeUrl();
            params = URLManageUtil.getInstance().getAddWelcomeParams(Integer.parseInt(user.getSchoolId()),
                    Integer.parseInt(teamId), backgroundType, backgroundColor, fileUuid, content, playSpeed, fontSize, fontColor, "");
        } else { // 更新
            url = URLManageUtil.getInstance().getUpdateWelcomeUrl();
            params = URLManageUtil.getInstance().getUpdateWelcomeParams(welcomeId, backgroundType, backgroundColor, fileUuid,
                    content, playSpeed, fontSize, fontColor, "");
        }
        // Captured at send time, so the callback can tell whether the user has switched class
        // while the request was pending. In that case the reload is skipped, so another class's
        // welcome is not loaded over the new selection.
        final boolean added = isDefaultTemplate;
        final String savedTeamId = teamId;
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Saving shows no waiting dialog; every outcome is reported only by a toast.
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    Toast.makeText(getApplicationContext(), "提交班级欢迎词失败", Toast.LENGTH_LONG).show();
                    return;
                }
                BasicObject<Object> basic = new BasicObject<Object>();
                basic.fromJson(responseString.toString(), Object.class);
                String result = basic.getResult();
                boolean bool = ServerResult.isRequestSuccess(result);
                if (bool) {
                    Toast.makeText(getApplicationContext(), "提交班级欢迎词成功", Toast.LENGTH_LONG).show();
                    // A newly added welcome is read back, so later saves update it by its id.
                    if (added && savedTeamId.equals(teamId)) {
                        getWelcome(Integer.parseInt(teamId));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "提交班级欢迎词失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "提交班级欢迎词失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selector_btn: // 选择班级
                // Bounds checks guard against empty lists and against teamNames having been
                // replaced by grade scrolling.
                if (gradeSelection >= 0 && gradeSelection < gradeNames.size()) {
                    gradeWheel.setCurrentIndex(gradeSelection);
                }
                if (teamSelection >= 0 && teamSelection < teamNames.size()) {
                    classWheel.setCurrentIndex(teamSelection);
                }
                if (wheelDialog != null && !wheelDialog.isShowing()) {
                    wheelDialog.show();
                }
                break;
            case R.id.ensure_btn:
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    wheelDialog.dismiss();
                }
                // The dialog is dismissed first, so the early returns below still leave it closed.
                if (gradeNames.isEmpty() || teamNames.isEmpty()) {
                    return;
                }
                int gradeIndex = gradeWheel.getCurrentIndex();
                int classIndex = classWheel.getCurrentIndex();
                if (gradeIndex < 0 || gradeIndex >= gradeNames.size() || classIndex < 0 || classIndex >= teamNames.size()) {
                    return;
                }
                // Builds the label as grade name, grade suffix, team name, class suffix.
                String name = "";
                name += gradeNames.get(gradeIndex);
                name += getResources().getString(R.string.grade_tag);
                name += teamNames.get(classIndex);
                name += getResources().getString(R.string.class_tag);

                selectorText.setText(name);

                gradeSelection = gradeIndex;
                teamSelection = classIndex;

                Class classObject = Class.getInstance(this);
                String gradeId = classObject.getGradeId(gradeSelection);
                // The team id is resolved from the confirmed indices. A reload happens only when
                // it differs from the current id, so confirming the same class sends no request.
                String newId = classObject.getTeamId(teamSelection, gradeId);

                if (teamId == null || !teamId.equals(newId)) {
                    teamId = newId;
                    getWelcome(Integer.parseInt(teamId));
                }
                break;
            case R.id.cancel_btn:
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    wheelDialog.dismiss();
                }
                break;
            case R.id.wait_warm_reconnect_btn:
                // Retries the load for the current teamId, which must be a numeric string.
                getWelcome(Integer.parseInt(teamId));
                break;
            case R.id.sub_page_title_back_btn:
                finish();
                break;
            case R.id.pc_welcome_scroll_text_color_select_btn: // 颜色选择
                // Seeded with the preview's color so the dialog opens at the applied color;
                // cancelling leaves the preview unchanged.
                mColorPicker.setColor(mAutoScrollTextView.getScrollTextColor());
                if (colorPickerDialog != null && !colorPickerDialog.isShowing()) {
                    colorPickerDialog.show();
                }
                break;
            case R.id.color_picker_ensure_button: // 选中颜色，随后继续关闭对话框
                if (mColorPicker != null) {
                    mAutoScrollTextView.setScrollTextColor(mColorPicker.getColor());
                    colorSelectBtn.setBackgourndColor(mColorPicker.getColor());
                }
            case R.id.color_picker_cancel_button:
                if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
                    colorPickerDialog.dismiss();
                }
                break;
            case R.id.sub_page_title_save_btn: // 提交

                // Trimmed text is stored in content, which buildWelcome sends as is; text made
                // only of whitespace is rejected here.
                content = mScrollContentEdit.getText().toString().trim();
                if (content == null || TextUtils.isEmpty(content)) {
                    Toast.makeText(getApplicationContext(), "请输入完整欢迎词内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                buildWelcome();
                break;
            case R.id.pc_welcome_select_template_btn: // 模板选择
                Intent intent;
                // The template picker receives the current team and the current image URL; its
                // choice comes back through onActivityResult.
                intent = new Intent(this, PCWTemplateSelectActivity.class);
                intent.putExtra("team", teamId);
                intent.putExtra("select_url", fileUrl);
                startActivityForResult(intent, REQUEST_TEMPLATE_CODE);
                break;

        }

    }

    /**
     * One instance shared by all seven preset swatches.
     */
    private ColorPickerClickListener mColorPickerClickListener = new ColorPickerClickListener();

    /**
     * Sets the picker to a fixed color chosen by the swatch's view id. The attached bars follow
     * the picker, and nothing reaches the preview until the ensure button is pressed.
     */
    private class ColorPickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int color = android.R.color.black;
            switch (id) {
                case R.id.color_picker_white_button:
                    color = Color.WHITE;
                    break;
                case R.id.color_picker_gary_button:
                    color = Color.GRAY;
                    break;
                case R.id.color_picker_black_button:
                    color = Color.BLACK;
                    break;
                case R.id.color_picker_red_button:
                    color = Color.RED;
                    break;
                case R.id.color_picker_yellow_button:
                    color = Color.YELLOW;
                    break;
                case R.id.color_picker_blue_button:
                    color = Color.BLUE;
                    break;
                case R.id.color_picker_green_button:
                    color = Color.GREEN;
                    break;
            }
            mColorPicker.setColor(color);
        }

    }
}
