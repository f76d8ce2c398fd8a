/*
 * Horizontal slider for the value (brightness) of the ColorPicker in picker: onDraw paints the
 * current hue and saturation from value 0, which is black, to value 1, with a thumb at the current
 * value, and touches write a new value back and call picker.changed(). Nothing is drawn and
 * touches change nothing until picker is set.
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
 * 明度条：从黑色到当前颜色，拖动改变 ColorPicker 的明度。
 */
public class ValueBar extends View {
	ColorPicker picker;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ValueBar(Context context) {
		super(context);
	}

	public ValueBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (picker == null) {
			return;
		}
		float[] hsv = picker.hsv();
		int end = Color.HSVToColor(new float[] { hsv[0], hsv[1], 1f });
		int start = Color.HSVToColor(new float[] { hsv[0], hsv[1], 0f });
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, start, end, Shader.TileMode.CLAMP));
		canvas.drawRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
		paint.setShader(null);
		paint.setColor(Color.GRAY);
		// The thumb centre is value times width: value 0.25 on a 200-pixel bar puts it at x 50;
		// its radius is a third of the height.
		canvas.drawCircle(hsv[2] * getWidth(), getHeight() / 2f, getHeight() / 3f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (picker != null && getWidth() > 0) {
			picker.hsv()[2] = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
			picker.changed();
		}
		return true;
	}
}
