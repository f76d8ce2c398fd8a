/*
 * Logging wrapper that forwards to android.util.Log only when Constants.APP_IS_PRINT_LOG is true.
 */
package com.aldevik.smartschool.utils;

import android.util.Log;

/**
 * 日志，Constants.APP_IS_PRINT_LOG为false时不输出
 */
public class MyLog {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is passed to Log.
        if (Constants.APP_IS_PRINT_LOG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (Constants.APP_IS_PRINT_LOG) Log.e(tag, String.valueOf(msg));
    }
}
