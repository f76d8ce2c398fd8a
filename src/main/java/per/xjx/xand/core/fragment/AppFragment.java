/*
 * The concrete fragment used by the app: it implements the four stack callbacks as empty no-ops,
 * so subclasses override only the ones they need. The two-argument constructor replaces the
 * defaults set in Base; the no-argument one keeps the class-name tag and the full-screen
 * container.
 */
package per.xjx.xand.core.fragment;

import android.annotation.SuppressLint;

import java.util.ArrayList;

/**
 * 应用中使用的AppFragment
 * <p>
 *     请通过 {@link #AppFragment(String,int)}创建对象
 * </p>
 */
public class AppFragment extends WebViewDialog {

    public AppFragment() {
        super();
    }

    /**
     * 请通过这个构造函数创建AppFragment
     * @param tag This fragment's tag
     * @param layoutId 要填充的容器id
     */
    @SuppressLint("ValidFragment")
    public AppFragment(String tag, int layoutId) {
        // The setters return this cast to a caller-chosen type; here the results are ignored.
        setFragmentTag(tag);
        setLayoutId(layoutId);
    }

    @Override
    public void onRecoverDisplay() {

    }

    @Override
    public void onBeCovered(AppFragment fragment) {

    }

    @Override
    public void onAboveFragmentRemove(AppFragment aboveFragment) {

    }

    @Override
    public void onNetherFragmentRemove(AppFragment netherFragment) {

    }

    /**
     * 本类中总是返回null
     */
    @Override
    public ArrayList<AppFragment> getAllFragment() {
        // Overrides the Vertor version, which asks the activity, so callers of an AppFragment must
        // handle a null list.
        return null;
    }
}
