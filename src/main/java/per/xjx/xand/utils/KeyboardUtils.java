/*
 * Hides the soft keyboard for an activity. It does this by passing the window token of the
 * activity's decor view, with flag 0, to InputMethodManager.
 */
package per.xjx.xand.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideSoftInput(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);  //隐藏键盘
    }

}
