/*
 * Declares showing and hiding fragments by tag, all fragments in a container by id, or one tag
 * alone.
 */
package per.xjx.xand.core.interfaces;

public interface IFragmentHide {

    void showFragment(String tag);

    void hideFragment(String tag);

    void showAllFragment(int containerId);

    void hideAllFragment(int containerId);

    void showFragmentOnly(String tag);
}
