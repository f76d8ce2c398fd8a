/*
 * Registers activity and fragment classes under integer identifiers in a SurfaceRouter and looks
 * them up by the same identifiers. A class can be passed directly or as a string resource whose
 * text is its fully qualified name, loaded by reflection with the Application resolving the
 * resource.
 */
package per.xjx.xand.core.application;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.support.annotation.StringRes;

import per.xjx.xand.core.interfaces.IRouter;
import per.xjx.xand.libs.router.SurfaceRouter;

public class AppRouter implements IRouter {

    private SurfaceRouter router = new SurfaceRouter();

    private Application context;

    public AppRouter(Application context) {
        this.context = context;
    }

    @Override
    public void putFragment(int identify, Class<? extends ComponentCallbacks> fragment) {
        router.fetchComponent(identify).register(fragment, SurfaceRouter.Type.FRAGMENT);
    }

    @Override
    public void putFragment(int identify, @StringRes int clz) {
        try {
            // If no class has that name, the stack trace is printed and nothing is registered. The
            // cast is unchecked, so it verifies only that the result is a Class, not its
            // supertype.
            Class<? extends ComponentCallbacks> fragment = (Class<? extends ComponentCallbacks>) Class.forName(context.getString(clz));
            putFragment(identify, fragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putFragment(@StringRes int clz) {
        // Uses the resource id itself as the identifier, so callers later pass that same id to
        // getFragment or newFragment.
        putFragment(clz, clz);
    }

    @Override
    public void putActivity(int identify, Class<? extends Activity> activity) {
        router.fetchComponent(identify).register(activity, SurfaceRouter.Type.ACTIVITY);
    }

    @Override
    public void putActivity(int identify, @StringRes int clz) {
        try {
            Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(context.getString(clz));
            putActivity(identify, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putActivity(@StringRes int clz) {
        // As with putFragment, the resource id doubles as the lookup identifier for getActivity.
        putActivity(clz, clz);
    }

    @Override
    public Class<? extends Activity> getActivity(int identify) {
        return router.fetchComponent(identify).activity();
    }

    @Override
    public Class<? extends ComponentCallbacks> getFragment(int identify) {
        return router.fetchComponent(identify).fragment();
    }

    @Override
    public ComponentCallbacks newFragment(int identify) {
        return router.fetchComponent(identify).asFragment();
    }

}
