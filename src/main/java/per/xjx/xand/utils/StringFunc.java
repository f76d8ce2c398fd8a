/*
 * Turns any object into text through toString; null input throws NullPointerException.
 */
package per.xjx.xand.utils;

/**
 * String中包含了一些实现了一些功能性函数的类
 */
public class StringFunc {

    public static String str(Object obj) {
        return obj.toString();
    }
}
