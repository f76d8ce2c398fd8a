/*
 * Add, replace, remove and index lookups of fragments, forwarded to the host activity through
 * mActivity, so they work only while the fragment is attached. AppFragment overrides
 * getAllFragment to return null.
 */
package per.xjx.xand.core.fragment;

import java.util.ArrayList;

import per.xjx.xand.core.interfaces.IVertorFragment;

public abstract class Vertor extends Message implements IVertorFragment {
    /**
     * 更新或替换容器中最顶层的fragment
     * @param fragment 顶层将要替换的fragment.
     */
    @Override
    public void replaceFragment(AppFragment fragment) {
        // Only the top fragment of the target container is replaced, as chosen by the activity.
        mActivity.replaceFragment(fragment);
    }

    /**
     * 向某个{@code container}中加入Fragment
     *
     * @param fragment 被加入的Fragment
     */
    @Override
    public void addFragment(AppFragment fragment) {
        mActivity.addFragment(fragment);
    }

    @Override
    public AppFragment getFragment(int index) {
        // index is resolved by the activity; no bounds check is done here.
        return mActivity.getFragment(index);
    }

    @Override
    public ArrayList<AppFragment> getAllFragment() {
        return mActivity.getAllFragment();
    }

    @Override
    public void removeFragment(AppFragment fragment) {
        mActivity.removeFragment(fragment);
    }
}
