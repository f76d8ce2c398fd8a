/*
 * Keeps a static registry of every live activity in this hierarchy, each wrapped with a string
 * tag, so any code can look activities up by tag. Each instance registers itself in its
 * constructor and unregisters in onDestroy, which also sets mDestroyed for subclasses to test
 * before fragment or UI work.
 */
package per.xjx.xand.core.activity;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import per.xjx.xand.core.icommons.TagManager;
import per.xjx.xand.core.icommons.TagWrapper;

@SuppressLint("NewApi")
public abstract class Base extends per.xjx.railway.activity.AppActivity{

    private static final String LOG = Base.class.getSimpleName();
    private static TagManager<AppActivity> mActivitys = new TagManager<AppActivity>();
    /**
     * Joins class name and hash code so two instances of one class log differently, e.g.
     * MainActivity@12345.
     */
    protected final String TAG = this.getClass().getSimpleName() + "@" + this.hashCode();
    protected boolean mDestroyed = false;
    /**
     * The cast means the concrete class must extend AppActivity, or construction throws
     * ClassCastException.
     */
    private TagWrapper<AppActivity> tag = new TagWrapper<AppActivity>((AppActivity) this);

    public Base(){
        // Registration happens before onCreate, so the activity can be found before its views
        // exist.
        mActivitys.put(this.tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Runs after super.onDestroy, and mDestroyed is set first.
        Base.mActivitys.remove(this.tag);
    }

    /**
     * 获取Activity的Tag
     */
    public String getTag() {
        return this.tag.getTag();
    }

    /**
     * 设置Activity的Tag
     */
    public void setTag(String tag) {
        this.tag.setTag(tag);
    }

    /**
     * 获取全部Activity
     */
    public static List<AppActivity> getAllActivities() {
        return mActivitys.getAllTarget();
    }
    /**
     * 通过Tag显示查找Activity
     */
    public static AppActivity findActivityByTag(String tag) {
        ArrayList<TagWrapper<AppActivity>> acts = Base.mActivitys.findAll(tag);
        // Returns the first match from findAll, or null when no activity carries the tag.
        return acts.size() > 0 ? acts.get(0).getTarget() : null;
    }
    /**
     * 通过Tag查找Activity
     */
    public static ArrayList<AppActivity> findActivitiesByTag(String tag) {
        return Base.mActivitys.findAllTarget(tag);
    }
}
