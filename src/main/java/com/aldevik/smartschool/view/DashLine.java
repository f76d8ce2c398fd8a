/*
 * View that draws one horizontal dashed line across its full width at its vertical center. The
 * line defaults to light grey, 1px wide, with 8px dashes and 4px gaps, and the color and width can
 * be changed at runtime. Only the XML-inflation constructor is provided.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平虚线，颜色与线宽（像素）可设置
 */
public class DashLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
        paint.setStrokeWidth(1);
        // Dash pattern: 8px drawn, then 4px skipped, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[] {8, 4}, 0));
        // Uses software rendering so the DashPathEffect is actually drawn, since
        // hardware-accelerated drawing does not support path effects on some Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Changes the stroke width in pixels, not the view's height. A width larger than the view's
     * height is clipped at the view's edges.
     */
    public void setHeight(int height) {
        paint.setStrokeWidth(height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current size, so it follows layout changes
        // without any size callback.
        float y = getHeight() / 2f;
        path.reset();
        path.moveTo(0, y);
        path.lineTo(getWidth(), y);
        canvas.drawPath(path, paint);
    }
}
