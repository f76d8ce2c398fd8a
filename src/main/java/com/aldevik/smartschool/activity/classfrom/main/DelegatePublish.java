/*
 * Checks the slogan and background choice that the hosting ClassFormActivity holds when the
 * confirm button is tapped, then posts a create request to the server. If the chosen background is
 * a local photo, it first uploads that file and creates the record only after the returned uuid
 * has been stored on the activity. The upload callbacks report progress and outcome as handler
 * messages, and MyHandler reads and writes the activity's shared fields (proDialog, uploadsUuids,
 * curTmpPhotoUri, mCurrentPosition). After a successful create, the activity finishes with result
 * 200 and the created info attached as a serializable extra.
 */
package com.aldevik.smartschool.activity.classfrom.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.classform.ClassFormInfo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

import per.xjx.railway.activity.AppDelegate;

/**
 * 发布班级风采
 *
 */
public class DelegatePublish extends AppDelegate.LifeCycleDelegate<ClassFormActivity> implements View.OnClickListener{

    private Button btnSure;
    /**
     * Created in onCreate; uploadImages sends every upload outcome through it, so onCreate must
     * run before any click.
     */
    private MyHandler handler;
    /**
     * Values of msg.what that are posted by the upload callbacks and dispatched in
     * MyHandler.handleMessage.
     */
    static final int SHOW_PRO_DIALOG = 0X004;
    static final int HIDE_PRO_DIALOG = 0X005;
    static final int SHOW_SOURCE_DIALOG = 0X006;
    static final int HIDE_SOURCE_DIALOG = 0X007;
    static final int UPDATE_TREND_SUCCESS = 0X009;
    static final int UPDATE_TREND_FALSE = 0X00A;
    static final int UPLOAD_IMAGE_SUCCESS = 0X00B;
    static final int UPLOAD_IMAGE_FALSE = 0X00C;
    
    public DelegatePublish(ClassFormActivity activity) {
        super(activity);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnSure = (Button)findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        // The handler holds the activity and skips messages once getActivity returns null.
        handler = new MyHandler(mActivity);
    }
    
    

    @Override
    public void onClick(View v) {
        // Checks run in order and the first match wins. Positions below getBgInfosSize are
        // template indexes, and any higher position means an own photo. With 5 templates: position
        // 2 creates with template "2"; position 5 with no curTmpPhotoUri shows "请选择图片"; position 5
        // with a uri uploads first.
        String slogan = mActivity.classSlogan.getText().toString().trim();
        if (TextUtils.isEmpty(slogan)) {
            Toast.makeText(mActivity.getApplicationContext(),
                    mActivity.getString(R.string.write_class_slogan), Toast.LENGTH_SHORT).show();
        } else if (mActivity.mCurrentPosition < 0) {
            Toast.makeText(mActivity.getApplicationContext(),
                    mActivity.getString(R.string.select_background), Toast.LENGTH_SHORT).show();
        } else if (mActivity.mCurrentPosition >= mActivity.adapterClassFromBackground.getBgInfosSize()
                && TextUtils.isEmpty(mActivity.curTmpPhotoUri)) {    //如果mCurrentPosition超过了模板的数量且curTmpPhotoUri为空则提示请选择图片
            Toast.makeText(mActivity.getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(mActivity.curTmpPhotoUri)
                && mActivity.mCurrentPosition >= mActivity.adapterClassFromBackground.getBgInfosSize()) {
            //如果用户有选择从本地相册获取的图片，则先执行图片上传
            uploadImages(mActivity.curTmpPhotoUri);
        } else {
            // Reached for a template position; the uuid passed here is dropped inside
            // createClassForm because the position is below the template count.
            createClassForm(slogan, mActivity.uploadsUuids, mActivity.mCurrentPosition + "");
        }
    }
    
    /**
     * 创建班级风采
     * 
     * @param slogan
     *            口号
     * @param uploadUUID
     *            图片的uuid
     * @param backgroundTemplate
     *            模板的index
     */
    void createClassForm(String slogan, String uploadUUID, String backgroundTemplate) {
        // Only one of the two is sent. With 5 templates, position 3 sends template "3" and a null
        // uuid, while position 5 sends the uuid and a null template.
        if (mActivity.mCurrentPosition < mActivity.adapterClassFromBackground.getBgInfosSize()) {
            uploadUUID = null;
        } else {
            backgroundTemplate = null;
        }


        String Url = URLManageUtil.getInstance().getCreateClassFormUrl();
        // The request is scoped to the activity's teamId.
        RequestParams params = URLManageUtil.getInstance().getCreateClassFormParams(mActivity.teamId,
                slogan, uploadUUID, backgroundTemplate);
        HttpUtil.post(mActivity, Url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // A null or empty body falls through to the generic "创建失败" toast.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<ClassFormInfo> object = new BasicObject<ClassFormInfo>();
                    object.fromJson(responseString, ClassFormInfo.class);

                    String code = object.getResult();
                    // The result code decides success; a success code with null data still counts
                    // as a failure.
                    if (ServerResult.isRequestSuccess(code)) {
                        ClassFormInfo classFormInfo = object.getData();
                        if (classFormInfo != null) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("classFormInfo", classFormInfo);
                            intent.putExtras(bundle);

                            // Result code 200 with the created info under "classFormInfo" is what
                            // the caller receives.
                            mActivity.setResult(200, intent);
                            mActivity.finish();
                        } else {
                            Toast.makeText(mActivity.getApplicationContext(),
                                    "创建失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A server message, when present, is shown in a long toast, and the
                        // generic failure toast follows it in both cases.
                        if (object != null && object.getInfo() != null &&
                                !TextUtils.isEmpty(object.getInfo().getMsg())){
                            Toast.makeText(mActivity, object.getInfo().getMsg(), Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(mActivity.getApplicationContext(),
                                "创建失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity.getApplicationContext(),
                            "创建失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Network or HTTP failures show only the generic toast.
                Toast.makeText(mActivity,
                        "创建失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * 上传图片到服务器
     *
     */
    public void uploadImages(String path) {

        // An empty path reports failure through the handler without showing the progress dialog.
        if (path == null || TextUtils.isEmpty(path)) {
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            return;
        }

        File uploadFile = new File(Uri.parse(path).getPath());
        if (!uploadFile.exists()) {
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            return;
        }
        String url = URLManageUtil.getInstance().getUploadFileUrl();
        RequestParams params = URLManageUtil.getInstance().getUploadFileParams(uploadFile);

        // The header is removed from the shared client for this upload. Both onSuccess and
        // onFailure put form-urlencoded back, so later requests on the same client, such as
        // createClassForm, send it again.
        HttpUtil.getClient().removeHeader("Content-Type");
        HttpUtil.post(mActivity, url, params,
                new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int state, Header[] headers, String response) {
                        HttpUtil.getClient().addRequireHeader("Content-Type",
                                "application/x-www-form-urlencoded");
                        if (response != null && !TextUtils.isEmpty(response)) {
                            com.aldevik.common.apijson.BasicObject<String> object =
                                    new com.aldevik.common.apijson.BasicObject<String>();
                            object.fromJson(response, String.class);
                            if (object != null && object.getData() !=
                                    null && !TextUtils.isEmpty(object.getData())) {
                                String code = object.getResult();
                                if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                                    // Storing the uuid before sending UPLOAD_IMAGE_SUCCESS matters
                                    // because the handler reads uploadsUuids from the activity
                                    // when it calls createClassForm. Clearing curTmpPhotoUri marks
                                    // the photo as consumed.
                                    mActivity.uploadsUuids = object.getData();
                                    mActivity.curTmpPhotoUri = null;
                                    // The dialog is hidden before the success message, so it is
                                    // already hidden when the create request is sent.
                                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                                    handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                                    return;
                                } else {
                                    if (object != null && object.getInfo() != null &&
                                            !TextUtils.isEmpty(object.getInfo().getMsg())){
                                        mActivity.showToast(object.getInfo().getMsg());
                                    }

                                }
                            }
                        }

                        // This is reached on an empty response and on any unsuccessful parse or
                        // result code, and it hides the progress dialog that onStart showed.
                        handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                        handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // This shows the progress dialog that every later exit path hides again.
                        handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                    }

                    @Override
                    public void onFailure(int state, Header[] headers, String response,
                                          Throwable throwable) {
                        HttpUtil.getClient().addRequireHeader("Content-Type",
                                "application/x-www-form-urlencoded");
                        handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                        handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
                    }
                });
    }
    
    /**
     * Routes the messages from the upload callbacks to the UI work on the hosting activity.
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
            ClassFormActivity activity = (ClassFormActivity)getActivity();
            // When the activity is gone, the handler drops the message instead of touching its
            // views.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case SHOW_PRO_DIALOG:
                    // The show call is guarded by isShowing, so repeated SHOW messages don't
                    // stack.
                    if (mActivity.proDialog != null) {
                        if (!mActivity.proDialog.isShowing()) {
                            mActivity.proDialog.show();
                        }
                    }
                    break;

                case HIDE_PRO_DIALOG:
                    if (mActivity.proDialog != null) {
                        if (mActivity.proDialog.isShowing()) {
                            mActivity.proDialog.dismiss();
                        }
                    }
                    break;

                case UPDATE_TREND_SUCCESS:
                    // Finishes with RESULT_OK and no data.
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                    break;

                case UPLOAD_IMAGE_SUCCESS:
                    // Re-reads the slogan when the message is handled. The position is still at or
                    // past the template count, so createClassForm drops the template index and
                    // sends the uuid just stored.
                    createClassForm(mActivity.classSlogan.getText().toString().trim(), 
                            mActivity.uploadsUuids, mActivity.mCurrentPosition + "");
                    break;

                case UPLOAD_IMAGE_FALSE:
                    // This toast is shown for an empty path, a missing file, a failed upload or a
                    // rejected response.
                    mActivity.showToast(mActivity.getResources().getString(R.string.upload_picture_file_false));
                    break;

                default:
                    break;
            }
        }
    }

}
