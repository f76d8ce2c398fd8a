/*
 * Header view for pull-down refresh. While it is dragged it draws a background plus a dot that
 * grows with the header's height. releaseDrag starts an endless spinner arc around the dot.
 * setRefreshing(false) cancels the spinner and plays a 300 ms animation that shrinks both dot and
 * arc to nothing. When that animation ends, isRefreshing and the scale are reset and OnViewAniDone
 * is called so the container can close the header.
 */
package com.aldevik.smartschool.bbx.cmui.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 下拉刷新的头部：拖动时显示一个随高度变大的圆，松手刷新时圆外转动一段圆弧，
 * 刷新结束后圆缩小消失，再通知 {@link OnViewAniDone}，由容器把内容收回。
 */
public class HeaderView extends View {

    /** 刷新中的圆弧转一圈的时间 */
    private static final long SPIN_DUR = 800;
    /** 结束时圆缩小的时间 */
    private static final long DONE_DUR = 300;

    private boolean isUseful = true;
    private boolean isRefreshing;

    /**
     * Colour of the background rectangle. applyColors copies these fields into the paints.
     */
    private int aniBackColor = 0xff8b90af;
    private int aniForeColor = 0xffffffff;
    /** 圆的半径（dp） */
    private int radius = 6;

    private Paint backPaint;
    private Paint forePaint;
    private Paint arcPaint;
    private RectF arcRect = new RectF();

    private float spinAngle;
    /** 结束动画中圆的缩放，1 为原大小 */
    private float doneScale = 1f;

    private ValueAnimator spinAnimator;
    private ValueAnimator doneAnimator;

    private OnViewAniDone onViewAniDone;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.FILL);
        forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        forePaint.setStyle(Paint.Style.FILL);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dp2px(2));
        applyColors();
    }

    private void applyColors() {
        backPaint.setColor(aniBackColor);
        forePaint.setColor(aniForeColor);
        // The spinner arc uses the same colour as the dot.
        arcPaint.setColor(aniForeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (h <= 0) {
            return;
        }
        // The background is drawn even when the header is disabled. Only the dot and arc depend on
        // isUseful.
        canvas.drawRect(0, 0, w, h, backPaint);
        if (!isUseful) {
            return;
        }
        float r = dp2px(radius);
        // 拖动时圆随高度长大，高度足够后保持原大小
        float grow = Math.min(1f, h / (r * 6));
        float cr = r * grow * doneScale;
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, cr, forePaint);
        if (isRefreshing) {
            // The arc ring has 2.5 times the dot's radius and shrinks with the dot during the
            // finish animation.
            float ar = r * 2.5f * doneScale;
            arcRect.set(cx - ar, cy - ar, cx + ar, cy + ar);
            canvas.drawArc(arcRect, spinAngle, 270, false, arcPaint);
        }
    }

    public boolean isUseful() {
        return isUseful;
    }

    public void setUseful(boolean useful) {
        isUseful = useful;
        invalidate();
    }

    public void setAniBackColor(int color) {
        aniBackColor = color;
        applyColors();
        invalidate();
    }

    public void setAniForeColor(int color) {
        aniForeColor = color;
        applyColors();
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * 松手后开始刷新动画
     */
    public void releaseDrag() {
        isRefreshing = true;
        // Resets the scale in case a new refresh starts right after a finish animation.
        doneScale = 1f;
        // The spinner is created once and reused. Each update stores the angle and redraws.
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(0, 360);
            spinAnimator.setDuration(SPIN_DUR);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    spinAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        spinAnimator.start();
    }

    /**
     * 结束刷新：只有正在刷新时才播放结束动画并通知容器收回
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Asking to refresh while already refreshing does not restart the spinner.
            if (!isRefreshing) {
                releaseDrag();
            }
            return;
        }
        // A stop request outside a refresh is ignored.
        if (!isRefreshing) {
            return;
        }
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        // A new shrink animator is built on each stop. It runs doneScale from 1 to 0, and onDraw
        // multiplies both radii by it.
        doneAnimator = ValueAnimator.ofFloat(1f, 0f);
        doneAnimator.setDuration(DONE_DUR);
        doneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                doneScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        doneAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isRefreshing stays true during the shrink so the arc keeps being drawn. It is
                // cleared only when the shrink ends, just before the container is told.
                isRefreshing = false;
                doneScale = 1f;
                if (onViewAniDone != null) {
                    onViewAniDone.viewAniDone();
                }
            }
        });
        doneAnimator.start();
    }

    public void setOnViewAniDone(OnViewAniDone onViewAniDone) {
        this.onViewAniDone = onViewAniDone;
    }

    /**
     * Converts dp to pixels with the current display density.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 头部的结束动画播放完毕
     */
    public interface OnViewAniDone {
        void viewAniDone();
    }
}
