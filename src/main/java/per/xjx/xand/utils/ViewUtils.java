package per.xjx.xand.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * @return the activity the view's context wraps, or null when there is none
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps wrappers such as a theme wrapper around the activity. The walk ends at the first
        // base that is not a wrapper, and then gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
