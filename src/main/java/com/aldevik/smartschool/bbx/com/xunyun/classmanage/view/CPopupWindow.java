/*
 * Configures a PopupWindow that sizes itself to its content, takes focus, and closes on an outside
 * touch or a back press. Both show methods do nothing while the popup is already showing.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用弹出框：内容自适应大小，点击外部或返回键关闭
 */
public class CPopupWindow extends PopupWindow {

    public CPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus is what lets the popup receive the back key and so be dismissed by it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // 背景不为空时点击外部和返回键才能关闭弹出框
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 在 parent 所在窗口的指定位置显示
     */
    public void onShow(View parent, int gravity, int x, int y) {
        // A repeated call while the popup is visible does nothing.
        if (!isShowing()) {
            showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * 在 anchor 下方显示，带偏移
     */
    public void onShowDropDown(View anchor, int xoff, int yoff) {
        if (!isShowing()) {
            showAsDropDown(anchor, xoff, yoff);
        }
    }
}
