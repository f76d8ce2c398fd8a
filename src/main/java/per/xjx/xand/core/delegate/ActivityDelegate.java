package per.xjx.xand.core.delegate;

import android.app.Activity;
import android.support.annotation.CallSuper;

import java.util.HashMap;
import java.util.HashSet;

import per.xjx.railway.activity.AppDelegate;
import per.xjx.xand.core.activity.AppActivity;

/**
 * <h3>一个全局唯一的{@link Activity#onDestroy()}内存泄漏消灭者</h3>
 * 使用说明:
 * <ul>
 *     <li>
 *          必须继承{@link ActivityDelegate}
 *     </li>
 *     <li>
 *         构造函数入参为当前的依赖Activity
 *     </li>
 *     <li>
 *         继承后一定要在onDestroy()中调用super.onDestroy()
 *     </li>
 *     <li>
 *         由于该类使得模块互不能持有强引用,可使用{@link #sendMessage(int)}来完成互相调用(略麻烦)
 *     </li>
 * </ul>
 */

public abstract class ActivityDelegate<T extends AppActivity> extends AppDelegate.LifeCycleDelegate<T> {

    /**
     * key : activity, value : ActivityDelegates on that activity {@code (DelegatesSet)}
     */
    public static final HashMap<Activity, HashSet<ActivityDelegate>> delegates = new HashMap<>();

    /**
     * Your module is required to inherit the ActivityDelegate.
     * <p>
     * The constructor must be passed to an Activity.
     *
     * @param activity Attention : That activity will be the current AppActivity.
     */
    public ActivityDelegate(T activity) {
        // The registry is static and keyed by the activity itself, so each entry keeps that
        // activity reachable for as long as the entry stays in the map.
        super(activity);
        // 根据当前AppActivity, 提取出其依赖模块表
        HashSet<ActivityDelegate> delegate = delegates.get(activity);
        // The first delegate created for an activity makes its set, and later delegates on the
        // same activity join that set.
        if (delegate == null) {
            delegate = new HashSet<>();     //创建新的模块表
        }
        delegate.add(this);     //把自己的模块加入进去
        // Putting the key again is harmless when the set already existed, because it maps the same
        // key to the same set.
        delegates.put(activity, delegate);
    }

    /**
     * <h4>Do not remove super.onDestroy().</h4>
     */
    @CallSuper
    @Override
    protected void onDestroy() {
        // Only this delegate leaves the set. Once the set is empty, the activity key and its set
        // are removed from the static map.
        super.onDestroy();
        // 把当前模块移出模块表
        HashSet<ActivityDelegate> delegate = delegates.get(mActivity);
        delegate.remove(this);
        if (delegate.isEmpty()) {
            delegates.remove(mActivity);
        }
    }

    /**
     * 发送消息到当前Activity的子模块
     *
     * @param message
     */
    public void sendMessage(int message) {
        // Every delegate on the same activity receives the message, the sender included. This
        // method does not check for a missing set.
        HashSet<ActivityDelegate> delegate = delegates.get(mActivity);
        for (ActivityDelegate act : delegate) {
            act.onReceiveMessage(message);
        }
    }

    /**
     * 接收当前Activity其他子模块发送的消息
     *
     * @param message the msg.
     */
    public void onReceiveMessage(int message) {

    }

}
