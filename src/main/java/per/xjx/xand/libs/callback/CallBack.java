/*
 * Generic one-method listener that receives a single value of type T.
 */
package per.xjx.xand.libs.callback;

public interface CallBack<T> {
    void onCallBack(T t);
}
