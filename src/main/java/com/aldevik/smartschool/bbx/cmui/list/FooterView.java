/*
 * Footer view for pull-up loading. A status value drives both the hint text and whether a spinning
 * arc is drawn. releaseDrag moves to loading and starts an endless 0–360 degree animator that
 * redraws the arc. stopRelresh moves from loading to finished and calls OnViewAniDone right away,
 * so the container can close the footer. reset then returns the footer to normal. Calls are
 * expected in the order releaseDrag, stopRelresh, reset.
 */
package com.aldevik.smartschool.bbx.cmui.list;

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
 * 上拉加载的底部：显示提示文字，松手加载时文字前转动一段圆弧，
 * 加载结束后通知 {@link OnViewAniDone}，由容器把内容收回。
 */
public class FooterView extends View {

    /** 可以上拉加载 */
    public static final int STATUS_NORMAL = 0;
    /** 正在加载 */
    public static final int STATUS_LOADING = 2;
    /** 加载结束，等待收回 */
    public static final int STATUS_FINISHED = 3;
    /** 没有更多数据：容器不再触发加载 */
    public static final int STATUS_NO_MORE = 6;

    /**
     * Time in milliseconds for one full turn of the loading arc.
     */
    private static final long SPIN_DUR = 800;

    /**
     * When false, onDraw draws nothing at all.
     */
    private boolean isUseful = true;
    private int status = STATUS_NORMAL;

    private Paint textPaint;
    private Paint progressPaint;
    private RectF arcRect = new RectF();
    /**
     * Start angle of the arc in degrees, written by the spin animator.
     */
    private float spinAngle;
    private ValueAnimator spinAnimator;

    private OnViewAniDone onViewAniDone;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        progressPaint.setColor(0xffffffff);
    }

    /**
     * 当前显示的提示文字
     */
    public String getHint() {
        switch (status) {
            case STATUS_LOADING:
                // The hint text is hard-coded here rather than read from resources.
                return "正在加载...";
            case STATUS_FINISHED:
                return "加载完成";
            case STATUS_NO_MORE:
                return "没有更多数据";
            default:
                return "上拉加载更多";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Skips drawing while collapsed to zero height, or when the footer is disabled.
        if (h <= 0 || !isUseful) {
            return;
        }
        float cy = h / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offsetting by half of ascent plus descent centres the text vertically. The ascent is
        // negative, so the baseline lands below cy.
        float baseline = cy - (fm.ascent + fm.descent) / 2;
        String hint = getHint();
        canvas.drawText(hint, w / 2f, baseline, textPaint);
        if (status == STATUS_LOADING) {
            float textWidth = textPaint.measureText(hint);
            float r = textPaint.getTextSize() / 2;
            // The arc's radius is half the text size, and its centre sits two radii left of the
            // text's left edge. This leaves a gap of one radius. For example, 24 px text that is
            // 120 px wide in a 400 px view gives r = 12 and cx = 200 - 60 - 24 = 116.
            float cx = w / 2f - textWidth / 2 - r * 2;
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            // A 270-degree arc leaves a visible gap, so the rotation can be seen as spinAngle
            // advances.
            canvas.drawArc(arcRect, spinAngle, 270, false, progressPaint);
        }
    }

    public boolean isUseful() {
        return isUseful;
    }

    public void setUseful(boolean useful) {
        isUseful = useful;
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    public void setHiniTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * @param textSizePixel 文字大小（像素）；0 时保留默认大小
     */
    public void setHiniTextSize(int textSizePixel) {
        // A size of 0 or less keeps the current text size.
        if (textSizePixel > 0) {
            textPaint.setTextSize(textSizePixel);
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * 松手后开始加载
     */
    public void releaseDrag() {
        status = STATUS_LOADING;
        // The animator is created once and reused on later loads. Each update stores the angle and
        // redraws.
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
        invalidate();
    }

    /**
     * 结束加载：只有正在加载时才通知容器收回
     */
    public void stopRelresh() {
        // A call made while not loading does nothing, so the container is not notified twice.
        if (status != STATUS_LOADING) {
            return;
        }
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        // The status is set before notifying, so the listener sees "finished".
        status = STATUS_FINISHED;
        invalidate();
        if (onViewAniDone != null) {
            onViewAniDone.viewAniDone();
        }
    }

    /**
     * 收回后回到初始状态
     */
    public void reset() {
        status = STATUS_NORMAL;
        invalidate();
    }

    public void setOnViewAniDone(OnViewAniDone onViewAniDone) {
        this.onViewAniDone = onViewAniDone;
    }

    /**
     * 底部的结束动画播放完毕
     */
    public interface OnViewAniDone {
        void viewAniDone();
    }
}
