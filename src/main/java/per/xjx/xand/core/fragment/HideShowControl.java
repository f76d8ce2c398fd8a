/*
 * Forwards show and hide requests, by tag or by fragment instance, to the host activity through
 * mActivity, which is set only between onAttach and onDetach. It also turns the framework's
 * onHiddenChanged callback into the onHidden and onShowing hooks and then notifies the activity.
 */
package per.xjx.xand.core.fragment;

import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.interfaces.IFragmentHide;

public abstract class HideShowControl extends Stack implements IFragmentHide {

    @Override
    public void showFragmentOnly(String fragmentTag) {
        mActivity.showFragmentOnly(fragmentTag);
    }

    @Override
    public void showAllFragment(int containerId) {
        mActivity.showAllFragment(containerId);
    }

    @Override
    public void hideAllFragment(int containerId) {
        mActivity.hideAllFragment(containerId);
    }

    @Override
    public void showFragment(String fragmentTag) {
        mActivity.showFragment(fragmentTag);
    }

    @Override
    public void hideFragment(String fragmentTag) {
        mActivity.hideFragment(fragmentTag);
    }

    /**
     * These overloads take a fragment instance in place of a tag and are extra to IFragmentHide.
     */
    public void showFragment(Base fragmentTag) {
        mActivity.showFragment(fragmentTag);
    }

    public void hideFragment(Base fragmentTag) {
        mActivity.hideFragment(fragmentTag);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment's own hook runs before the activity is told, so the activity sees the
        // fragment after its hook has run.
        if (hidden) {           //hide 被隐藏
            onHidden();
            ((AppActivity)getActivity()).onFragmentHidden((AppFragment) this);
        } else {                //show 被显示
            onShowing();
            ((AppActivity)getActivity()).onFragmentShowing((AppFragment) this);
        }
    }

    /**
     * 当Fragment被隐藏时的回调
     */
    public void onHidden(){}

    /**
     * 当Fragment要被显示时的回调
     */
    public void onShowing(){}

}
