/*
 * Maps an integer surface id to a SurfaceComponent that holds at most one activity class and one
 * fragment class. fetchComponent creates the entry on first use, and callers then chain register
 * calls on the returned object; destroyComponent clears both classes and drops the entry.
 * asFragment builds a new fragment object from the stored class by reflection each time it is
 * called. The map is a plain HashMap with no locking.
 */
package per.xjx.railway.component;

import android.app.Activity;
import android.content.ComponentCallbacks;

import java.util.HashMap;

public final class SurfaceRouter {

    public static enum Type {
        ACTIVITY,FRAGMENT
    }

    public static class SurfaceComponent {
        private Class<? extends Activity> mActivityComponent;
        private Class<? extends ComponentCallbacks> mFragmentComponent;

        private SurfaceComponent() {
        }

        /**
         * The casts are unchecked, so component must be a Class of the kind that type names. A
         * null or unmatched type leaves both fields untouched. Returns this so calls chain, e.g.
         * register(A.class, ACTIVITY).register(B.class, FRAGMENT).
         */
        public SurfaceComponent register(Object component,Type type) {
            if(type == Type.ACTIVITY) {
                this.mActivityComponent = (Class<? extends Activity>)component;
            }else if(type == Type.FRAGMENT) {
                this.mFragmentComponent = (Class<? extends ComponentCallbacks>)component;
            }
            return this;
        }

        public void unregister(Type type) {
            if(type == Type.ACTIVITY) {
                this.mActivityComponent = null;
            }else if(type == Type.FRAGMENT) {
                this.mFragmentComponent = null;
            }
        }

        public Class<? extends Activity> activity() {
            return this.mActivityComponent;
        }



        /**
         * Calls the class's no-argument constructor, so every call returns a new instance. Any
         * exception is printed and turned into null, and so is a missing fragment class.
         */
        public ComponentCallbacks asFragment() {
            if(mFragmentComponent != null) {
                try {
                    return this.mFragmentComponent.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public Class<? extends ComponentCallbacks> fragment() {
            return this.mFragmentComponent;
        }

    }

    private final HashMap<Integer, SurfaceComponent> customSurfaces = new HashMap<Integer, SurfaceComponent>();

    /**
     * Never returns null: an unknown id gets an empty component that is stored and returned, so
     * two calls with the same id share one object.
     */
    public SurfaceComponent fetchComponent(int surfaceIdentity) {
        SurfaceComponent component = customSurfaces.get(surfaceIdentity);
        if(component == null) {
            customSurfaces.put(surfaceIdentity,component = new SurfaceComponent());
        }
        return component;
    }

    /**
     * An unknown id does nothing. Both fields are cleared before removal, so code still holding
     * the object sees null classes.
     */
    public void destroyComponent(int surfaceIdentity) {
        SurfaceComponent component = customSurfaces.get(surfaceIdentity);
        if(component != null) {
            component.unregister(Type.ACTIVITY);
            component.unregister(Type.FRAGMENT);
            customSurfaces.remove(surfaceIdentity);
        }
    }
}
