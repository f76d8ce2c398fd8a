/*
 * Subclass that adds nothing to the bbx.cmui.list header. Both constructors pass straight through,
 * so this package's class name can be used in layouts.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 刷新控件的头部，与 bbx.cmui.list 中的是同一个控件
 */
public class HeaderView extends com.aldevik.smartschool.bbx.cmui.list.HeaderView {

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
