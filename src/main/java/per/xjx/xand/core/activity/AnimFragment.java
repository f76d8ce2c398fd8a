/*
 * Turns add, remove and replace requests for AppFragment objects into support FragmentManager
 * transactions, using each fragment's own enter and exit animations when the flag allows. Each
 * method calls the superclass version and then commits one transaction. addFragment checks the
 * inherited mDestroyed first and skips the superclass call as well. remove and replace always call
 * the superclass and skip only the transaction.
 */
package per.xjx.xand.core.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import per.xjx.xand.core.fragment.AppFragment;

public abstract class AnimFragment extends VertorFragment {

    /**
     * True by default and read on each call, so a change affects only later transactions.
     */
    private boolean mFragmentAnimEnable = true;

    public boolean isFragmentAnimEnable() {
        return mFragmentAnimEnable;
    }

    public void setEnableFragmentAnim(boolean enable) {
        mFragmentAnimEnable = enable;
    }

    @Override
    public void addFragment(AppFragment fragment) {
        if(!mDestroyed) {
            super.addFragment(fragment);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (mFragmentAnimEnable) {
                // setCustomAnimations must come before add, since it applies only to operations
                // queued after it.
                ft.setCustomAnimations(fragment.getAnimIn(), fragment.getAnimOut());
            }
            // The fragment's layout id is used as the container view id, and its tag becomes the
            // transaction tag.
            ft.add(fragment.getLayoutId(), fragment, fragment.getFragmentTag());
            // commit schedules the transaction on the main thread; it has not run when this method
            // returns.
            ft.commit();
        }
    }

    @Override
    public void removeFragment(AppFragment fragment) {
        super.removeFragment(fragment);
        if(!mDestroyed) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (mFragmentAnimEnable) {
                ft.setCustomAnimations(fragment.getAnimIn(), fragment.getAnimOut());
            }
            ft.remove(fragment);
            ft.commit();
        }
    }

    @Override
    public void replaceFragment(AppFragment fragment) {
        super.replaceFragment(fragment);
        if(!mDestroyed) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (mFragmentAnimEnable) {
                ft.setCustomAnimations(fragment.getAnimIn(), fragment.getAnimOut());
            }
            ft.replace(fragment.getLayoutId(), fragment, fragment.getFragmentTag());
            ft.commit();
        }
    }
}
