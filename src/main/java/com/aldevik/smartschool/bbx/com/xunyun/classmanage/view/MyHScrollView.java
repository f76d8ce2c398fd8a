/*
 * A HorizontalScrollView that reports each scroll position change to one optional
 * ScrollViewListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.ScrollViewListener;

/**
 * 把横向滚动告诉监听者的 HorizontalScrollView。
 */
public class MyHScrollView extends HorizontalScrollView {
	private ScrollViewListener scrollViewListener;

	public MyHScrollView(Context context) {
		super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass handling runs before the listener is told, and the listener receives the
		// same new and old offsets.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(x, y, oldx, oldy);
		}
	}
}
