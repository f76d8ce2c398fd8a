package per.xjx.xand.core.delegate;

import android.support.annotation.CallSuper;

import java.util.HashMap;
import java.util.HashSet;

import per.xjx.railway.fragment.AppDelegate;
import per.xjx.xand.core.fragment.AppFragment;

/**
 * <h3>一个全局唯一的{@link AppFragment#onDestroy()}内存泄漏消灭者</h3>
 * 使用说明:
 * <ul>
 *     <li>
 *          必须继承{@link FragmentDelegate}
 *     </li>
 *     <li>
 *         构造函数入参为当前的依赖AppFragment
 *     </li>
 *     <li>
 *         继承后一定要在onDestroy()中调用super.onDestroy()
 *     </li>
 *     <li>
 *         由于该类使得模块互不能持有强引用,可使用{@link #sendMessage(int)}来完成互相调用(略麻烦)
 *     </li>
 * </ul>
 */

public abstract class FragmentDelegate<T extends AppFragment> extends AppDelegate.LifeCycleDelegate<T> {

    /** key : fragment, value : FragmentDelegates on that fragment {@code (DelegatesSet)}*/
    public static final HashMap<AppFragment, HashSet<FragmentDelegate>> delegates = new HashMap<>();

    /**
     * Your module is required to inherit the FragmentDelegate.
     *
     * <p>The constructor must be passed to an AppFragment or else AppFragment's sub-class
     * @param fragment Attention : That fragment will be the current AppFragment
     */
    public FragmentDelegate(T fragment) {
        // The registry is static and keyed by the fragment, so each entry keeps that fragment
        // reachable while it stays in the map.
        super(fragment);
        // 根据当前AppFragment, 提取出其依赖模块表
        HashSet<FragmentDelegate> delegate = delegates.get(fragment);
        // The first delegate for a fragment creates the set, and later delegates on the same
        // fragment are added to it.
        if (delegate == null) {
            delegate = new HashSet<>();     //创建新的模块表
        }
        delegate.add(this);     //把自己的模块加入进去
        delegates.put(fragment, delegate);
    }

    /**
     * <h4>Do not remove super.onDestroy().</h4>
     */
    @CallSuper
    @Override
    protected void onDestroy() {
        // This delegate is removed, and the fragment key is dropped from the static map once its
        // set is empty.
        super.onDestroy();
        //把当前模块移出模块表
        HashSet<FragmentDelegate> delegate = delegates.get(mFragment);
        delegate.remove(this);
        if (delegate.isEmpty()) {
            delegates.remove(mFragment);
        }
    }

    /**
     * 发送消息到当前AppFragment的子模块
     * @param message
     */
    public void sendMessage(int message){
        // The message reaches every delegate registered on this fragment, including the sender.
        HashSet<FragmentDelegate> delegate = delegates.get(mFragment);
        for(FragmentDelegate fragment : delegate)
            fragment.onReceiveMessage(message);
    }
    /**
     * 接收当前AppFragment其他子模块发送的消息
     *
     * @param message the msg.
     */
    public void onReceiveMessage(int message) {

    }

}
