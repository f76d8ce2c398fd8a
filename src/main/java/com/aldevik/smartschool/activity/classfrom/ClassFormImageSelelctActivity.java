/*
 * Lets the user take or pick a photo, crop it square, preview it, and on confirmation compress and
 * upload it as a new head image. onClick starts the camera or the single-image picker, and
 * onActivityResult sends either result to startPhotoZoom. The crop result is saved to a file that
 * the confirm button hands to ZoomRunnable on a single background thread. ZoomRunnable reports
 * through zoomListener, which posts uploadIconFile back onto mHandler. After the upload, the
 * SELECT_MODE extra decides whether changeIcon updates the account or the file's uuid is returned
 * to the caller. Progress and error feedback from every thread goes through mHandler messages.
 */
package com.aldevik.smartschool.activity.classfrom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.mine.ChangeIcon;
import com.aldevik.smartschool.utils.AppSPUtils;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class ClassFormImageSelelctActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Intent extra read after a successful upload; FROM_USER_INFO and FROM_STUDENT_FILE select the
     * two follow-up paths, and any other value matches neither.
     */
    public static final String SELECT_MODE = "select_mode";
    public static final int FROM_USER_INFO = 101;
    public static final int FROM_STUDENT_FILE = 102;
    /**
     * Intent extra with the current image URL shown as the first preview.
     */
    public static final String PHOTO_URL = "photo_url";

    private Context mContext = this;

    private WaveView btnTitleLeft;
    private WaveView btnSelectFromAlbum;
    private WaveView btnTakePicture;
    private WaveView btnTitleRight;

    private ImageView ivHead;

    private TextView tvTitle;

    /**
     * Message codes dispatched by mHandler; they only need to be distinct from each other for the
     * switch to route them.
     */
    private final int HIDE_PRO = 1;
    private final int SHOW_PRO = 2;

    private final int UPLOAD_SUCCESS = 7;
    private final int UPLOAD_FALSE = 8;
    private final int CROP_FALSE = 9;

    /**
     * File the camera writes into, or the file chosen in the gallery; it is saved in
     * onSaveInstanceState so a recreated activity can still find the camera output.
     */
    private File uploadFile;
    /**
     * Request codes used to route onActivityResult: 200 camera, 201 gallery, 202 crop.
     */
    private final int ICON_FROM_PHOTO = 200;
    private final int ICON_FROM_GALLERY = 201;

    private CMProgressDialog cmpDialog;

    private final int PAGE_REFRESH = 11;

    /**
     * Saved crop result; the confirm button uploads only when this is non-null and non-empty, and
     * otherwise just finishes.
     */
    private File uploadCroppedFile;

    private final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";

    private final int ICON_PHOTO_OK = 202;

    /**
     * Path of the last uploaded file; it is set on upload success and cleared by UPLOAD_FALSE and
     * CROP_FALSE.
     */
    private String localIconPath = null;

    /**
     * One worker thread, so compress jobs run one at a time and off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Bridges the worker thread to the UI. zoomStart runs on the worker, so it only sends a
     * message, and zoomFinish posts uploadIconFile so the HTTP call starts from the handler's
     * thread.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target before init, so a result that arrives after recreation still
        // points at the file the camera wrote.
        if (savedInstanceState != null) {
            uploadFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
        }
        setContentView(R.layout.activity_class_form_image_select);

        init();
    }

    /**
     * 控件初始化
     */
    public void init() {
        Resources res = getResources();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        btnTakePicture = (WaveView) findViewById(R.id.btnTakePicture);
        btnSelectFromAlbum = (WaveView) findViewById(R.id.btnSelectFromAlbum);

        cmpDialog = new CMProgressDialog(mContext);
        cmpDialog.setCancelable(false);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setPrompt(mContext.getResources().getString(R.string.committing));

        String url = null;
        // url stays null when the extra is missing or empty, and the loader then gets null
        // together with the default drawable.
        if (getIntent().getExtras().getString(PHOTO_URL) != null && !getIntent().getExtras().getString(PHOTO_URL).isEmpty()) {
            url = getIntent().getExtras().getString(PHOTO_URL);
        }

        ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivHead, 0, R.drawable.default_img);

        tvTitle.setText(res.getString(R.string.class_form_select_title));
        btnTitleRight.setVisibility(View.VISIBLE);

        btnTitleLeft.setWaveClickListener(this);
        btnTitleRight.setWaveClickListener(this);
        btnTakePicture.setWaveClickListener(this);
        btnSelectFromAlbum.setWaveClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (uploadFile != null) {
            outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, uploadFile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.btnTitleRight:
                // A length above zero means the crop step actually wrote bytes; without a crop,
                // confirm behaves like back.
                if (uploadCroppedFile != null && uploadCroppedFile.length() > 0) {
                    mHandler.sendEmptyMessage(SHOW_PRO);
                    executor.execute(new ZoomRunnable(uploadCroppedFile, zoomListener));
                } else {
                    finish();
                }
                break;
            case R.id.btnSelectFromAlbum:
                Intent gallery = new Intent(mContext, SelectMoreImageActivity.class);
                gallery.putExtra("selectMode", SelectMoreImageActivity.MODE_SINGLE_SELECTION);
                startActivityForResult(gallery, ICON_FROM_GALLERY);

                break;
            case R.id.btnTakePicture:
                // Millisecond-timestamp name under FILE_ZOOM_DIR; parent directories and an empty
                // file are created first so its Uri can be passed as EXTRA_OUTPUT for the camera
                // to fill.
                uploadFile = new File(Constants.FILE_ZOOM_DIR, System.currentTimeMillis() + ".png");
                if (!uploadFile.getParentFile().exists()) {
                    uploadFile.getParentFile().mkdirs();
                }
                if (!uploadFile.exists()) {
                    try {
                        uploadFile.createNewFile();
                    } catch (IOException e) {
                        MyLog.e("onPhoto error", e.toString());
                        // Leaves the switch without launching the camera when the target file
                        // cannot be created.
                        break;
                    }
                }

                Intent imageCapture
                        = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uploadFile));
                startActivityForResult(imageCapture, ICON_FROM_PHOTO);

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave all fields unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == ICON_FROM_PHOTO) {
                if (uploadFile != null && uploadFile.length() >= 0) {
                    startPhotoZoom(Uri.fromFile(uploadFile));
                }
            } else if (requestCode == ICON_FROM_GALLERY) {
                // The picker returns paths under "urls"; in single-selection mode only the first
                // entry is used.
                List<String> paths = (List<String>) data.getStringArrayListExtra("urls");

                if (paths != null && paths.size() > 0 && paths.get(0) != null) {
                    uploadFile = new File(paths.get(0));
                    if (uploadFile.exists() && uploadFile.length() >= 0) {
                        startPhotoZoom(Uri.fromFile(uploadFile));
                    }
                }

            } else if (requestCode == ICON_PHOTO_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        String newPath = Constants.FILE_ZOOM_DIR + "/" + System.currentTimeMillis() + "cropped.png";
                        File file = new File(newPath);
                        if (!file.exists()) {
                            FormatTools.getInstance().saveMyBitmap(newPath,
                                    photo, 80);
                        }

                        if (newPath != null) {
                            uploadCroppedFile = new File(newPath);
                            if (uploadCroppedFile.exists()) {
                                String url = "file://" + uploadCroppedFile.getAbsolutePath();
                                ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivHead, 0, R.drawable.head_image_default);
                            } else {
                                // The bitmap did not end up on disk, so any progress dialog is
                                // dismissed and a crop-failure toast is shown.
                                mHandler.sendEmptyMessage(HIDE_PRO);
                                mHandler.sendEmptyMessage(CROP_FALSE);
                            }
                        } else {
                            mHandler.sendEmptyMessage(HIDE_PRO);
                            mHandler.sendEmptyMessage(CROP_FALSE);
                        }
                    }

                }
            }
        }

    }

    /**
     * Asks the system crop activity for a 1:1 selection scaled to 320x320 and returned inline as a
     * bitmap; the result comes back under ICON_PHOTO_OK.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ICON_PHOTO_OK);
    }

    /**
     * 上传头像
     */
    private void uploadIconFile(final File iconFile) {
        // Posts the file as multipart field "file". Content-Type is removed from the shared client
        // first, and onSuccess and onFailure both add the form-urlencoded header back so later
        // requests on that client keep it.
        if (iconFile != null) {
            String url = URLManageUtil.getInstance().getFileUploadUrl();

            final RequestParams params = new RequestParams();
            try {
                // A missing file is only printed here, and the post is still sent, so the server's
                // reply decides success or failure.
                params.put("file", iconFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            HttpUtil.getClient().removeHeader("Content-Type");
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onStart() {
                    super.onStart();
                    mHandler.sendEmptyMessage(SHOW_PRO);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);

                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");

                    // An empty reply, a failing result code or an empty uuid each lead to the same
                    // UPLOAD_FALSE then HIDE_PRO pair.
                    if (responseString != null && !TextUtils.isEmpty(responseString)) {
                        BasicObject<String> object = new BasicObject<>();
                        object.fromJson(responseString, String.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            // The reply's data is the uuid under which the server stored the
                            // uploaded file.
                            String uuid = object.getData();
                            if (uuid != null && !TextUtils.isEmpty(uuid)) {
                                localIconPath = iconFile.getAbsolutePath();
                                // For the account icon a second request is needed. For a student
                                // file the uuid and local path go back with result code 200, so
                                // the caller must test for 200 rather than RESULT_OK.
                                if (getIntent().getIntExtra(SELECT_MODE, 0) == FROM_USER_INFO) {
                                    changeIcon(uuid);
                                } else if (getIntent().getIntExtra(SELECT_MODE, 0) == FROM_STUDENT_FILE) {
                                    Intent intent = new Intent();
                                    intent.putExtra("uuid", uuid);
                                    intent.putExtra("local", localIconPath);
                                    setResult(200, intent);
                                    finish();
                                }
                            } else {
                                mHandler.sendEmptyMessage(UPLOAD_FALSE);
                                mHandler.sendEmptyMessage(HIDE_PRO);
                            }
                        } else {
                            mHandler.sendEmptyMessage(UPLOAD_FALSE);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        }
                    } else {
                        mHandler.sendEmptyMessage(UPLOAD_FALSE);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                    }
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                    mHandler.sendEmptyMessage(UPLOAD_FALSE);
                    mHandler.sendEmptyMessage(HIDE_PRO);
                }
            });
        } else {
            mHandler.sendEmptyMessage(UPLOAD_FALSE);
            mHandler.sendEmptyMessage(HIDE_PRO);
        }
    }

    /**
     * Links the uploaded uuid to the logged-in user's id. On success the icon URL returned by the
     * server is shown, stored in LoginInfo and also kept in preferences under "senderAvatar", then
     * UPLOAD_SUCCESS closes the screen.
     */
    private void changeIcon(String uuid) {
        if (uuid != null) {
            String url = URLManageUtil.getInstance().getChangeIconUrl();
            RequestParams params = new RequestParams();
            params.put("userId", User.getInstance().getLoginInfo().getUserId());
            params.put("iconUuid", uuid);

            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onStart() {
                    super.onStart();
                    mHandler.sendEmptyMessage(SHOW_PRO);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (responseString != null && !TextUtils.isEmpty(responseString)) {
                        BasicObject<ChangeIcon> object = new BasicObject<ChangeIcon>();
                        object.fromJson(responseString, ChangeIcon.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            ChangeIcon changeIcon = object.getData();
                            // changeIcon is used without a null check, so a success reply must
                            // carry data.
                            saveIconUrl(changeIcon.getUserIcon());
                            AppSPUtils.setValueToPrefrences("senderAvatar", changeIcon.getUserIcon());
                            mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        } else {
                            mHandler.sendEmptyMessage(UPLOAD_FALSE);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        }
                    } else {
                        mHandler.sendEmptyMessage(UPLOAD_FALSE);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                    }
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    mHandler.sendEmptyMessage(UPLOAD_FALSE);
                    mHandler.sendEmptyMessage(HIDE_PRO);
                }
            });
        } else {
            mHandler.sendEmptyMessage(UPLOAD_FALSE);
            mHandler.sendEmptyMessage(HIDE_PRO);
        }
    }

    /**
     * Shows the new URL in the preview and writes it into the shared LoginInfo; updateAll persists
     * that change.
     */
    public void saveIconUrl(String url) {
        ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivHead, 0, R.drawable.head_image_default);
        LoginInfo loginInfo = User.getInstance().getLoginInfo();
        loginInfo.setIconUrl(url);
        loginInfo.updateAll();
    }

    /**
     * All dialog, toast and finish actions pass through here. Failure paths send UPLOAD_FALSE
     * before HIDE_PRO, so the toast is queued ahead of the dismissal.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PRO:
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    // SHOW_PRO can be sent several times for one upload (onClick, zoomStart and
                    // onStart), and the isShowing checks make the repeats harmless.
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;

                case UPLOAD_FALSE:
                    localIconPath = null;
                    Toast.makeText(mContext, getResources().getString(R.string.upload_false), Toast.LENGTH_SHORT).show();
                    break;

                case UPLOAD_SUCCESS:
                    Toast.makeText(mContext, getResources().getString(R.string.upload_success), Toast
                            .LENGTH_SHORT).show();
                    // Success closes the activity without setting a result; only the
                    // FROM_STUDENT_FILE path returns data.
                    finish();
                    break;
                case CROP_FALSE:
                    localIconPath = null;
                    Toast.makeText(mContext, getResources().getString(R.string.crop_false), Toast.LENGTH_SHORT).show();
                    break;
                // Behaves like HIDE_PRO and only dismisses the dialog.
                case PAGE_REFRESH:
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
            }
        }

    };


    /**
     * Worker job that asks ImageCompressTool whether the file needs shrinking and, if so,
     * compresses it into a new timestamped jpeg. If compression returns false or throws, cacheFile
     * keeps the original, so the listener then receives the uncompressed cropped png.
     */
    public class ZoomRunnable implements Runnable {
        private File cacheFile;
        private ZoomListener listener;

        public ZoomRunnable(File uploadFile, ZoomListener listener) {
            this.cacheFile = uploadFile;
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
                    flag = false;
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
     * Callback contract for ZoomRunnable: zoomStart before any work and zoomFinish once with the
     * file to upload, both called on the worker thread.
     */
    private interface ZoomListener {
        void zoomStart();

        void zoomFinish(File zoomFile);
    }
}
