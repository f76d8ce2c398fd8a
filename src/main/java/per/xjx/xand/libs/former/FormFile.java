/*
 * Clickable form field that lets the user pick a picture and keeps it as the file to upload. Like
 * FormEditText, it reads from XML a posting name, a check that a file was selected with its tip,
 * and the optional ids of a preview ImageView and a label TextView, then adds itself to the
 * activity's FORM_VIEW_KEY list. The preview and label views are looked up in a task posted to the
 * decor view. A click opens the app's picture picker, whose result sets uploadFile and, when a
 * preview view was found, loads the image into it.
 */
package per.xjx.xand.libs.former;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import per.xjx.xand.R;
import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.application.Application;
import per.xjx.xand.part.picture.IFacilityPicture;
import per.xjx.xand.utils.ViewUtils;

public class FormFile extends FrameLayout {


    String postParamName;
    boolean testFileSelected;
    String testFileSelectedTip;

    /**
     * 0 when the attribute is absent, which skips the preview lookup.
     */
    int formFileTargetPreviewId;
    ImageView formFileTargetPreview;

    /**
     * 0 when the attribute is absent, which skips the label lookup and its text.
     */
    int formFileTargetTextViewId;
    TextView formFileTargetTextView;
    String formFileTargetTextViewText;

    /**
     * Null until the user picks a picture; each later pick replaces it.
     */
    File uploadFile;

    public FormFile(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public FormFile(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormFile(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FormFile(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, init stops here, so no attributes, registration, lookups or click
        // listener are set up.
        if (isInEditMode()) return;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormFile);
            postParamName = typedArray.getString(R.styleable.FormFile_formFilePostParamName);
            testFileSelected = typedArray.getBoolean(R.styleable.FormFile_testFileSelected, false);
            testFileSelectedTip = typedArray.getString(R.styleable.FormFile_testFileSelectedTip);

            formFileTargetPreviewId = typedArray.getResourceId(R.styleable.FormFile_formFileTargetPreview, 0);
            formFileTargetTextViewId = typedArray.getResourceId(R.styleable.FormFile_formFileTargetTextView, 0);
            formFileTargetTextViewText = typedArray.getString(R.styleable.FormFile_formFileTargetTextViewText);

            typedArray.recycle();
        }

        Activity act = ViewUtils.getActivity(this);
        if (act != null && act instanceof AppActivity) {
            AppActivity activity = (AppActivity) act;
            ArrayList<View> views = activity.peekValue(Constant.FORM_VIEW_KEY);
            if (views == null) views = new ArrayList<>();
            views.add(this);
            activity.storeValue(Constant.FORM_VIEW_KEY, views);
        }
        // setUpView must come after the attributes are read, because its posted task uses the
        // stored ids and label text.
        setUpView();
        initListener();
    }

    private void setUpView() {
        final Activity activity = ViewUtils.getActivity(this);
        if (activity == null) return;
        // Posted so that findViewById runs after this constructor returns, giving views elsewhere
        // in the layout a chance to be inflated and attached before the lookup.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                /** 预览图 */
                if (formFileTargetPreviewId != 0) {
                    View v = activity.findViewById(formFileTargetPreviewId);
                    // A view of another type is ignored and the field stays null.
                    if (v instanceof ImageView) formFileTargetPreview = (ImageView) v;
                }
                /** 文本 */
                if (formFileTargetTextViewId != 0) {
                    View v = activity.findViewById(formFileTargetTextViewId);
                    if (v instanceof TextView) {
                        formFileTargetTextView = (TextView) v;
                        // Uses the label text from XML, which is null if that attribute was
                        // missing.
                        formFileTargetTextView.setText(formFileTargetTextViewText);
                    }

                }
            }
        });
    }

    private void initListener() {

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.getAppInstance().getAppFacility().getFacilityPicture().openSelectPicture(getContext(), new IFacilityPicture.CallBack() {
                    @Override
                    public void onPictureSelected(String originalPath) {
                        // Keeps the path the picker reports as the file to upload.
                        uploadFile = new File(originalPath);

                        // If no preview id was set, the id matched no ImageView, or the posted
                        // lookup has not run yet, only uploadFile is updated.
                        if (formFileTargetPreview != null) {
                            Application.getImageClient().loadImage(formFileTargetPreview, originalPath);
                        }

                    }
                });
            }
        });

    }

}
