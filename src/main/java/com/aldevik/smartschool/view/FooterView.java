/*
 * Subclass that adds nothing to the bbx.cmui.list footer. Both constructors pass straight through,
 * so this package's class name can be used in layouts.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 刷新控件的底部，与 bbx.cmui.list 中的是同一个控件
 */
public class FooterView extends com.aldevik.smartschool.bbx.cmui.list.FooterView {

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
