/*
 * Declares a key-value store keyed by string or by string resource: store, fetch, peek with an
 * optional default, and release. Reads are generic, so the caller's target type decides the
 * returned type.
 */
package per.xjx.xand.core.interfaces;

import android.support.annotation.StringRes;

public interface IStorage {

    void storeValue(String key, Object value);

    void storeValue(@StringRes int keyRes, Object value);

    <T> T fetchValue(String key);

    <T> T fetchValue(@StringRes int keyRes);

    <T> T peekValue(String key);

    <T> T peekValue(@StringRes int keyRes);

    <T> T peekValue(String key, T defValue);

    <T> T peekValue(@StringRes int keyRes, T defValue);

    void releaseValue(String key);

    void releaseValue(@StringRes int keyRes);
}
