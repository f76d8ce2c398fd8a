/*
 * Declares an ordered list of AppFragments that can be read by index or whole, added to, removed
 * from, or replaced.
 */
package per.xjx.xand.core.interfaces;

import java.util.ArrayList;

import per.xjx.xand.core.fragment.AppFragment;

public interface IVertorFragment {

    AppFragment getFragment(int index);

    ArrayList<AppFragment> getAllFragment();

    void addFragment(AppFragment fragment);

    void removeFragment(AppFragment fragment);

    void replaceFragment(AppFragment fragment);
}
