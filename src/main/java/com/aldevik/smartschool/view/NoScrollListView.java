/*
 * A ListView that measures itself tall enough to show every row, for use inside a scrolling
 * parent; the three constructors only pass through.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不能滚动的 ListView：高度撑开显示全部条目，用于嵌在 ScrollView 或列表条目里
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge limit makes ListView measure all rows and sum their heights. The
        // shift keeps the size inside the 30 bits that MeasureSpec leaves free below its two mode
        // bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
