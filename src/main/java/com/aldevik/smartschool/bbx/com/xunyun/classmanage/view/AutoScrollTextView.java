/*
 * Draws one line of text that moves right to left across the view and wraps around, or holds still
 * when the speed is 0. Attributes or the setters supply the text, size, color and speed. onMeasure
 * records the width and calls computeScrollValue, which sets the start point, end point and
 * baseline that onDraw uses. onDraw advances step and invalidates itself on every frame, so
 * drawing never stops while the view is shown.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class AutoScrollTextView extends TextView {

	private int viewWidth;
	private float textLength;
	private Paint textPaint;
	/**
	 * computWidth minus step is the x where the text is drawn; computWidthPlus is the step at
	 * which the text has fully left the left edge.
	 */
	private float computWidth;
	private float computWidthPlus;
	private float verticalPositon;
	private float step;

	private String text = "";
	private int textSize;
	private int textColor;
	private int scrollSpeed;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AutoScrollTextView(Context context) {
		super(context);
		this.init(context, null);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.AutoScrollTextView);
			scrollSpeed = typedArray.getInt(R.styleable.AutoScrollTextView_ast_scrollSpeed, 1);

			textColor = typedArray.getColor(R.styleable.AutoScrollTextView_ast_scrollTextColor, Color.BLACK);

			text = typedArray.getString(R.styleable.AutoScrollTextView_ast_scrollText);
			if (text == null) {
				text = "";
			}
			float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
			// The dimension arrives in pixels, and dividing by scaledDensity keeps textSize in sp;
			// for example, 30px at scaledDensity 1.5 rounds to 20, the default.
			textSize = Math.round(typedArray.getDimension(R.styleable.AutoScrollTextView_ast_scrollTextSize, 20 * scaledDensity) / scaledDensity);

			typedArray.recycle();
		} else {
			scrollSpeed = 1;
			textColor = Color.BLACK;
			text = "";
			textSize = 20;
		}

		textPaint = this.getPaint();
		super.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		super.setTextColor(textColor);
	}

	/**
	 * Must run again whenever viewWidth or the text changes. Resetting step to textLength puts the
	 * text's left edge at viewWidth, just past the right side.
	 */
	private void computeScrollValue() {
		textLength = textPaint.measureText(text);
		computWidth = viewWidth + textLength;
		computWidthPlus = viewWidth + textLength * 2; // 当左边字全部滚出view，文字会重新开始滚入
		verticalPositon = this.getTextSize() + this.getPaddingTop();
		step = textLength; // 控制滚动的增量,重新计算

		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int viewWidthTemp = this.getMeasuredWidth();
		// Only a width change triggers a recompute, so remeasuring at the same width keeps the
		// current scroll position.
		if (viewWidth != viewWidthTemp) {
			viewWidth = viewWidthTemp;
			computeScrollValue();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (text == null || TextUtils.isEmpty(text) || textPaint == null) {
			return;
		}

		canvas.drawText(text, computWidth - step, verticalPositon, textPaint);
		// Speed 0 pins the text in place. With viewWidth 300 and textLength 100, step becomes 300,
		// x is 100 and the text is centered; text as wide as the view or wider is drawn at x 0.
		if (this.scrollSpeed == 0) {
			if (textLength >= computWidth - textLength) {
				step = computWidth;
			} else {
				step = computWidth - (viewWidth / 2f - textLength / 2f);
			}
			invalidate();
		} else {
			this.step += this.scrollSpeed * 3;
			// Example: viewWidth 300 and textLength 100 give computWidthPlus 500. Past that step,
			// x drops below -100, so the text is fully gone and restarts at x 300.
			if (step > computWidthPlus) {
				step = textLength;
			}

			this.invalidate();
		}
	}

	public void setScrollText(String text) {
		this.text = text;

		this.computeScrollValue();
	}

	public String getScrollText() {
		return this.text;
	}

	public void setScrollTextSize(int textSize) {
		this.textSize = textSize;

		super.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize * 1.6f);

		this.computeScrollValue();
	}

	public int getScrollTextSize() {
		return this.textSize;
	}

	public void setScrollTextColor(int textColor) {
		this.textColor = textColor;

		super.setTextColor(this.textColor);

		this.invalidate();
	}

	public int getScrollTextColor() {
		return this.textColor;
	}

	public void setScrollSpeed(int scrollSpeed) {
		this.scrollSpeed = scrollSpeed;
		this.invalidate();
	}

	public int getScrollSpeed() {
		return this.scrollSpeed;
	}

	public int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density
		// 1.5 gives 5px.
		return (int) (dpValue * scale + 0.5f);
	}
}
