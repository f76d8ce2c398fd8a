/*
 * Keeps an ordered list of targets, each paired with a string tag, and lets callers add, remove
 * and look them up by tag. Tags need not be unique: the same tag or wrapper may be added more than
 * once, and tag lookups return every match in insertion order.
 */
package per.xjx.xand.core.icommons;

import java.util.ArrayList;
import java.util.Iterator;

public class TagManager<T> {

    private final ArrayList<TagWrapper<T>> mTag = new ArrayList<>();


    public void put(TagWrapper<T> target) {
        mTag.add(target);
    }

    public void remove(TagWrapper<T> wrapper) {
        // ArrayList.remove drops only the first wrapper equal to the argument; other entries with
        // the same tag stay.
        mTag.remove(wrapper);
    }

    public void remove(String tag) {
        // Goes through the iterator so matching entries can be removed during the loop; this drops
        // every wrapper with the tag.
        Iterator<TagWrapper<T>> iterator = mTag.iterator();
        while (iterator.hasNext()) {
            TagWrapper<T> wrapper = iterator.next();
            if (wrapper.getTag().equals(tag)) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made to it by the caller change this manager.
     */
    public ArrayList<TagWrapper<T>> getAll() {
        return mTag;
    }

    public ArrayList<T> getAllTarget() {
        ArrayList<T> tags = new ArrayList<>();
        for (TagWrapper<T> wrapper : mTag) {
            tags.add(wrapper.getTarget());
        }
        return tags;
    }

    public ArrayList<TagWrapper<T>> findAll(String tag) {
        ArrayList<TagWrapper<T>> tags = new ArrayList<>();
        for (TagWrapper<T> wrapper : mTag) {
            if (wrapper.getTag().equals(tag)) {
                tags.add(wrapper);
            }
        }
        return tags;
    }

    public ArrayList<T> findAllTarget(String tag) {
        ArrayList<T> tags = new ArrayList<>();
        for (TagWrapper<T> wrapper : mTag) {
            if (wrapper.getTag().equals(tag)) {
                tags.add(wrapper.getTarget());
            }
        }
        return tags;
    }

}
