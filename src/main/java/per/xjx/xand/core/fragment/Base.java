/*
 * Base of the fragment chain. It holds the tag, the target container id, the host AppActivity and
 * links to the fragments above and below. onAttach stores the activity, onActivityCreated restores
 * the tag and container from saved state and registers the fragment in that container's stack in
 * the activity, and onDetach drops the activity reference.
 */
package per.xjx.xand.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import per.xjx.xand.core.activity.AppActivity;

public abstract class Base extends per.xjx.railway.fragment.AppFragment{

    /**
     * fragment 的 tag
     */
    private String tag;

    /**
     * fragment将要占满的 container
     */
    private int layoutId;

    /**
     * fragment所在的Activity
     */
    protected AppActivity mActivity;

    /**
     * fragment上层模块
     */
    protected AppFragment mAbove;

    /**
     * fragment下层模块
     */
    protected AppFragment mNether;

    public Base(){
        // Two instances of the same class get the same default tag unless setFragmentTag is
        // called.
        tag = this.getClass().getName();
        // The default container is the window content area, so the fragment fills the screen.
        layoutId = android.R.id.content;        //默认填充全屏
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onActivityCreated, or the restored values fall
        // back to the current fields.
        outState.putString("Base.tag",tag);
        outState.putInt("Base.layoutId",layoutId);
    }

    /**
     * 恢复tag和layoutId, 并把本fragment加入其容器对应的栈中
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The restore runs before getLayoutId() is used below, so a recreated fragment goes back
        // into its saved container's stack and not the default one.
        if(savedInstanceState!=null){
            tag = savedInstanceState.getString("Base.tag",tag);
            layoutId = savedInstanceState.getInt("Base.layoutId",layoutId);
        }
        AppActivity act = (AppActivity)getActivity();
        // The activity keeps one stack per container id; the raw cast reads that entry as a Stack
        // of AppFragment.
        java.util.Stack<AppFragment> stackFragments = (java.util.Stack) act.getStackFragmentContainer().get(getLayoutId());
        // The first fragment placed in a container creates that container's stack and stores it
        // back in the activity's map.
        if(stackFragments==null){
            stackFragments = new java.util.Stack<>();
            act.getStackFragmentContainer().put(getLayoutId(),stackFragments);
        }
        // The contains check stops a second push when onActivityCreated runs again for the same
        // instance.
        if(!stackFragments.contains(this))                      //判断此StackFragments中是否有本实例fragment
            stackFragments.add((AppFragment)this);              //没有,则添加到栈中
    }

    /**
     * 获取AppActivity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an AppActivity leaves mActivity null, and then the mActivity-based
        // calls in subclasses throw NullPointerException.
        if (context instanceof AppActivity) {
            mActivity = (AppActivity) context;
        }
    }

    /**
     * 释放AppActivity引用
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the fragment no longer refers to its activity, so the stack and hide/show
        // helpers that use mActivity must not be called.
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(Base.class.getSimpleName(),getClass().getSimpleName()+".onDestroyView()" + " >>> onDestroyView : " + 1 + "/" + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(Base.class.getSimpleName(),toString() + " >>> onDestroy");
    }

    /**
     * 当前场上,无覆盖,可见
     */
    public abstract void onRecoverDisplay() ;

    /**
     * 当前场上,有覆盖从而不可见 ( current fragment is not visible because it has been covered)
     * @param fragment 覆盖本fragment的AppFragment
     */
    public abstract void onBeCovered(AppFragment fragment);

    /**
     * 上一个AppFragment被销毁
     * @param aboveFragment 被销毁的{@link AppFragment}
     */
    public abstract void onAboveFragmentRemove(AppFragment aboveFragment);

    /**
     * 下方的AppFragment被移除
     * @param netherFragment 被移除的AppFragment
     */
    public abstract void onNetherFragmentRemove(AppFragment netherFragment);


    /**
     *
     * @param fragmentTag 标签
     * @param <T>   {@link AppFragment}
     * @return 设置tag
     */
    public <T extends AppFragment> T setFragmentTag(String fragmentTag) {
        // The return type is inferred at the call site, so a T that does not match the real class
        // throws ClassCastException there.
        this.tag = fragmentTag;
        return (T)this;
    }

    public String getFragmentTag(){
        return tag;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public <T extends AppFragment> T setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return (T)this;
    }

}
