/*
 * Declares a registry that maps int ids to Activity classes and to fragment classes, typed as
 * ComponentCallbacks, filled by class or by string resource. It has class lookups by id and a
 * newFragment call that returns an instance for an id.
 */
package per.xjx.xand.core.interfaces;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.support.annotation.StringRes;

public interface IRouter {

    void putActivity(@StringRes int activityRes);

    void putActivity(int activityId, @StringRes int activityRes);

    void putActivity(int id, Class<? extends Activity> clazz);

    Class<? extends Activity> getActivity(int id);

    void putFragment(@StringRes int fragmentRes);

    void putFragment(int fragmentId, @StringRes int fragmentRes);

    void putFragment(int id, Class<? extends ComponentCallbacks> clazz);

    Class<? extends ComponentCallbacks> getFragment(int id);

    ComponentCallbacks newFragment(int id);
}
