package per.xjx.xand.core.itmaterials;

import android.content.res.Resources;

/**
 * 资源辅助类。<br>
 *
 */
public class ResourceHelper {
    /**
     * 用于将dp值转换为像素值
     *
     * @param resource 资源
     * @param dpValue  该值是被当成dp值，但是并不会改变值本身，只会返回像素值
     * @return 该dp值的像素
     */
    public static int dip2px(Resources resource, float dpValue) {
        final float scale = resource.getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for non-negative values. For example, 3dp at
        // density 1.5 is 4.5, giving 5 instead of truncating to 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
