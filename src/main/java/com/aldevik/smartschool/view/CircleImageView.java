/*
 * ImageView that draws its drawable as a circle. onDraw turns the drawable into a Bitmap, scales
 * and centers it to cover a square whose side is the shorter side of the area inside the padding,
 * and paints a circle of that size through a BitmapShader. super.onDraw is never called, so the
 * view's scaleType has no effect on what is drawn.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：把图片按中心裁成圆形显示
 */
public class CircleImageView extends ImageView {

    /**
     * Anti-aliasing smooths the circle's edge. The paint is reused, but it receives a new shader
     * on each draw.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = getBitmapFromDrawable(drawable);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // If there is no usable bitmap, or the area inside the padding is zero or negative,
        // nothing is drawn.
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        float radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;

        // 按较短的一边缩放并居中（centerCrop），再以圆形画出
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP stretches the edge pixels outward, but the scaled bitmap already covers the whole
        // circle, so clamped pixels never show.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly without copying.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            // A ColorDrawable has no intrinsic size and reports -1, so a 2×2 bitmap is enough to
            // hold its solid color. Any other drawable is rendered at its intrinsic size.
            int bw = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
            int bh = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
            // Drawables without a positive intrinsic size cannot be rendered here, so they return
            // null and nothing is drawn.
            if (bw <= 0 || bh <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bw, bh);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
