/*
 * Pairs one target object with a changeable string tag, for grouping in TagManager.
 */
package per.xjx.xand.core.icommons;

public class TagWrapper<T> {

    private T mTarget;
    private String mTag;


    /**
     * With no tag given, the target's class name is the tag; for example, a String target gets
     * "java.lang.String".
     */
    public TagWrapper(T target) {
        this(target, target.getClass().getName());
    }


    public TagWrapper(T target, String tag) {
        mTarget = target;
        mTag = tag;
    }

    public T getTarget() {
        return mTarget;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }
}
