/*
 * Inflates a layout with the fragment's context and then passes the new view tree to InjectHelper,
 * which binds its views into this fragment by resource name.
 */
package per.xjx.xand.core.fragment;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import per.xjx.xand.core.itmaterials.InjectHelper;

public abstract class Inject extends PressAction {


    private boolean injectable = false;

    /**
     * 加载布局, 并按名称注入其中的View
     */
    public View layoutInflate(int layoutId,@Nullable ViewGroup root,boolean attachToRoot){
        // getContext() is null while the fragment is detached, so inflate only while attached.
        View view = LayoutInflater.from(getContext()).inflate(layoutId,root,attachToRoot);
        injectViewByName(view);
        return view;
    }

    public void setInjectable(boolean injectable) {
        this.injectable = injectable;
    }

    /**
     * 通过view的ResourceId.name值绑定出View
     * @param root
     */
    private void injectViewByName(View root){
        // This fragment is passed as the binding target, so its fields are filled from views found
        // in root.
        InjectHelper.injectViewByName(this,root);
    }

}
