/*
 * Wraps android.util.Base64 for strings, converting through UTF-8 bytes. A single shared instance
 * is created lazily and guarded by synchronization, and both directions use NO_WRAP, so encoded
 * text never contains line breaks.
 */
package com.aldevik.smartschool.utils;

import java.nio.charset.Charset;

/**
 * 字符串的Base64编码与解码（UTF-8），用于本地保存的登录密码
 */
public class Base64 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Base64 instance;

    public static synchronized Base64 getInstance() {
        if (instance == null) {
            instance = new Base64();
        }
        return instance;
    }

    /**
     * For example, "abc" becomes "YWJj". Because NO_WRAP is set, long inputs still produce one
     * unbroken line.
     */
    public String encodeStringToString(String str) {
        return android.util.Base64.encodeToString(str.getBytes(UTF_8), android.util.Base64.NO_WRAP);
    }

    /**
     * 解码；不是Base64文本时返回空字符串
     */
    public String decodeStringToString(String str) {
        try {
            return new String(android.util.Base64.decode(str, android.util.Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
