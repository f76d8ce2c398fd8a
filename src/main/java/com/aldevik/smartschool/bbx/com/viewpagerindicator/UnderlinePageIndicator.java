/*
 * Draws one bar a page wide that follows the bound ViewPager and fades out when paging rests.
 * setViewPager makes this view the pager's page-change listener; onPageScrolled and onPageSelected
 * update currentPage and positionOffset, which onDraw turns into the bar's position, and all three
 * callbacks are passed on to the listener from setOnPageChangeListener. Fading is a self-reposting
 * fadeRunnable that lowers the paint's alpha each frame; scrolling cancels it and restores full
 * opacity, and setFades(false) stops it.
 */
package com.aldevik.smartschool.bbx.com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.aldevik.smartschool.R;

/**
 * 页面指示下划线：宽度为控件宽度除以页数，随 ViewPager 的滑动移动；
 * 可设置一段时间不动后淡出。与之关联的 ViewPager 的页面变化会转给 setOnPageChangeListener 设置的监听器。
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int FADE_FRAME_MS = 30;
    private static final int FADE_DELAY_MS = 300;
    private static final int FADE_LENGTH_MS = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean fades = true;
    /**
     * Alpha removed per fade frame, set in the constructor: 0xFF / (400 / 30) = 255 / 13 = 19 with
     * integer division, so a full fade takes 14 frames 30 ms apart.
     */
    private int fadeBy;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int scrollState;
    private int currentPage;
    private float positionOffset;

    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!fades) {
                return;
            }
            // One frame: lower alpha by fadeBy, floored at 0, and repost itself until fully
            // transparent; once fades is false the chain stops at its next run.
            int alpha = Math.max(paint.getAlpha() - fadeBy, 0);
            paint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_FRAME_MS);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(getResources().getColor(R.color.app_color));
        fadeBy = 0xFF / (FADE_LENGTH_MS / FADE_FRAME_MS);
    }

    /**
     * 是否在停止滑动后淡出；false 时下划线一直显示
     */
    public void setFades(boolean fades) {
        if (fades != this.fades) {
            this.fades = fades;
            removeCallbacks(fadeRunnable);
            if (fades) {
                postDelayed(fadeRunnable, FADE_DELAY_MS);
            } else {
                paint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // A page index past the adapter's end, as when the adapter shrank, is moved to the last
        // page; setCurrentItem invalidates, so the bar is drawn on the next pass.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        int paddingLeft = getPaddingLeft();
        float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
        // Example: 300 px wide, no padding, 3 pages gives pageWidth 100; page 1 with offset 0.5
        // puts the bar from 150 to 250.
        float left = paddingLeft + pageWidth * (currentPage + positionOffset);
        float right = left + pageWidth;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 关联 ViewPager：指示器成为它的页面变化监听器
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
        // Starting the fade goes through the message queue, so it begins after this call returns
        // and only if fades is still true by then.
        post(new Runnable() {
            @Override
            public void run() {
                if (fades) {
                    post(fadeRunnable);
                }
            }
        });
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        if (fades) {
            // A nonzero pixel offset means the pages sit between positions: cancel any fade and
            // show the bar fully. At rest, unless a finger is dragging, a fade is queued after
            // FADE_DELAY_MS.
            if (positionOffsetPixels > 0) {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
            } else if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(fadeRunnable, FADE_DELAY_MS);
            }
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only when idle is the selection applied directly; during a scroll onPageScrolled keeps
        // the position. run() performs one fade frame now and keeps going if fades is on.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
            fadeRunnable.run();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    /**
     * 关联的 ViewPager 的页面变化转给这个监听器
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }
}
