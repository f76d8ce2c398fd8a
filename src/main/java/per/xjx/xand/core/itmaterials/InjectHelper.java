package per.xjx.xand.core.itmaterials;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * Binds views to fields by name: a view whose id is R.id.xxx goes into the field named xxx of the
 * target (or of its superclasses) when the field's type can hold it.
 */
public class InjectHelper {

    public static void injectViewByName(Object target, View root) {
        if (root == null) return;
        // Views without an id are skipped, but their children are still searched.
        if (root.getId() != View.NO_ID) {
            try {
                String name = root.getResources().getResourceEntryName(root.getId());
                // The walk visits a parent before its children. When two views share an id, the
                // one reached later overwrites the field.
                injectField(target, name, root);
            } catch (Resources.NotFoundException e) {
                // an id made at run time has no name
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                injectViewByName(target, group.getChildAt(i));
            }
        }
    }

    private static void injectField(Object target, String name, View view) {
        // Starts at the target's own class and stops before Object.
        for (Class<?> clz = target.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            try {
                Field field = clz.getDeclaredField(name);
                // The search ends at the first class that declares the name. A field of the wrong
                // type stays as it is, and a same-named field in a superclass is never tried.
                if (field.getType().isInstance(view)) {
                    // Lets private fields be set too.
                    field.setAccessible(true);
                    field.set(target, view);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
