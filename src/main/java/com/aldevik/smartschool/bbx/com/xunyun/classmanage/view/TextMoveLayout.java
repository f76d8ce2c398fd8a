/*
 * A ViewGroup that places every child at the same horizontal offset, set by updateLocation, with
 * its top at the top of the layout. It takes its width from the width spec and its height from its
 * tallest child. Each updateLocation call requests a fresh layout.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 随拖动条移动文字的布局：子视图横向放在 updateLocation 给出的位置。
 */
public class TextMoveLayout extends ViewGroup {
	private int location;

	public TextMoveLayout(Context context) {
		super(context);
	}

	public TextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateLocation(int location) {
		this.location = location;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		// The width is taken straight from the spec size whatever its mode, while the height
		// follows the tallest child within the spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Clamps the offset so the child stays inside the layout. With a 300-pixel layout and
			// a 50-pixel child, location 280 becomes 250 and -10 becomes 0. A child wider than the
			// layout is placed at 0.
			int left = Math.max(0, Math.min(location, r - l - child.getMeasuredWidth()));
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
}
