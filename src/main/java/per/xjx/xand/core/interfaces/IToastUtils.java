/*
 * Declares short messages shown as a toast or a snack, the snack optionally with a clickable
 * action label.
 */
package per.xjx.xand.core.interfaces;

import android.view.View;

public interface IToastUtils {

    void toast(String msg);

    void snack(String msg);

    void snack(String msg, String click, View.OnClickListener callback);

}
