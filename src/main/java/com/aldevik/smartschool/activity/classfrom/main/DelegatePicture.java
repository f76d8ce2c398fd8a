/*
 * Offers two sources for a background photo through a dialog built on create and shown by
 * DelegateGridView. The album button opens SelectMoreImageActivity in single-selection mode, while
 * the camera button prepares an empty file and asks a camera app to write into it. Both start
 * activities for result with codes that DelegateHandleActivityResult matches, and the camera path
 * is kept in the activity's photoFile for that step.
 */
package com.aldevik.smartschool.activity.classfrom.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.view.WaveView;

import java.io.File;
import java.io.IOException;

import per.xjx.railway.activity.AppDelegate;

/**
 * 图片相关逻辑
 */
public class DelegatePicture extends AppDelegate.LifeCycleDelegate<ClassFormActivity> implements WaveView.WaveClickListener {
    private View sourceView;
    private WaveView cameraBtn;
    private WaveView ablumBtn;


    public DelegatePicture(ClassFormActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because it becomes the dialog's content.
        sourceView = LayoutInflater.from(mActivity).inflate(R.layout.image_source_dialog, null);
        ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
        cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
        ablumBtn.setWaveClickListener(this);
        cameraBtn.setWaveClickListener(this);
        mActivity.sourceDialog = new Dialog(mActivity, R.style.dialog_style);
        mActivity.sourceDialog.setContentView(sourceView);
        mActivity.sourceDialog.setCanceledOnTouchOutside(true);
        // A fully transparent window background so only the dialog layout is visible.
        mActivity.sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // 从图库选择
            case R.id.ablum_btn:
                // The dialog is closed before leaving the screen so it is not still open on
                // return.
                if (mActivity.sourceDialog != null && mActivity.sourceDialog.isShowing()) {
                    mActivity.sourceDialog.dismiss();
                }
                intent = new Intent(mActivity, SelectMoreImageActivity.class);
                intent.putExtra("selectMode", SelectMoreImageActivity.MODE_SINGLE_SELECTION);
                mActivity.startActivityForResult(intent, ClassFormActivity.REQUEST_IMAGE_CODE);
                break;
            // 拍照
            case R.id.camera_btn:
                if (mActivity.sourceDialog != null && mActivity.sourceDialog.isShowing()) {
                    mActivity.sourceDialog.dismiss();
                }
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Named by the current time in milliseconds so each capture gets a new file under
                // FILE_ZOOM_DIR.
                mActivity.photoFile = new File(Constants.FILE_ZOOM_DIR + File.separator + System.currentTimeMillis() + ".png");
                // Creates missing parent folders; the file itself is created next, and a failure
                // there is only logged.
                mActivity.photoFile.getParentFile().mkdirs();
                if (!mActivity.photoFile.exists()) {
                    try {
                        mActivity.photoFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Uri tmpuri = Uri.fromFile(mActivity.photoFile);
                // EXTRA_OUTPUT tells the camera app to save the full image at this Uri rather than
                // return a thumbnail.
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
                mActivity.startActivityForResult(imageCaptureIntent, ClassFormActivity.CAMERA_REQUEST_CODE);
                break;
        }
    }
}
