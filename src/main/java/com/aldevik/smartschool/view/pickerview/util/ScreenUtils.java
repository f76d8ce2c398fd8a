/*
 * Fills a new DisplayMetrics from the default display found through the WindowManager service; the
 * half-screen picker takes heightPixels from it.
 */
package com.aldevik.smartschool.view.pickerview.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    /**
     * 屏幕的宽高和密度
     */
    public static DisplayMetrics displayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
