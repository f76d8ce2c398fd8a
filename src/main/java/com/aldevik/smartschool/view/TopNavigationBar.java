/*
 * A LinearLayout with no added behaviour; its children come from the layout that uses it, and both
 * constructors only pass through to the parent.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面顶部的标签导航条，子控件在布局里给出
 */
public class TopNavigationBar extends LinearLayout {

    public TopNavigationBar(Context context) {
        super(context);
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
