/*
 * Adds dp-to-pixel conversion using this activity's resources through ResourceHelper.
 */
package per.xjx.xand.core.activity;

import per.xjx.xand.core.itmaterials.ResourceHelper;

/**
 * 此模块提供一些常用的工具方法
 */
public class Utils extends Progress {
    public int dip2px(float dpValue) {
        return ResourceHelper.dip2px(getResources(),dpValue);
    }
}
