/*
 * Keeps arbitrary objects in memory, under string keys, for as long as this instance lives.
 * Overloads taking a string resource id resolve it to its text first, so they share entries with
 * the string-keyed methods.
 */
package per.xjx.xand.core.application;

import android.support.annotation.StringRes;

import java.util.HashMap;

import per.xjx.xand.core.interfaces.IStorage;

@SuppressWarnings("unchecked")
public class AppStorage implements IStorage {

    /**
     * 存储器
     */
    private HashMap<String, Object> storage = new HashMap<String, Object>();

    private Application context;

    AppStorage(Application context) {
        this.context = context;
    }

    @Override
    public void storeValue(String key, Object value) {
        storage.put(key, value);
    }

    @Override
    public void releaseValue(String key) {
        storage.remove(key);
    }

    @Override
    public <T> T peekValue(String key) {
        // The cast is unchecked, so a wrong expected type fails where the caller uses the result,
        // not here.
        return (T) storage.get(key);
    }

    @Override
    public <T> T peekValue(String key, T defaultValue) {
        T v = (T) storage.get(key);
        // A key stored with a null value also gives the default; for example, after
        // storeValue("k", null), peekValue("k", 5) returns 5.
        return (v != null) ? v : defaultValue;
    }

    @Override
    public <T> T fetchValue(String key) {
        // Reads and removes in one step and returns null when the key is absent.
        return (T) storage.remove(key);
    }

    @Override
    public void storeValue(@StringRes int key, Object value) {
        // The resource's text is the key, so a resource whose text is "k" reaches the same entry
        // as "k".
        storeValue(context.getString(key), value);
    }

    @Override
    public void releaseValue(@StringRes int key) {
        releaseValue(context.getString(key));
    }

    @Override
    public <T> T peekValue(@StringRes int key) {
        return peekValue(context.getString(key));
    }

    @Override
    public <T> T peekValue(@StringRes int key, T defaultValue) {
        return peekValue(context.getString(key), defaultValue);
    }

    @Override
    public <T> T fetchValue(@StringRes int key) {
        return fetchValue(context.getString(key));
    }
}
