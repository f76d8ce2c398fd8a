/*
 * Adds no behaviour: both constructors pass straight through to UnderlinePageIndicator, so this
 * name works wherever the other does.
 */
package com.aldevik.smartschool.bbx.com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 {@link UnderlinePageIndicator} 是同一个控件
 */
public class UnderLinePagerIndicator extends UnderlinePageIndicator {

    public UnderLinePagerIndicator(Context context) {
        super(context);
    }

    public UnderLinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
