/*
 * Declares a stack of AppFragments per push type: push, pop, peek the top, by index or all, or pop
 * everything.
 */
package per.xjx.xand.core.interfaces;

import per.xjx.xand.core.fragment.AppFragment;

public interface IStackFragment {

    void pushFragment(AppFragment fragment);

    void popFragment(int pushType);

    AppFragment peekFragmentTop(int pushType);

    AppFragment peekFragmentAt(int pushType, int index);

    void popAllFragment();

    AppFragment[] peekAllFragment(int pushType);
}
