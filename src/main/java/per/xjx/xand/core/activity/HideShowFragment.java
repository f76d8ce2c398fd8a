/*
 * Shows and hides fragments of this activity through fragment transactions, picking one by tag
 * through findFragment or all of them by their layout container. Every operation is skipped once
 * mDestroyed is set, and a tag with no matching fragment does nothing. showFragmentOnly combines
 * the two kinds: it first hides the whole container in one transaction, then shows the chosen
 * fragment in a second one.
 */
package per.xjx.xand.core.activity;

import android.support.v4.app.FragmentTransaction;

import per.xjx.xand.core.fragment.AppFragment;
import per.xjx.xand.core.fragment.Base;
import per.xjx.xand.core.interfaces.IFragmentHide;

/**
 * Shows and hides this activity's fragments, found by tag or by container, without removing them.
 */
public abstract class HideShowFragment extends StackFragment implements IFragmentHide {

    @Override
    public void showFragment(String tag) {
        AppFragment fragment = findFragment(tag);
        if (fragment != null) showFragment(fragment);
    }

    @Override
    public void hideFragment(String tag) {
        AppFragment fragment = findFragment(tag);
        if (fragment != null) hideFragment(fragment);
    }

    @Override
    public void showAllFragment(int containerId) {
        setHiddenInContainer(containerId, false);
    }

    @Override
    public void hideAllFragment(int containerId) {
        setHiddenInContainer(containerId, true);
    }

    /**
     * Hides the other fragments of the tagged fragment's container, then shows that one.
     */
    @Override
    public void showFragmentOnly(String tag) {
        AppFragment fragment = findFragment(tag);
        if (fragment != null) {
            // This also hides the target itself; the show that follows undoes that for it alone.
            hideAllFragment(fragment.getLayoutId());
            showFragment(fragment);
        }
    }

    public void showFragment(Base fragment) {
        // No transaction is begun once the activity is destroyed.
        if (!mDestroyed) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    public void hideFragment(Base fragment) {
        if (!mDestroyed) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * 当Fragment被隐藏时的回调
     */
    public void onFragmentHidden(AppFragment fragment) {
    }

    /**
     * 当Fragment要被显示时的回调
     */
    public void onFragmentShowing(AppFragment fragment) {
    }

    /**
     * Matches fragments by getLayoutId against containerId and batches them all into one
     * transaction, which is committed even when nothing matches.
     */
    private void setHiddenInContainer(int containerId, boolean hidden) {
        if (mDestroyed) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (AppFragment fragment : getAllFragment()) {
            if (fragment.getLayoutId() == containerId) {
                if (hidden) ft.hide(fragment);
                else ft.show(fragment);
            }
        }
        ft.commit();
    }
}
