/*
 * Abstract welcome screen that can show a timed cover image, a swipeable guide pager, both, or
 * neither. The subclass must call setCoverVisibal and setPagerVisibal before this onCreate runs,
 * because both flags are read only there and default to false. The cover starts the app-wide
 * countdown keyed by the class name and registers this activity. onFinish unregisters it and calls
 * onWaitTimeFinish. The pager shows one full-screen ImageView per resource from onGetPagerImages
 * and calls onPagerLastPageVisible when the last page is selected.
 */
package per.xjx.xand.core.itemplate.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import per.xjx.xand.R;
import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.interfaces.ICountDown;

/**
 * 欢迎页面模板<br/>
 * <br/>
 * 封面图片，延时后回调<br/>
 * 引导页图片，到达最后一页时回调<br/>
 *
 */
public abstract class WelcomeActivity extends AppActivity implements ICountDown.CountDownListener{

    private ImageView mCover;
    /**
     * Start empty so the adapter reports zero pages until onCreate fills them; images and views
     * are parallel arrays of equal length.
     */
    private int[] images = new int[0];
    private View[] views = new View[0];
    private ViewPager pager;
    private boolean pageVisibel;
    private boolean coverVisibel;
    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Page count comes from images, and views is built with the same length, so each
            // position indexes both arrays.
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the prebuilt views, so a destroyed page is only detached and is attached
            // again by instantiateItem.
            container.removeView(views[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views[position]);
            ((ImageView) views[position]).setImageResource(images[position]);
            return views[position];
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xand_activity_welcome);
        mCover = (ImageView) findViewById(R.id.xand_welcome_image);
        if (coverVisibel) {
            mCover.setImageResource(onGetImageResource());
            // The countdown is started and the listener registered under the same class-name key
            // that onFinish and onDestroy use to unregister.
            Application.getAppInstance().getAppCountDown().startNewCountDown(getClass().getName(), onGetWaitMillis(), 1000);
            Application.getAppInstance().getAppCountDown().addCountDownListener(getClass().getName(), this);
        } else {
            mCover.setVisibility(View.GONE);
        }

        pager = (ViewPager) findViewById(R.id.xand_welcome_pager);
        if (pageVisibel) {
            images = onGetPagerImages();
            // The views are built before the adapter is set, so instantiateItem never sees an
            // empty array for a nonzero count.
            views = new View[images.length];
            for (int i = 0; i < images.length; i++) {
                ImageView img = new ImageView(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setLayoutParams(lp);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                views[i] = img;
            }
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Fires only for the final index: with three images, selecting index 2
                    // triggers the callback.
                    if (position == views.length - 1) {
                        onPagerLastPageVisible(views[position], position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            pager.setAdapter(adapter);
        } else {
            pager.setVisibility(View.GONE);
        }

    }

    public void setPagerVisibal(boolean visible) {
        pageVisibel = visible;
    }

    public void setCoverVisibal(boolean visible) {
        coverVisibel = visible;
    }

    protected abstract int onGetImageResource();

    protected abstract int onGetWaitMillis();

    protected abstract int[] onGetPagerImages();

    protected abstract void onWaitTimeFinish();

    protected abstract void onPagerLastPageVisible(View item, int index);

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Unregisters before the callback so this activity gets no further countdown calls.
        Application.getAppInstance().getAppCountDown().removeCountDownListener(getClass().getName(), this);
        onWaitTimeFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also unregisters when the screen closes before the countdown ends.
        Application.getAppInstance().getAppCountDown().removeCountDownListener(getClass().getName(), this);
    }
}
