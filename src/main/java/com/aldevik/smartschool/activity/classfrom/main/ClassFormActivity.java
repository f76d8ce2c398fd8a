/*
 * Screen for posting a class slogan with a chosen background; it has no logic of its own and holds
 * the state that its delegates read and write.
 */
package com.aldevik.smartschool.activity.classfrom.main;

import android.app.Dialog;
import android.widget.EditText;

import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.CMProgressDialog;

import java.io.File;

public class ClassFormActivity extends BaseActivity {

    public static final int REQUEST_IMAGE_CODE = 1;
    protected AdapterClassFromBackground adapterClassFromBackground;
    EditText classSlogan;
    Dialog sourceDialog;
    public File photoFile = null;
    public static final int CAMERA_REQUEST_CODE = 6;
    public String curTmpPhotoUri = "";
    public int mCurrentPosition = -1;
    CMProgressDialog proDialog;
    String teamId;
    String uploadsUuids;
    {
        // Each delegate handles one concern, and they share the fields above, e.g. DelegatePicture
        // fills sourceDialog and photoFile that DelegateGridView and DelegateHandleActivityResult
        // later use.
        addLifeCycleDelegate(new DelegateCommonInit(this));
        addLifeCycleDelegate(new DelegateHandleActivityResult(this));
        addLifeCycleDelegate(new DelegatePicture(this));
        addLifeCycleDelegate(new DelegateGridView(this));
        addLifeCycleDelegate(new DelegatePublish(this));
        addLifeCycleDelegate(new DelegateInput(this));
    }

}
