/*
 * An image view that loads an image URL taken either from the host activity's intent extras or
 * from the application's key-value storage, using the app-wide image client. XML attributes name
 * the extra or storage key, choose a circular display, and may ask for a reload each time the host
 * activity resumes. The image is loaded once during construction, then again on every resume when
 * asked.
 */
package per.xjx.xand.core.icomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import per.xjx.xand.R;
import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.part.image.IFacilityImage;
import per.xjx.xand.utils.ViewUtils;

public class IntentParamImageView extends AppCompatImageView {

    /**
     * Intent extra name holding the URL; when set it wins over the storage key.
     */
    String paramName = null;
    String urlAppStorageParamName = null;
    boolean displayAsCircle = false;
    boolean reloadOnResume = false;

    public IntentParamImageView(Context context) {
        super(context);
        init(context, null);
    }

    public IntentParamImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IntentParamImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With no attributes neither name is set, so setUpImage loads nothing.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntentParamImageView);
            paramName = typedArray.getString(R.styleable.IntentParamImageView_urlParamName);
            urlAppStorageParamName = typedArray.getString(R.styleable.IntentParamImageView_ipivUrlAppStorageParamName);
            displayAsCircle = typedArray.getBoolean(R.styleable.IntentParamImageView_ipivDisplayAsCircle, false);
            reloadOnResume = typedArray.getBoolean(R.styleable.IntentParamImageView_ipivReloadOnResume, false);
            typedArray.recycle();
        }
        setUpImage();
        setUpLogic();
    }

    private void loadImage(final String url) {
        // The load is posted to run later on the UI thread rather than inside the constructor.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                if (displayAsCircle) {
                    // The circle option is the only difference between the two calls.
                    Application.getImageClient().loadImage(IntentParamImageView.this, url, new IFacilityImage.Option().setDisplayCircle(true));
                } else {
                    Application.getImageClient().loadImage(IntentParamImageView.this, url);
                }
            }
        });
    }

    private void setUpImage() {

        // If the view is not inside an activity, nothing is loaded even though a storage key may
        // be set.
        if (paramName != null) {
            Activity act = ViewUtils.getActivity(this);
            if (act != null) {
                Intent intent = act.getIntent();
                // The extra may be missing, in which case null is passed on to the image client.
                String text = intent.getStringExtra(paramName);
                loadImage(text);
            }

        } else if (urlAppStorageParamName != null) {
            // peekValue's result is cast to String, so the stored value under this key must be a
            // String or null.
            String text = (String) Application.getAppInstance().getAppStorage().peekValue(urlAppStorageParamName);
            loadImage(text);
        }
    }

    private void setUpLogic() {

        if (reloadOnResume) {
            // 设置onResume时重新加载图片
            Activity act = ViewUtils.getActivity(this);
            // Only an AppActivity host can take lifecycle delegates; with any other host the
            // reload is silently not set up.
            if (act instanceof AppActivity) {
                AppActivity appActivity = (AppActivity) act;
                appActivity.addLifeCycleDelegate(new ActivityDelegate<AppActivity>(appActivity) {

                    @Override
                    protected void onResume() {

                        super.onResume();
                        // Rereads the extra or storage value on each resume, so a changed URL
                        // shows after returning to the screen.
                        setUpImage();
                    }
                });
            }
        }
    }
}
