/*
 * An EditText limited to six numeric password characters that draws its own display: six boxed
 * slots side by side, with a filled dot in each slot already typed. onDraw never calls the
 * superclass, so the normal text is not drawn. The cursor and background are hidden as well.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 位数字密码框：画 6 个格子，已输入的位显示圆点。
 */
public class PasswordView extends EditText {
	public static final int LENGTH = 6;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter keeps the text at most LENGTH characters, so length() never exceeds
		// the number of slots drawn.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		setCursorVisible(false);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 600×80 view gives 100-pixel slots, each box inset by 4 pixels, with a dot
		// radius of min(100, 80)/8 = 10.
		float w = getWidth() / (float) LENGTH, h = getHeight();
		// Boxes and dots take the current text color, so a text color set in layout or code
		// changes them too.
		paint.setColor(getCurrentTextColor());
		paint.setStrokeWidth(2);
		for (int i = 0; i < LENGTH; i++) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(i * w + 4, 4, (i + 1) * w - 4, h - 4, paint);
			if (i < length()) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(i * w + w / 2, h / 2, Math.min(w, h) / 8, paint);
			}
		}
	}
}
