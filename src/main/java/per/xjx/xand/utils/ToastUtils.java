/*
 * Shows a message as a long-duration toast for the given context.
 */
package per.xjx.xand.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
