/*
 * Implements an Android screen where the user writes a document title and body and attaches up to
 * nine pictures. Pictures enter the grid through onActivityResult from three sources: a picker
 * result, a browse-and-review screen, and a camera capture written to photoFile. The title, text,
 * picture lists and camera file are saved in onSaveInstanceState and read back in onCreate before
 * init() binds the views, so a recreated activity shows the same grid. UI changes such as the
 * progress dialog and the source popup are driven by message codes sent to MyHandler. zoomImages
 * compresses local pictures on a single background thread and reports back with
 * COMPRESS_IMAGE_COMPLETE.
 */
package com.aldevik.smartschool.activity.document;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.adapter.PicturesGridViewAdapter.AdapterType;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 发布文件类
 */
public class NewDocumentActivity extends BaseActivity implements OnClickListener, WaveClickListener, OnItemClickListener {
    /**
     * Set in the field initializer to the activity itself, and used as the context for intents,
     * inflation and toasts.
     */
    private Context mContext = this;

    private WaveView btnTitleLeft, btnTitleRight, cameraBtn, ablumBtn, btnSelectEmployee;
    private TextView tvTitle;
    private EditText etTitle, etContent;
    private GridView gvImage;

    /**
     * Hold the trimmed field text, refreshed from the EditTexts both when state is saved and when
     * the submit button is pressed.
     */
    private String contentTxt;
    private String titleTxt;
    /**
     * The current user's numeric id as a decimal string, read from the User singleton in onCreate.
     */
    private String senderId;

    /**
     * Built in initPopwindowDialog and shown from onItemClick or the SHOW_SOURCE_DIALOG message,
     * anchored to popview at the bottom of the screen.
     */
    private PopupWindow popupWindow;
    private View popview;

    private Dialog sourceDialog;
    private View sourceView;

    /**
     * Camera output file, read when a CAMERA_REQUEST_CODE result arrives; it is kept in the saved
     * state so a recreated activity can still find the captured picture.
     */
    private File photoFile;

    private CMProgressDialog proDialog;


/**
 * Request codes that onActivityResult compares to tell the sources of a result apart.
 */
private final int REQUEST_IMAGE_CODE = 1;
    private final int REVIEW_IMAGE_CODE = 2;
    private final int CAMERA_REQUEST_CODE = 3;

    /**
     * Message codes for MyHandler; only their distinctness matters, since handleMessage switches
     * on msg.what.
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
     * Maximum number of entries the grid may hold before onItemClick refuses to open the picture
     * source popup.
     */
    private final int picUploadLimit = 9;

    public static final int SELECT_DEPARTMENT = 101;
    public static final int SELECT_EMPLOYEE = 102;

    private MyHandler handler;

    /**
     * Its data list holds every path shown in the grid, both local file paths and http/https URLs,
     * and is what gets saved, browsed and counted against the limit.
     */
    private PicturesGridViewAdapter gridAdapter;
    /**
     * Remote files with both a URL and a uuid; onActivityResult matches grid URLs against these to
     * rebuild uuids.
     */
    private ArrayList<CommonFileModel> sourses;
    /**
     * compresses lists compressed copies made by zoomImages, uploads lists the paths chosen for
     * upload, and uuids lists the uuids of the remote pictures currently in the grid.
     */
    private ArrayList<String> compresses, uploads, uuids;

    public final String UPDATE_CLASS_TREND_BROADCASE = "ClassTrendActivity_UPDATE_CLASS_TREND_BROADCASE";

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; renaming one on a single side would
     * lose that value after recreation.
     */
    public final String SAVE_INSTANCE_TEAM_ID = "team_id";
    public final String SAVE_INSTANCE_TREND_ID = "trendId";
    public final String SAVE_INSTANCE_TITLE = "title";
    public final String SAVE_INSTANCE_CONTENT = "content";
    public final String SAVE_INSTANCE_COMPRESSES = "compresses";
    public final String SAVE_INSTANCE_UPLOADS = "uploads";
    public final String SAVE_INSTANCE_UUIDS = "uuids";
    public final String SAVE_INSTANCE_SOURSES = "sourses";
    public final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
    public final String SAVE_INSTANCE_SHOWING_FILE = "showing_file";

    /**
     * A single worker thread, so compression jobs run one at a time in submission order and off
     * the UI thread.
     */
    private Executor executors = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_document);

        senderId = Integer.toString(User.getInstance().getUserInfo().getUserId());
        handler = new MyHandler(this);

        // Lists start empty so a fresh start has non-null collections; with saved state they are
        // replaced by the bundled values, which onSaveInstanceState always writes.
        sourses = new ArrayList<CommonFileModel>();
        uploads = new ArrayList<String>();
        uuids = new ArrayList<String>();
        compresses = new ArrayList<String>();
        gridAdapter = new PicturesGridViewAdapter(this, AdapterType.ADD_PICTURE);

        // Restoration runs before init(), so the adapter already holds the restored paths when it
        // is attached to the grid.
        if (savedInstanceState != null) {
            titleTxt = savedInstanceState.getString(SAVE_INSTANCE_TITLE);
            contentTxt = savedInstanceState.getString(SAVE_INSTANCE_CONTENT);
            compresses = savedInstanceState.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
            uploads = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UPLOADS);
            uuids = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UUIDS);
            sourses = (ArrayList<CommonFileModel>) savedInstanceState.getSerializable(SAVE_INSTANCE_SOURSES);

            // Null entries in the saved grid list are skipped rather than added as tiles.
            ArrayList<String> showingFile = savedInstanceState.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
            if (showingFile != null) {
                for (String file : showingFile) {
                    if (file != null) {
                        gridAdapter.add(file);
                    }
                }
            }

            // Restored so that a camera result delivered to the recreated activity can still be
            // matched to its file.
            photoFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
        }


        // Must follow setContentView, because init() looks up views in that layout.
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Title and content are stored only when non-empty after trimming, so a blank field comes
        // back as null on restore.
        contentTxt = etContent.getText().toString().trim();
        titleTxt = etTitle.getText().toString().trim();

        if (titleTxt != null && !TextUtils.isEmpty(titleTxt)) {
            outState.putString(SAVE_INSTANCE_TITLE, titleTxt);
        }

        if (contentTxt != null && !TextUtils.isEmpty(contentTxt)) {
            outState.putString(SAVE_INSTANCE_CONTENT, contentTxt);
        }

        // Written as one Serializable ArrayList, which is why onCreate casts it back to
        // ArrayList<CommonFileModel>.
        outState.putSerializable(SAVE_INSTANCE_SOURSES, sourses);

        outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES, compresses);

        outState.putStringArrayList(SAVE_INSTANCE_UPLOADS, uploads);
        outState.putStringArrayList(SAVE_INSTANCE_UUIDS, uuids);

        if (photoFile != null) {
            outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
        }

        // The cast requires getData() to return an ArrayList; any other List type would throw
        // ClassCastException here.
        outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<String>) gridAdapter.getData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored, leaving the grid and uuids as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CODE) {
                // Rebuilds the grid from scratch: valid remote files from sourses first, each
                // adding its uuid in the same order, then each non-empty path from the "urls"
                // extra. Example: two valid models and three picked paths give five grid entries
                // and two uuids.
                List<String> paths = data.getStringArrayListExtra("urls");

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
                    for (String path : paths) {
                        if (path != null && !TextUtils.isEmpty(path)) {
                            if (path.startsWith("http://") || path.startsWith("https://")) {
                                for (CommonFileModel model : sourses) {
                                    if (model.getFileUrl() != null && model.getFileUrl().equals(path)) {
                                        uuids.add(model.getFileUuid());
                                        gridAdapter.add(path);
                                        // Stops at the first matching model, so a URL listed twice
                                        // in sourses is added once per returned path.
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
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // The picture is added only if the camera actually wrote the file; clearing
                // photoFile keeps a later result from adding the same file again.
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

        // Both calls are only requests to the VM to run collection and pending finalizers once the
        // activity has been torn down.
        System.gc();
        System.runFinalization();
    }

    /**
     * 初始化
     */
    public void init() {
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        btnSelectEmployee = (WaveView) findViewById(R.id.btnSelectEmployee);

        Resources res = this.getResources();
        tvTitle.setText(res.getString(R.string.document_new_document));

        // The right title button acts as the submit action handled in onClick.
        btnTitleRight.setVisibility(View.VISIBLE);

        btnTitleLeft.setWaveClickListener(this);
        btnTitleRight.setWaveClickListener(this);
        btnSelectEmployee.setWaveClickListener(this);

        gvImage = (GridView) findViewById(R.id.gvImage);
        gvImage.setAdapter(gridAdapter);
        gvImage.setOnItemClickListener(this);

        // Inflated with no parent because the view becomes the dialog's whole content below.
        sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog_local, null);
        ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
        cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
        ablumBtn.setWaveClickListener(this);
        cameraBtn.setWaveClickListener(this);

        sourceDialog = new Dialog(this, R.style.dialog_style);
        sourceDialog.setContentView(sourceView);
        sourceDialog.setCanceledOnTouchOutside(true);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible around
        // its edges.
        sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));


        proDialog = new CMProgressDialog(this);

        // Built last in init; onItemClick and MyHandler still null-check popupWindow before using
        // it.
        initPopwindowDialog();
    }

    /**
     * grideview 相关操作回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last grid position is the add action. Example: with nine entries already in the data
        // list, tapping it shows the limit toast instead of the popup.
        if (position == gridAdapter.getCount() - 1) {
            if (gridAdapter.getData().size() >= picUploadLimit) {
                Toast.makeText(this, getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
            } else {
                if (popupWindow != null) {
                    popupWindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
                    // Dims the activity window to half opacity while the popup is up;
                    // DismissListener restores full opacity.
                    backgroudPopWindow(0.5f);
                    hiddenInput(view);
                }
            }
        } else {
            // Any other tile opens the browser with the full list and the tapped index; its answer
            // returns under REVIEW_IMAGE_CODE.
            Intent intent = new Intent(this, BrowseMoreImageActivity.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) gridAdapter.getData());
            intent.putExtra("position", position);
            intent.putExtra("browse_mode", BrowseMoreImageActivity.BROWSE);
            startActivityForResult(intent, REVIEW_IMAGE_CODE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view.
        switch (view.getId()) {
            case R.id.btnTitleLeft:
                this.finish();
                break;
            case R.id.ll_ParentLayout:
                hiddenInput(view);
                break;
            case R.id.btnSelectEmployee:
                // Opens the send-type screen and hides the keyboard left open by the text fields.
                Intent sendTypeIntent = new Intent(mContext, DocumentSendTypeActivity.class);
                Tool.startOtherActivity(mContext, sendTypeIntent);
                hiddenInput(view);
                break;
            case R.id.btnTitleRight:
                // Title is checked before content; the first empty one shows a long toast and
                // stops, and only when both are present is the progress dialog requested.
                titleTxt = etTitle.getText().toString().trim();
                contentTxt = etContent.getText().toString().trim();
                if (titleTxt == null || TextUtils.isEmpty(titleTxt)) {
                    Toast.makeText(this, getResources().getString(R.string.input_document_title), Toast.LENGTH_LONG).show();
                } else if (contentTxt == null || TextUtils.isEmpty(contentTxt)) {
                    Toast.makeText(this, getResources().getString(R.string.input_document_content), Toast.LENGTH_LONG).show();
                } else {
                    // Routed through the handler instead of calling proDialog directly, so the
                    // dialog is shown from the handler's message loop.
                    handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                    if (gridAdapter != null && gridAdapter.getData() != null && gridAdapter.getData().size() > 0) {
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软键盘<br/>
     *
     */
    private void hiddenInput(View view) {
        // Any view attached to the window provides the token needed to close the soft keyboard;
        // flags 0 means no special hide conditions.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示状态消息
     */
    public void showToast(String state, int imageResourceId) {
        LayoutInflater inflater = this.getLayoutInflater(); // 调用Activity的getLayoutInflater()
        View layout = inflater.inflate(R.layout.toast_with_state, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView tvState = (TextView) layout.findViewById(R.id.tvState);
        // The toast uses a custom layout pairing the state text with the given image resource,
        // centered on screen for a short duration.
        tvState.setText(state);

        ImageView ivState = (ImageView) layout.findViewById(R.id.ivState);
        ivState.setImageResource(imageResourceId);

        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 压缩图片
     *
     * @param urls
     */
    public void zoomImages(final List<String> urls) {
        // Runs on the executor thread. It clears uploads and compresses, then walks the paths:
        // remote URLs are skipped, pictures that need zooming are compressed to a new file, and
        // all other local paths are queued unchanged.
        executors.execute(new Runnable() {

            @Override
            public void run() {
                uploads.clear();
                compresses.clear();

                if (urls != null && urls.size() > 0) {
                    int index = 0;
                    for (String path : urls) {
                        if (path != null && !TextUtils.isEmpty(path)) {
                            if (path.startsWith("http://") || path.startsWith("https://")) {
                                continue;
                            }
                            if (ImageCompressTool.isNeedZoom(path)) {
                                // The name joins the zoom directory, a timestamp and a counter
                                // that grows only for compressed pictures. Example: the second
                                // picture needing compression in one run ends in "1.jpeg", so two
                                // files in the same second still get different names.
                                String compressPath = Constants.FILE_ZOOM_DIR + File.separator +
                                        DateUtils.getTodayDate("yyyyMMddHHmmssss") +
                                        index++ + ".jpeg";

                                boolean compressSuccess = false;
                                // Any exception from compression is treated as a failure, so the
                                // original path is uploaded in place of a compressed copy.
                                try {
                                    compressSuccess = ImageCompressTool.compress(path, compressPath);
                                } catch (Exception ignored) {
                                }

                                if (compressSuccess) {// 压缩成功后，分别记录
                                    compresses.add(compressPath);

                                    uploads.add(compressPath);
                                } else {// 直接记录原始路径
                                    uploads.add(path);
                                }
                            } else {
                                uploads.add(path);
                            }
                        }
                    }
                }

                // Posted after the loop, even when urls is null or empty, so the UI thread always
                // learns that the job ended.
                handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
            }
        });

    }

    /**
     * 初始化popwindow对话框
     */
    public void initPopwindowDialog() {
        // The fourth constructor argument makes the popup focusable, so it takes input while
        // shown.
        popview = LayoutInflater.from(mContext).inflate(R.layout.pw_select_photo_by_album_or_camera, null);
        popupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        popupWindow.setOnDismissListener(new DismissListener());
        // 如果要设置点击Popwindow以外的地方其他Popwindow消失，那就要设置背景图片，否则不消失。
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
        // Sets the enter and exit animation style used when the popup is shown and dismissed.
        popupWindow.setAnimationStyle(R.style.popwindowAnimation);

    }

    /**
     * popwindow相关设置
     */
    class DismissListener implements OnDismissListener {
        /**
         * Restores full window opacity when the popup closes, however it was dismissed.
         */
        @Override
        public void onDismiss() {
            backgroudPopWindow(1.0f);

        }

    }

    /**
     * popwindow相关设置
     */
    private void backgroudPopWindow(float alpha) {
        // Changes the opacity of the whole activity window, where 1.0 is opaque and 0.5 is half;
        // the attributes must be set back for the change to take effect.
        WindowManager.LayoutParams lp = NewDocumentActivity.this.getWindow().getAttributes();
        lp.alpha = alpha;
        NewDocumentActivity.this.getWindow().setAttributes(lp);
    }

    /**
     * 界面消息处理handler
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler {

        /**
         * Hands the activity to the WeakHandler base; handleMessage acts only when getActivity()
         * later returns a non-null activity.
         */
        public MyHandler(Activity context) {
            super(context);
        }

        @Override
        public Activity getActivity() {
            return super.getActivity();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cast is safe because the only constructor call passes this activity.
            NewDocumentActivity activity = (NewDocumentActivity) getActivity();
            if (activity != null) {
                switch (msg.what) {
                    case COMPRESS_IMAGE_COMPLETE:
                    case UPLOAD_IMAGE_SUCCESS:
                        if (uploads != null && uploads.size() > 0) {
                        }
                        break;

                    // The isShowing checks make repeated show or hide messages harmless.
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
                    // Same bottom placement and dimming as onItemClick, but without closing the
                    // keyboard.
                    case SHOW_SOURCE_DIALOG:
                        if (popupWindow != null) {
                            popupWindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
                            backgroudPopWindow(0.5f);
                        }
                        break;
                    case HIDE_SOURCE_DIALOG:
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    // RESULT_OK tells the calling activity that publishing succeeded before this
                    // screen closes.
                    case UPDATE_TREND_SUCCESS:
                        NewDocumentActivity.this.setResult(RESULT_OK);
                        NewDocumentActivity.this.finish();
                        break;
                    case UPLOAD_IMAGE_FALSE:// 上传附件图片失败
                        Toast.makeText(NewDocumentActivity.this, getResources().getString(R.string.upload_picture_file_false), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
