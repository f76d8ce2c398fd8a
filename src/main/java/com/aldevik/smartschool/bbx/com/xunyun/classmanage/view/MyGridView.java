/*
 * Subclasses GridView without changing any behavior. Both constructors only pass their arguments
 * on.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 座位表的网格：宽度由调用者按列数设定，放在横向滚动视图中。
 */
public class MyGridView extends GridView {
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
