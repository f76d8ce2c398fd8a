/*
 * Keeps a per-activity key-value map of lifecycle data. peek reads without removing, fetch reads
 * and removes, and release only removes. The int overloads resolve a string resource and then use
 * its text as the key.
 */
package per.xjx.xand.core.activity;

import android.support.annotation.StringRes;

import java.util.HashMap;

import per.xjx.xand.core.interfaces.IStorage;

/**
 * <p class="note">注意：请不要什么都往这里塞进去</p>
 *Activity实例化过程及生命周期需要用到的数据储存放在了这里，
 *开发者应该尽量将此模块的数据存储功能用在Activity实例化和生命周期里面。
 */


public class Storage extends WebViewDialog implements IStorage {
    private HashMap<String ,Object> storage = new HashMap<>();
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
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) storage.get(key);
    }

    @Override
    public <T> T peekValue(String key, T defaultValue) {
        T v = (T) storage.get(key);
        // A stored null and a missing key both return defaultValue.
        return v != null ? v : defaultValue;
    }

    @Override
    public <T> T fetchValue(String key) {
        // Returns the removed value, or null when the key was absent.
        return (T) storage.remove(key);
    }

    @Override
    public void storeValue(@StringRes int key, Object value) {
        // Keys are the resource text, so two ids with the same text share one slot.
        storeValue(getString(key),value);
    }

    @Override
    public void releaseValue(@StringRes int key) {
        releaseValue(getString(key));
    }

    @Override
    public <T> T peekValue(@StringRes int key) {
        return  peekValue(getString(key));
    }

    @Override
    public <T> T peekValue(@StringRes int key, T defaultValue) {
        return  peekValue(getString(key),defaultValue);
    }

    @Override
    public <T> T fetchValue(@StringRes int key) {
        return fetchValue(getString(key));
    }
}
