/*
 * Converts dp to pixels through ResourceHelper using the fragment's resources; getResources()
 * throws IllegalStateException while the fragment is not attached.
 */
package per.xjx.xand.core.fragment;

import per.xjx.xand.core.itmaterials.ResourceHelper;

public abstract class Utils extends Progress {

    public int dip2px(float dpValue) {
        return ResourceHelper.dip2px(getResources(),dpValue);
    }
}
