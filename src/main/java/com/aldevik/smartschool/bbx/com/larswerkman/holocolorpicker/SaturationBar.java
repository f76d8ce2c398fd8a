/*
 * Horizontal slider for the saturation of the ColorPicker in picker: onDraw paints the current hue
 * and value from saturation 0 to 1 with a thumb at the current saturation, and touches write a new
 * saturation back and call picker.changed(). Nothing is drawn and touches change nothing until
 * picker is set.
 */
package com.aldevik.smartschool.bbx.com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 饱和度条：从白色到当前色相，拖动改变 ColorPicker 的饱和度。
 */
public class SaturationBar extends View {
	ColorPicker picker;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SaturationBar(Context context) {
		super(context);
	}

	public SaturationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (picker == null) {
			return;
		}
		float[] hsv = picker.hsv();
		int end = Color.HSVToColor(new float[] { hsv[0], 1f, hsv[2] });
		int start = Color.HSVToColor(new float[] { hsv[0], 0f, hsv[2] });
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, start, end, Shader.TileMode.CLAMP));
		canvas.drawRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
		// Clears the gradient so the thumb is solid gray; the next onDraw sets a fresh shader
		// before painting the track.
		paint.setShader(null);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(hsv[1] * getWidth(), getHeight() / 2f, getHeight() / 3f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (picker != null && getWidth() > 0) {
			// Touch x over width, clamped to 0..1: x 250 on a 200-pixel bar gives 1.25, stored as
			// 1.
			picker.hsv()[1] = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
			picker.changed();
		}
		return true;
	}
}
