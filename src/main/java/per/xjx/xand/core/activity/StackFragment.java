/*
 * Tracks fragments in one Stack per container layout id and keeps hosts notified as the stacks
 * change. Pushing covers the current top and notifies it. Popping or removing notifies neighbours
 * and restores the fragment beneath. addFragment is routed through pushFragment, so every add is
 * tracked. Actual add, remove and replace transactions are done by the superclass.
 */
package per.xjx.xand.core.activity;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;

import java.util.Stack;

import per.xjx.xand.core.fragment.AppFragment;
import per.xjx.xand.core.interfaces.IStackFragment;

/**
 * 该类将Fragment归类于1个容器R.id.layoutID，再在内部以栈来维护。
 *
 * 如果一个容器容纳了多个Fragment，
 *      那么新加入的Fragment将会与上一个方法加入到容器的Fragment进行覆盖，
 *      同时旧的Fragment会被压入堆栈中，当容器里的最上层的Fragment退出后，堆栈里上一个Fragment就会恢复显示
 *
 */



public abstract class StackFragment extends AnimFragment implements IStackFragment {

    private final static String LOG = StackFragment.class.getSimpleName();
    /**
     * Key is the container layout id; the bottom of each stack is the oldest fragment and the top
     * is the visible one.
     */
    private SparseArray<Stack<AppFragment>> ctnFragments = new SparseArray<>();
    /**
     * Returns the live map, so changes made by callers alter the tracking here.
     */
    public SparseArray<Stack<AppFragment>> getStackFragmentContainer(){
        return ctnFragments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(LOG,this.toString() + " >>> onDestroy : onDestroy之前");
        Log.i(LOG,this.toString() + " >>> onDestroy : 正在准备解除引用的Fragmnent");
        Log.i(LOG,this.toString() + " >>> onDestroy : 当前Activity保存的Fragment栈数量"+ctnFragments.size());
        // Drops all held fragment references when the activity is destroyed.
        ctnFragments.clear();
        Log.i(LOG,this.toString() + " >>> onDestroy : onDestroy之后");
        Log.i(LOG,this.toString() + " >>> onDestroy : 正在准备解除引用的Fragmnent");
        Log.i(LOG,this.toString() + " >>> onDestroy : 当前Activity保存的Fragment栈数数量"+ctnFragments.size());

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

    }

    @Override
    public AppFragment peekFragmentTop(int layoutID) {
        // Requires a fragment to have been pushed into layoutID already; no missing or empty stack
        // is checked.
        return ctnFragments.get(layoutID).peek();
    }

    @Override
    public AppFragment peekFragmentAt(int layoutID, int position) {
        AppFragment fragment = null;
        Stack<AppFragment> stackFragmens = ctnFragments.get(layoutID);
        // Position 0 is the bottom of the stack and size minus one is the top.
        if(stackFragmens != null) fragment = stackFragmens.get(position);
        else Log.i(LOG,"peekFragmentAt()没有匹配，容器"+layoutID+"上的Fragment数量为0");
        return fragment;
    }

    @Override
    public AppFragment[] peekAllFragment(int layoutID) {
        AppFragment[] fragments = new AppFragment[0];
        Stack<AppFragment> stackFragmens = ctnFragments.get(layoutID);
        // The array is ordered bottom to top, and is empty for an unknown container.
        if(stackFragmens != null) fragments = stackFragmens.toArray(fragments);
        else Log.i(LOG,"peekAllFragment()没有匹配，容器"+layoutID+"上的Fragment数量为0");
        return fragments;
    }

    @Override
    public void pushFragment(AppFragment fragment) {
        Stack<AppFragment> fragments = ctnFragments.get(fragment.getLayoutId());
        if(fragments == null){
            fragments = new Stack<AppFragment>();
            ctnFragments.put(fragment.getLayoutId(),fragments);
            // push returns its argument, so the same fragment is added.
            super.addFragment(fragments.push(fragment));
        }else if(fragments.size() > 0){
            // The new fragment is added first, then the old top is told it is covered, then the
            // new fragment becomes the top.
            super.addFragment(fragment);
            fragments.peek().onBeCovered(fragment);
            fragments.push(fragment);
        }else {
            super.addFragment(fragments.push(fragment));
        }
    }

    @Override
    public void addFragment(AppFragment fragment) {
        pushFragment(fragment);
    }

    @Override
    public void popFragment(int layoutID) {
        Stack<AppFragment> fragments = ctnFragments.get(layoutID);
        if(fragments != null){
            if(fragments.size() > 0){
                // With [A, B, C], C is popped, B is told C left, C is removed, and B is asked to
                // redisplay.
                AppFragment removedFragment = fragments.pop();
                if (fragments.size() > 0){
                    fragments.peek().onAboveFragmentRemove(removedFragment);
                    super.removeFragment(removedFragment);
                    fragments.peek().onRecoverDisplay();
                }else {
                    super.removeFragment(removedFragment);
                }
            }
        }
    }

    @Override
    public void popAllFragment() {
        // Pops each container from the top down, so every fragment uncovered along the way gets
        // its recover callback before the map is cleared.
        for (int i = 0;i < ctnFragments.size();i++){
            Stack<AppFragment> fragments = ctnFragments.get(ctnFragments.keyAt(i));
            while (fragments.size() > 0){
                popFragment(ctnFragments.keyAt(i));
            }
        }
        ctnFragments.clear();
    }

    @Override
    public void replaceFragment(AppFragment fragment) {
        // In every branch, the stack ends up tracking the new fragment before the superclass
        // replace runs.
        Stack<AppFragment> fragments = ctnFragments.get(fragment.getLayoutId());
        if(fragments == null){
            fragments = new Stack<AppFragment>();
            ctnFragments.put(fragment.getLayoutId(),fragments);
            super.addFragment(fragments.push(fragment));
        }else if(fragments.size() > 0){
            // Clears this container's stack and tracks the new fragment in it.
            fragments.clear();
            fragments.add(fragment);
        }else {
            super.addFragment(fragments.push(fragment));
        }
        super.replaceFragment(fragment);
    }

    @Override
    public void removeFragment(AppFragment fragment) {
        // Matches by identity across all containers. In [A, B, C], removing B notifies C and A and
        // takes no recover step. Removing C notifies B, and B recovers because the index then
        // equals the size. Removing the only fragment delegates to popFragment.
        for (int i = 0;i < ctnFragments.size();i++){
            Stack<AppFragment> fragments = ctnFragments.valueAt(i);
            for(int i2 = 0;i2 < fragments.size();i2++){
                if(fragment == fragments.get(i2)){
                    if(i2 < fragments.size() - 1 ){
                        AppFragment aboveFragment = fragments.get(i2 + 1);
                        aboveFragment.onNetherFragmentRemove(fragment);
                    }
                    if(i2 > 0){
                        AppFragment netherFragment = fragments.get(i2 - 1);
                        netherFragment.onAboveFragmentRemove(fragment);
                    }else if(i2 == fragments.size() - 1){
                        popFragment(ctnFragments.keyAt(i));
                        return;
                    }
                    fragments.remove(i2);
                    super.removeFragment(fragment);
                    if(i2 == fragments.size()) fragments.peek().onRecoverDisplay();
                    // Stops scanning this stack only; other containers are still checked.
                    break;
                }
            }
        }
    }

}
