/*
 * Keeps a map from an integer identity to a SurfaceComponent. Each component holds at most one
 * Activity class and one ComponentCallbacks class. fetchComponent creates an entry the first time
 * an identity is asked for. destroyComponent empties the entry and removes it. asFragment creates
 * a new instance of the registered class through reflection.
 */
package per.xjx.xand.libs.router;

import android.app.Activity;
import android.content.ComponentCallbacks;

import java.util.HashMap;

public final class SurfaceRouter {

    private final HashMap<Integer, SurfaceComponent> customSurfaces = new HashMap<>();

    /**
     * 根据唯一表示获得一个组件
     * @param surfaceIdentity
     * @return
     */
    public SurfaceComponent fetchComponent(int surfaceIdentity){
        // Repeated calls with the same identity return the same component, so registrations made
        // through it persist.
        SurfaceComponent component = customSurfaces.get(surfaceIdentity);
        if (component == null){
            customSurfaces.put(surfaceIdentity,component = new SurfaceComponent());
        }
        return component;
    }

    /**
     * 销毁一个组件
     * @param surfaceIdentity
     */
    public void destroyComponent(int surfaceIdentity){
        SurfaceComponent component = customSurfaces.get(surfaceIdentity);
        if (component != null){
            // Both slots are cleared before removal, so a caller still holding the component finds
            // it empty.
            component.unregister(Type.ACTIVITY);
            component.unregister(Type.FRAGMENT);
            customSurfaces.remove(surfaceIdentity);
        }
    }

    public enum Type{
        ACTIVITY,FRAGMENT
    }

    public static class SurfaceComponent{

        private Class<? extends Activity> mActivityComponent;
        private Class<? extends ComponentCallbacks> mFragmentComponent;

        /**
         * Private, so instances come only from fetchComponent.
         */
        private SurfaceComponent() {
        }

        /**
         * 向组件里注册一个实现
         *
         * @param object
         * @param type
         */
        public SurfaceComponent register(Object object, Type type) {
            // The casts are unchecked: a non-Class object fails here with ClassCastException, but
            // a Class of the wrong kind is accepted.
            if (type == Type.ACTIVITY) {
                mActivityComponent = (Class<? extends Activity>) object;
            } else if (type == Type.FRAGMENT) {
                mFragmentComponent = (Class<? extends ComponentCallbacks>) object;
            }
            return this;
        }

        /**
         * 移除注册的实现
         *
         * @param type
         */
        public void unregister(Type type) {
            if (type == Type.ACTIVITY) {
                mActivityComponent = null;
            } else if (type == Type.FRAGMENT) {
                mFragmentComponent = null;
            }
        }

        public Class<? extends Activity> activity() {
            return mActivityComponent;
        }

        public ComponentCallbacks asFragment() {
            if (mFragmentComponent != null) {
                try {
                    // Builds a new object on every call using the no-argument constructor. Any
                    // failure is printed and returns null, the same result as when nothing is
                    // registered.
                    return mFragmentComponent.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public Class<? extends ComponentCallbacks> fragment() {
            return mFragmentComponent;
        }
    }
}
