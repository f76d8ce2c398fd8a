/*
 * Declares small UI shortcuts: set or read the text of a TextView or view id, and toggle a view's
 * enabled state. It also binds clicks that finish the activity, open an activity by class or
 * router id with an optional Bundle, or show and hide fragments.
 */
package per.xjx.xand.core.interfaces;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

public interface IUICommon {

    void setText(TextView view, String text);

    void enableFalse(View view);

    void enableTrue(View view);

    void clickFinishActivity(View view);

    void clickToActivity(@IdRes int resId,int activityId);

    void clickToActivity(View view, Class targetClass);

    void clickToActivity(View view, Class targetClass, Bundle bundle);

    void clickToActivity(View view, int activityId);

    void clickToActivity(@IdRes int resId, Class targetClass);

    void clickToActivity(@IdRes int resId, Class targetClass, Bundle bundle);

    void clickShowFragmentOnly(View view, String tag);

    void clickShowAllFragment(View view, int containerId);

    void clickHideAllFragment(View view, int containerId);

    String text(TextView view);

    String text(@IdRes int resId);
}
