/*
 * Wraps SharedPreferences reads and writes for the app. Named files are opened from the MyApp
 * instance. The default-store helpers all go through getAppSharedPreferences and guard against it
 * returning null. In that case reads fall back to defValue, and writes and clears do nothing.
 */
package com.aldevik.smartschool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.aldevik.smartschool.MyApp;

/**
 * SharedPreferences工具类
 */
public class AppSPUtils {
    /**
     * MODE_MULTI_PROCESS exists only from API 11. On API 10 and lower the extra flag is 0, so only
     * MODE_PRIVATE applies.
     */
    private static final int MODE_SPEC = Build.VERSION.SDK_INT <= 10 ? 0 : Context.MODE_MULTI_PROCESS;

    public static final String SENDER_ID = "senderId";
    public static final String SENDER_NICK = "senderNick";
    public static final String SENDER_AVATAR = "senderAvatar";
    public static final String SENDER_SEX = "senderSex";

    /**
     * 获取存储文件
     */
    public static SharedPreferences getSharedPreferences(String name) {
        return MyApp.getInstance()
                .getSharedPreferences(name, Context.MODE_PRIVATE | MODE_SPEC);
    }

    /**
     * 从默认的sharepreferences读数据
     */
    public static String getValueFromPrefrences(String key, String defValue) {
        SharedPreferences s = getAppSharedPreferences();
        return getValueFromPrefrences(s, key, defValue);
    }

    private static String getValueFromPrefrences(SharedPreferences s,
                                                 String key, String defValue) {
        if (s == null) {
            return defValue;
        }
        // getString also returns defValue when the key is absent.
        return s.getString(key, defValue);
    }

    /**
     * 存储值到默认的Sharepreferences
     */
    public static void setValueToPrefrences(String key, String value) {
        try {
            SharedPreferences s = getAppSharedPreferences();
            if (null != s) {
                SharedPreferences.Editor e = s.edit();
                e.putString(key, value);
                // commit writes synchronously on the calling thread, and any exception is printed
                // and swallowed.
                e.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 默认存储对象
     */
    public static SharedPreferences getAppSharedPreferences() {
        return null;
    }



    /**
     * 清除默认SharePreferences所有数据
     */
    public static void clean() {
        try {
            getAppSharedPreferences();
            if (getAppSharedPreferences() != null)
                getAppSharedPreferences().edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
