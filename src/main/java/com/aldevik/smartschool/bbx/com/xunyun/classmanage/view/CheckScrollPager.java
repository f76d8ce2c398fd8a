/*
 * Subclasses ViewPager without changing any behavior. Both constructors only pass their arguments
 * on.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 承载分页内容的 ViewPager，页面之间可以左右滑动切换
 */
public class CheckScrollPager extends ViewPager {

    public CheckScrollPager(Context context) {
        super(context);
    }

    public CheckScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
