/*
 * Adds zoom and pan to an ImageView: touches go to a pinch detector and a double-tap/scroll
 * detector, and both feed zoomBy, which clamps the zoom to 1..4. The drawn matrix is the fit
 * matrix captured when zoom first leaves 1 (baseMatrix) followed by the accumulated zoom and pan
 * (zoomMatrix). While zoomed the view draws in MATRIX mode, and when zoom returns to 1 it restores
 * the scale type last set from outside, kept in fitType. The shared field scale decides the
 * double-tap direction, whether drags pan, and whether the parent may intercept touches.
 */
package com.aldevik.smartschool.bbx.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：两指缩放或双击放大/还原，放大后可拖动；还原后恢复原来的缩放方式
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private ScaleType fitType = ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1x this asks for 2x (factor 2/1); above 1x it asks for 1x, e.g. at 3x the
                // factor is 1/3 and zoomBy lands exactly on 1.
                zoomBy((scale > 1f ? 1f : 2f) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) {
                    return false;
                }
                // Scroll distances are the previous position minus the current one, so negating
                // them moves the image with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                setImageMatrix(concat());
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            // A factor of 1/scale brings zoom to exactly 1, which restores fitType, so the pivot
            // passed here has no visible effect.
            zoomBy(1f / scale, 0, 0);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only scale types set from outside reach here, because zoomBy calls super directly. A
        // caller's MATRIX is not remembered, so unzooming falls back to the previous fit type.
        if (scaleType != ScaleType.MATRIX) {
            fitType = scaleType;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zooming off or no drawable, events get ImageView's normal handling.
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大时由图片自己处理拖动，不让外层ViewPager翻页
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamp to [1, MAX_SCALE]: e.g. scale 3 with factor 2 gives 6, capped at 4; scale 1.5 with
        // factor 0.5 gives 0.75, raised to 1.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // On the first zoom-in from 1x, snapshot the matrix the fit scale type produced, clear the
        // old zoom and pan, and switch to MATRIX so the view draws whatever matrix is set.
        if (scale == 1f && target > 1f) {
            baseMatrix.set(getImageMatrix());
            zoomMatrix.reset();
            super.setScaleType(ScaleType.MATRIX);
        }
        // Post-scales by the step ratio about the touch point, e.g. going from 2 to 4 posts a 2x
        // scale, so the point under the finger stays in place.
        zoomMatrix.postScale(target / scale, target / scale, x, y);
        scale = target;
        // Back at 1x the fit scale type lays the image out again by itself, which discards any
        // pan.
        if (scale == 1f) {
            super.setScaleType(fitType);
        } else {
            setImageMatrix(concat());
        }
    }

    private Matrix concat() {
        // Works on a copy so the stored base stays unchanged; zoom and pan are applied after the
        // fit.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        return m;
    }
}
