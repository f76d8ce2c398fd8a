/*
 * A ViewPager whose touch interception swallows the IllegalArgumentException the base class can
 * throw, so a bad pointer index during a pinch does not crash the pager.
 */
package com.aldevik.smartschool.bbx.uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：两指缩放时ViewPager可能收到无效的触点索引，这里忽略该异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves this event uninterceptd by the pager, so the child view keeps
            // receiving it.
            return false;
        }
    }
}
