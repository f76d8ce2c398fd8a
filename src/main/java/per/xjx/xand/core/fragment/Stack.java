/*
 * Push, pop and peek on the per-container fragment stacks kept by the host activity, forwarded
 * through mActivity. These are the same stacks that Base.onActivityCreated adds each fragment to,
 * so they work only while the fragment is attached.
 */
package per.xjx.xand.core.fragment;

import per.xjx.xand.core.interfaces.IStackFragment;

public abstract class Stack extends Vertor implements IStackFragment {
    /**
     * 压入一个Fragment,放在StackContainer中
     *
     * @param fragment        被压入的fragment.
     */
    @Override
    public void pushFragment(AppFragment fragment) {
        mActivity.pushFragment(fragment);
    }

    /**
     * 将container中最上部的的Fragment弹出
     */
    @Override
    public void popFragment(int containerID) {
        // Pops only the stack of the given container id.
        mActivity.popFragment(containerID);
    }

    @Override
    public void popAllFragment() {
        mActivity.popAllFragment();
    }

    /**
     * 获得此层layoutId的栈顶元素.
     */
    @Override
    public AppFragment peekFragmentTop(int layoutId) {
        return mActivity.peekFragmentTop(layoutId);
    }

    @Override
    public AppFragment peekFragmentAt(int containerID, int position) {
        // position indexes into that container's stack; its bounds are checked by the activity,
        // not here.
        return mActivity.peekFragmentAt(containerID, position);
    }

    /**
     * 返回此栈上所有{@link AppFragment}结果数组
     *
     * @param containerID
     * @return
     */
    @Override
    public AppFragment[] peekAllFragment(int containerID) {
        return mActivity.peekAllFragment(containerID);
    }
}
