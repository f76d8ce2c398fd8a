/*
 * Declares one callback that receives an AppSkin to apply.
 */
package per.xjx.xand.core.interfaces;

import per.xjx.xand.core.application.AppSkin;

public interface ISkin {
    void onLoadSkin(AppSkin skin);
}
