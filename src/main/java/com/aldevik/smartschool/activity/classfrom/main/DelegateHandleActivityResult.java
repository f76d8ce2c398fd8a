/*
 * Handles the gallery and camera results by passing the image to the activity's cropImage with
 * this object as callback, then selects the cropped image in the grid.
 */
package com.aldevik.smartschool.activity.classfrom.main;

import android.content.Intent;

import java.util.ArrayList;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.libs.callback.CallBack;

public class DelegateHandleActivityResult extends ActivityDelegate<ClassFormActivity> implements CallBack<String> {
    public DelegateHandleActivityResult(ClassFormActivity activity) {
        super(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ClassFormActivity.REQUEST_IMAGE_CODE && resultCode == ClassFormActivity.RESULT_OK) {
            // The picker returns a list of paths under "urls"; only the first is cropped and an
            // empty list is ignored.
            ArrayList<String> path = data.getStringArrayListExtra("urls");
            if (path != null && !path.isEmpty()) {
                // The timestamp gives each crop output a distinct file name.
                mActivity.cropImage(path.get(0), "file:///sdcard/crop" + System.currentTimeMillis() + ".jpg", 470, 340, 940, 680, this);
            }
        } else if (requestCode == ClassFormActivity.CAMERA_REQUEST_CODE && resultCode == ClassFormActivity.RESULT_OK) {
            // photoFile is set by DelegatePicture before the camera starts; without it there is
            // nothing to crop.
            if (mActivity.photoFile == null) {
                return;
            }
            String imagePath = mActivity.photoFile.getAbsolutePath();
            mActivity.cropImage(imagePath, "file:///sdcard/crop" + System.currentTimeMillis() + ".jpg", 470, 340, 940, 680, this);
        }
    }

    /**
     * 自定义监听set数据
     */
    @Override
    public void onCallBack(String imageFile) {
        mActivity.curTmpPhotoUri = imageFile;
        // The preset count is the index of the trailing photo cell, e.g. 5 with the built-in
        // backgrounds, so this selects that cell and makes it load the cropped image.
        mActivity.mCurrentPosition = mActivity.adapterClassFromBackground.getBgInfosSize();
        mActivity.adapterClassFromBackground.setSelect(mActivity.mCurrentPosition);
        mActivity.adapterClassFromBackground.setDefaultBg(false, mActivity.curTmpPhotoUri);
    }
}
