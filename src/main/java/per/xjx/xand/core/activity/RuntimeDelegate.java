/*
 * Attaches lifecycle delegates to activities by tag. addDelegate applies a delegate at once to
 * every live activity with that tag, or queues it in a static map when none exists. The
 * constructor drains the queue for its own tag and removes the entry, so queued delegates go to
 * the first instance constructed with that tag.
 */
package per.xjx.xand.core.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import per.xjx.railway.activity.AppDelegate;

/**
 * 生命周期委托模块：按标签添加生命周期委托，
 * 如果对应标签的Activity已经存在，则直接添加到这些Activity上，
 * 否则先暂存起来，等该标签的Activity创建时再添加。
 */


public class RuntimeDelegate extends HideShowFragment {
    /**
     * Static, so it is shared across all activities and keyed by tag.
     */
    private static Map<String ,ArrayList<AppDelegate.LifeCycleDelegate>> delegates = new HashMap<>();

    public RuntimeDelegate() {
        ArrayList<AppDelegate.LifeCycleDelegate> arrDelegate = delegates.get(getTag());

        if(arrDelegate != null){
            for (AppDelegate.LifeCycleDelegate delegate:arrDelegate){
                addLifeCycleDelegate(delegate);
            }
            // Removing the entry stops later instances from receiving the same queued delegates
            // again.
            delegates.remove(getTag());
        }
    }

    /**
     * 添加一个生命周期的委托
     * @param tag Activity的标签
     * @param delegate 生命周期委托
     */
    public static final void addDelegate(String tag, AppDelegate.LifeCycleDelegate delegate) {
        ArrayList<AppActivity> acts = findActivitiesByTag(tag);
        // A null or empty result both lead to queueing.
        if(acts != null && acts.size() > 0){
            for(Activity act:acts)((AppActivity)act).addLifeCycleDelegate(delegate);
        }else{
            ArrayList<AppDelegate.LifeCycleDelegate> arrDelegate = delegates.get(tag);
            if(arrDelegate == null){
                arrDelegate = new ArrayList<>();
                delegates.put(tag,arrDelegate);
            }
            arrDelegate.add(delegate);
        }
    }
}
