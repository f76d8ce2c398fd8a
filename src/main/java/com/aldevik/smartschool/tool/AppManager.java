/*
 * Keeps a process-wide list of open activities behind a lazily created singleton. Callers add
 * activities, and the finish methods both drop entries from the list and call finish on those not
 * already finishing. Every method synchronizes on the one instance, so the list is not changed
 * concurrently through this class.
 */
package com.aldevik.smartschool.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 打开着的页面栈：BaseActivity创建时加入、销毁时移除，用于退出登录时关闭其它页面。
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Kept in insertion order. Duplicates are not filtered, and remove drops only the first match.
     */
    private final List<Activity> activityStack = new ArrayList<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移除并关闭指定页面
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) return;
        // The entry is removed even if the activity was already finishing, so no stale entry
        // remains.
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭指定类的全部页面
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Loops over a copy, because finishActivity removes from the list while the loop runs.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 关闭除指定类以外的全部页面
     */
    public synchronized void exitOtherActivity(Class<?> cls) {
        // Uses the iterator's remove, so the list can shrink during the loop without error.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Matches the exact class only, so a subclass of cls is closed too.
            if (!activity.getClass().equals(cls)) {
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 没有打开着的页面（应用在后台）
     */
    public synchronized boolean isEmpty() {
        return activityStack.isEmpty();
    }
}
