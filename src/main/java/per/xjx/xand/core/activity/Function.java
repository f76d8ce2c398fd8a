/*
 * Starts the system crop action on an image and reports the cropped file's Uri through a callback.
 * cropImage keeps the output Uri and callback in fields before launching. onActivityResult hands
 * them back only for this request code with RESULT_OK and a pending callback. When no app handles
 * the crop action, the source file's Uri is passed back at once. Only one crop can be pending,
 * because a second call replaces the stored Uri and callback.
 */
package per.xjx.xand.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import per.xjx.xand.libs.callback.CallBack;

/**
 * Helpers that hand work to other apps and come back with the result.
 */
public class Function extends Storage {

    private static final int REQUEST_CROP_IMAGE = 0x7A01;
    private String cropOutUri;
    private CallBack<String> cropCallBack;

    /**
     * 裁剪图片：用系统裁剪把src裁成outX x outY（比例aspectX:aspectY）存到outUri，成功后callBack收到outUri。
     * Without a crop app the uncropped image is handed on as a file Uri.
     */
    public void cropImage(String src, String outUri, int aspectX, int aspectY, int outX, int outY, CallBack<String> callBack) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(src)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.parse(outUri));
        // Kept in fields because the result arrives later, in onActivityResult.
        cropOutUri = outUri;
        cropCallBack = callBack;
        try {
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            // Cleared so that a later result carrying this request code cannot call back a second
            // time.
            cropCallBack = null;
            callBack.onCallBack(Uri.fromFile(new File(src)).toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK && cropCallBack != null) {
            // The callback is taken and cleared before it is called, so it runs once per crop even
            // if it starts another crop.
            CallBack<String> callBack = cropCallBack;
            cropCallBack = null;
            callBack.onCallBack(cropOutUri);
        }
    }
}
