/*
 * Colour picker drawn as a hue ring around a centre disk. The colour is stored as a shared HSV
 * array: touching the ring changes only the hue, and SaturationBar and ValueBar are linked through
 * their picker field and reach the same array through hsv(). changed() redraws this view and any
 * linked bars. setColor also records the colour as the old colour, which then fills the left half
 * of the centre disk.
 */
package com.aldevik.smartschool.bbx.com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色环取色：环上选色相，饱和度和明度由连接的 SaturationBar、ValueBar 调整，中心显示当前颜色。
 */
public class ColorPicker extends View {
	/**
	 * Holds hue, saturation and value. Its starting value is red at full saturation and value.
	 */
	private float[] hsv = { 0f, 1f, 1f };
	private int oldColor = Color.BLACK;
	private boolean showOldCenterColor = true;
	private SaturationBar saturationBar;
	private ValueBar valueBar;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPicker(Context context) {
		super(context);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSaturationBar(SaturationBar bar) {
		saturationBar = bar;
		// The back-reference lets the bar reach this picker's state.
		bar.picker = this;
		bar.invalidate();
	}

	public void addValueBar(ValueBar bar) {
		valueBar = bar;
		bar.picker = this;
		bar.invalidate();
	}

	public void setShowOldCenterColor(boolean show) {
		showOldCenterColor = show;
		invalidate();
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		// The old colour is set equal to the new one, so both halves of the centre look the same
		// until the hue is changed.
		oldColor = color;
		changed();
	}

	/**
	 * Returns the live array rather than a copy, so writes through it change this picker's colour.
	 */
	float[] hsv() {
		return hsv;
	}

	void changed() {
		invalidate();
		if (saturationBar != null) {
			saturationBar.invalidate();
		}
		if (valueBar != null) {
			valueBar.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring radius is 85% of half the shorter side. For example, a 200 × 200 view gives r =
		// 85, a ring stroke of 17 and a centre disk of radius 42.5.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.85f;
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			// Seven stops from 0 to 360 degrees in 60-degree steps. The last stop is red again, so
			// the sweep closes without a seam.
			hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		paint.setShader(new SweepGradient(cx, cy, hues, null));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r * 0.2f);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getColor());
		canvas.drawCircle(cx, cy, r * 0.5f, paint);
		if (showOldCenterColor) {
			paint.setColor(oldColor);
			// Both arc angles and the sweep gradient run clockwise from three o'clock, so sweeping
			// 180 degrees from 90 covers the left half of the disk.
			canvas.drawArc(cx - r * 0.5f, cy - r * 0.5f, cx + r * 0.5f, cy + r * 0.5f, 90, 180, true, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On screen, y grows downward, so atan2 gives angles clockwise from three o'clock, the
		// same way the sweep gradient runs. A touch straight below the centre gives 90 degrees.
		float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
		// Maps -180 to 180 onto 0 to 360. For example, a touch straight above the centre gives -90
		// degrees, which becomes 270. Every touch action anywhere in the view sets the hue.
		hsv[0] = (angle + 360f) % 360f;
		changed();
		// Returning true keeps the move events coming, so dragging keeps updating the hue.
		return true;
	}
}
